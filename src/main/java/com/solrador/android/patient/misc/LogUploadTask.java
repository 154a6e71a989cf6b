/*
 * Timer task that reads the whole log, clears it, records the save time, and sends the text to the
 * server.
 */
package com.solrador.android.patient.misc;

import android.content.Context;

import com.solrador.android.patient.api.MemberApi;
import com.solrador.android.patient.di.PatientPreferences;

import java.util.TimerTask;

final class LogUploadTask extends TimerTask {
  final Context context;

  LogUploadTask(Context context) {
    this.context = context;
  }

  @Override
  public void run() {
    String log = LogFile.readLog(context);
    // The log is cleared before the upload's reply arrives.
    LogFile.clearLog(context);
    PatientPreferences.create(context).setLastLogSaveDate(System.currentTimeMillis());

    MemberApi apiService = MemberApi.create(context);
    apiService.saveLog(log, new LogUploadCallback(this));
  }
}
