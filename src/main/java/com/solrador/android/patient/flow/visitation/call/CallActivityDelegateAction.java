package com.solrador.android.patient.flow.visitation.call;

import com.solrador.android.patient.widget.ActionCallback;

/**
 * Holds the helper, not an activity; every action is sent to helper.hidePhotoView.
 */
final class CallActivityDelegateAction implements ActionCallback {
  private final CallActivityHelper helper;

  private CallActivityDelegateAction(CallActivityHelper helper) {
    this.helper = helper;
  }

  public static ActionCallback create(CallActivityHelper helper) {
    return new CallActivityDelegateAction(helper);
  }

  @Override
  public void onAction() {
    helper.hidePhotoView();
  }
}
