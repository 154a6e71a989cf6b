/*
 * Runs GCM registration off the main thread for a GcmRegistrar: creates the GCM client if needed,
 * registers, writes the client and id into the registrar's fields, and stores the registration
 * through the registrar.
 */
package com.solrador.android.patient.misc;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

class GcmRegisterTask extends AsyncTask<Void,Void,String> {
  final GcmRegistrar registrar;

  GcmRegisterTask(GcmRegistrar registrar) {
    this.registrar = registrar;
  }

  @Override
  protected String doInBackground(Void... params) {
    String msg = "";
    try {
      // The client is created here when register() has not already set it.
      if (registrar.gcmClient == null) {
        registrar.gcmClient = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(registrar.activity);
      }
      registrar.registrationId = registrar.gcmClient.register(new String[] {"YOUR_GCM_SENDER_ID"});
      msg = "Device registered, registration ID=" + registrar.registrationId;

      // Persist the registration ID - no need to register again.
      registrar.storeRegistration(registrar.activity, registrar.registrationId);
    } catch (IOException ex) {
      // On failure nothing is stored; the status text is returned but onPostExecute does nothing
      // with it.
      msg = "Error :" + ex.getMessage();
      Log.e("GcmRegisterTask", "GCM registration failed", ex);
    }
    return msg;
  }

  @Override
  protected void onPostExecute(String result) {
  }
}
