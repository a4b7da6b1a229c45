/*
 * Lets ButterKnife bind CellBookReadingActivity by passing the cast target, the finder and the
 * source to ReadingActivityBinding, and returns that object as the Unbinder.
 */
package com.ralrotro.cellbook.ui.activity;

import app.reading.binding.ReadingActivityBinding;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CellBookReadingActivity_ViewBinder
    implements ViewBinder {
  @Override
  public Unbinder bind(final Finder finder, final Object target,
      final Object source) {
    return new ReadingActivityBinding<>(
        (CellBookReadingActivity) target,
        finder,
        source
    );
  }
}
