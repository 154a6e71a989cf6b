/*
 * Handles the reply to the app-token update: success and failure are both ignored, and no error
 * message is supplied.
 */
package com.solrador.android.patient.misc;

import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.model.UpdateTokenResponse;

class GcmTokenCallback extends ApiCallback<UpdateTokenResponse> {
  final GcmRegistrar registrar;

  GcmTokenCallback(GcmRegistrar registrar) {
    this.registrar = registrar;
  }

  @Override
  public void onSuccess(UpdateTokenResponse result) {}

  @Override
  protected void onError(Throwable error) {
  }

  @Override
  protected String getErrorMessage(Throwable error) {
    return null;
  }
}
