/*
 * Handles the reply to a log upload by ignoring both success and failure, so a log already cleared
 * before the upload is not restored when the upload fails.
 */
package com.solrador.android.patient.misc;

import com.solrador.android.patient.api.ApiCallback;

import java.util.Map;

/**
 * Handle the successful upload of a session log.
 */
class LogUploadCallback extends ApiCallback<Map> {
  final LogUploadTask uploadTask;

  LogUploadCallback(LogUploadTask task) {
    this.uploadTask = task;
  }

  @Override
  protected void onError(Throwable error) {}

  @Override
  public void onSuccess(Map result) {}

  @Override
  protected String getErrorMessage(Throwable error) {
    return null;
  }
}
