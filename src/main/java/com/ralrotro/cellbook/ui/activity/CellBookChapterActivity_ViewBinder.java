/*
 * Connects the chapter activity to ButterKnife: bind casts the target to CellBookChapterActivity
 * and returns a ChapterActivityBinding built from it, the finder and the source.
 */
package com.ralrotro.cellbook.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import app.reading.binding.ChapterActivityBinding;

public final class CellBookChapterActivity_ViewBinder implements ViewBinder<Object> {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    // Any target that is not a CellBookChapterActivity makes this cast throw ClassCastException.
    CellBookChapterActivity activity = (CellBookChapterActivity) target;
    return new ChapterActivityBinding<>(activity, finder, source);
  }
}
