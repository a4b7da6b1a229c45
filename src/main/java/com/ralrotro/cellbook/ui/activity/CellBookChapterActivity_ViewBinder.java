package com.ralrotro.cellbook.ui.activity;

import butterknife.Unbinder;

import app.reading.binding.ChapterActivityBinding;
import c.a.b_2;
import c.a.c_2;

public final class CellBookChapterActivity_ViewBinder implements c_2 {
  @Override
  public Unbinder a(b_2 finder, Object target, Object source) {
    CellBookChapterActivity activity = (CellBookChapterActivity) target;
    return new ChapterActivityBinding<>(activity, finder, source);
  }
}
