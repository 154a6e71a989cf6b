package com.solrador.android.patient.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.solrador.android.patient.api.MemberApi;
import com.solrador.android.patient.api.ServerRequests;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Registers a device for GCM messages.
 */
public class GcmRegistrar {
  /**
   * Package-private so GcmRegisterTask can set gcmClient and registrationId.
   */
  BaseActivity activity;
  String registrationId;
  com.google.android.gms.gcm.GoogleCloudMessaging gcmClient;
  AtomicInteger messageId = new AtomicInteger();
  private MemberApi apiService;
  private SessionManager session;

  public GcmRegistrar(BaseActivity activity, MemberApi apiService, SessionManager session) {
    this.activity = activity;
    this.apiService = apiService;
    this.session = session;
  }

  /**
   * @return Application's version code from the {@code PackageManager}.
   */
  private static int getAppVersion(Context context) {
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      // This is the value getRegistrationId compares against to detect an app update.
      return packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      // should never happen
      throw new RuntimeException("Could not get package name: " + e);
    }
  }

  /**
   * Stores the registration ID and app versionCode in the application's {@code SharedPreferences}.
   *
   * @param context
   *            application's context.
   * @param regId
   *            registration ID
   */
  final void storeRegistration(BaseActivity context, String regId) {
    // Called from GcmRegisterTask's background thread, so commit and the server calls below run
    // off the main thread.
    final SharedPreferences prefs = getGcmPreferences();
    int appVersion = getAppVersion(context);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("registration_id", regId);
    editor.putInt("appVersion", appVersion);
    // commit writes synchronously. The stored version makes getRegistrationId return "" after an
    // app update.
    editor.commit();

    activity.mixpanel.getPeople().setPushRegistrationId(regId);

    try {
      JSONObject result = ServerRequests.registerDeviceToken(regId);
      // A failure here is reported and skipped, and the logged-in update below still runs.
      PatientPreferences.create(context).setExperianPrid(result.getString("Push_Registration_Id"));
    } catch (Exception e) {
      com.crashlytics.android.Crashlytics.logException(e);
    }

    // Only a logged-in session sends the token to the member API and fetches recipients.
    if (session.isLoggedIn()) {
      apiService.updateAppToken(regId, new GcmTokenCallback(this));
      ServerRequests.fetchRecipients(context);
    }
  }

  /**
   * @return Application's {@code SharedPreferences}.
   */
  private SharedPreferences getGcmPreferences() {
    return activity.getSharedPreferences("GCM_SHARED_PREFERENCES", Context.MODE_PRIVATE);
  }

  /**
   * Registers the application with GCM servers asynchronously.
   * <p>
   * Stores the registration ID and app versionCode in the application's shared preferences.
   */
  private void registerInBackground() {
    GcmRegisterTask task = new GcmRegisterTask(this);
    task.execute(null, null, null);
  }

  /**
   * Checks that Google Play Services are available on the device.
   */
  private boolean checkPlayServices() {
    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
    // Any code other than SUCCESS skips registration without prompting the user.
    if (resultCode != ConnectionResult.SUCCESS) {
      return false;
    }
    return true;
  }

  public void register() {
    // Registers on every call when Play Services are available. It does not consult
    // getRegistrationId first.
    if (checkPlayServices()) {
      gcmClient = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(activity);
      registerInBackground();
    }
  }

  /**
   * Gets the current registration ID for application on GCM service, if there is one.
   * <p>
   * If result is empty, the app needs to register.
   *
   * @return registration ID, or empty string if there is no existing registration ID.
   */
  public String getRegistrationId() {
    final SharedPreferences prefs = getGcmPreferences();
    // The "" default means no id was ever stored.
    String registrationId = prefs.getString("registration_id", "");
    if (registrationId.isEmpty()) {
      Log.i("GCMDemo", "Registration not found.");
      return "";
    }
    // Check if app was updated; if so, re-register.
    int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
    int currentVersion = getAppVersion(activity);
    if (registeredVersion != currentVersion) {
      Log.i("GCMDemo", "App version changed.");
      return "";
    }
    return registrationId;
  }
}
