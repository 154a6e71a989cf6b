/*
 * Click listener that forwards each click, together with the dialog, host activity, action, label
 * and callback captured at creation, to DialogHelper.handleDialogActionClick.
 */
package com.solrador.android.patient.misc;

import android.view.View;

import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.widget.ActionCallback;
import com.solrador.android.patient.widget.ActionDialog;

/**
 * Creates an onClick listener for a view.
 */
final class ViewClickListener implements View.OnClickListener {
  private final ActionDialog parent;
  private final BaseActivity host;
  private final String action;
  private final String label;
  private final ActionCallback listener;

  private ViewClickListener(ActionDialog parent, BaseActivity host, String action, String label,
      ActionCallback listener) {
    this.parent = parent;
    this.host = host;
    this.action = action;
    this.label = label;
    this.listener = listener;
  }

  /**
   * The constructor is private, so listeners are made only through this method, which returns the
   * plain View.OnClickListener type.
   */
  public static View.OnClickListener create(ActionDialog parent, BaseActivity host, String action, String label,
      ActionCallback listener) {
    return new ViewClickListener(parent, host, action, label, listener);
  }

  @Override
  public void onClick(View v) {
    DialogHelper.handleDialogActionClick(parent, host, action, label, listener, v);
  }
}
