/*
 * Lets ButterKnife bind CellBookPrivacyPolicyActivity by passing the cast target, the finder and
 * the source to PrivacyPolicyActivityBinding, and returns that object as the Unbinder.
 */
package com.ralrotro.cellbook.ui.activity;

import app.reading.binding.PrivacyPolicyActivityBinding;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CellBookPrivacyPolicyActivity_ViewBinder
    implements ViewBinder {
  @Override
  public Unbinder bind(final Finder finder, final Object target,
      final Object source) {
    return new PrivacyPolicyActivityBinding<>(
        (CellBookPrivacyPolicyActivity) target,
        finder,
        source
    );
  }
}
