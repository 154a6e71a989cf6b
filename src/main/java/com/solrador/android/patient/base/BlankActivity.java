/*
 * Decides the first screen after launch and then finishes itself. onCreate injects dependencies,
 * restores the saved API environment, registers the device for push messages, starts AppsFlyer
 * tracking in production builds, logs device details and records app-open analytics. It then
 * chooses HomeActivity or TutorialActivity using state shared with other screens through the
 * inherited sessionManager and flowStateStore. Along the way, a session key left in older
 * preferences is moved into sessionManager. Extras this activity was started with are passed on to
 * the chosen screen.
 */
package com.solrador.android.patient.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.solrador.android.patient.R;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.flow.onboarding.TutorialActivity;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.GcmRegistrar;
import com.solrador.android.patient.misc.LogFile;
import com.solrador.android.patient.misc.PreferenceStore;
import com.solrador.android.patient.model.AppType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the {@link com.solrador.android.patient.flow.onboarding.TutorialActivity} or {@link com.solrador.android.patient.base.HomeActivity}
 * depending on the login and walkthrough state.
 */
public class BlankActivity extends SplashActivity {

    /**
     * Set by the inject call in onCreate, so routeAfterLogin, which reads it, has to run after
     * injection.
     */
    @Inject PreferenceStore settings;

    /**
     * Reads the environment stored under api_endpoint_key and makes it current; when none was
     * stored, BuildProperties keeps whatever environment it already had.
     */
    private void routeAfterLogin() {
        String currentEnv = settings.getString("api_endpoint_key", null);
        if (currentEnv != null) {
            // restore the persisted API environment
            BuildProperties.setEnv(BuildProperties.DodEnv.fromString(currentEnv));
        }
    }

    /**
     * Moves a session key stored in the older com.solrador.android preferences file into
     * sessionManager and returns true when it did, which routing then treats like a logged-in
     * user. A null or empty stored key changes nothing and returns false. commit writes
     * synchronously, so the key is gone before the next screen starts.
     */
    private boolean consumeLegacySessionKey() {
        final String SESSION_KEY_FROM_BETA = "com.solrador.android.sessionKey";

        SharedPreferences betaVersionSettings = getSharedPreferences("com.solrador.android", 0);
        String legacySessionKey = betaVersionSettings.getString(SESSION_KEY_FROM_BETA, null);
        if (legacySessionKey != null && !legacySessionKey.isEmpty()) {
            sessionManager.setSessionKey(legacySessionKey);
            // Erase the legacy session key so this path runs only once.
            betaVersionSettings.edit().putString(SESSION_KEY_FROM_BETA, null).commit();
            return true;
        }

        return false;
    }

    private void initServices() {
        // register the device token
        new GcmRegistrar(this, partnerLookup, sessionManager).register();
    }

    private void trackAppOpen() {

        // Super properties built here are registered in both branches below, so later events carry
        // DEVICE, and after a first open also REGISTERED and DATE FIRST SEEN.
        JSONObject superprops = new JSONObject();
        // track app has been opened
        try {
            // Any app type other than AppType.Android is reported as KINDLE.
            if (AppType.getAppType(this) == AppType.Android) {
                superprops.put("DEVICE", "ANDROID");
            } else {
                superprops.put("DEVICE", "KINDLE");
            }

            // The first-open branch keeps running on each launch until setSeenFirstOpen(true)
            // below has stored the flag.
            if (!flowStateStore.hasSeenFirstOpen()) {
                superprops.put("REGISTERED", false);

                // A fixed pattern in UTC with Locale.US gives the first-seen value the same form
                // whatever the device locale or time zone; no zone suffix is written.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String date = dateFormat.format(new Date());
                superprops.put("DATE FIRST SEEN", date);

                analytics.getPeople().identify(analytics.getDistinctId());
                analytics.getPeople().set("DATE FIRST SEEN", date);

                final String conversionId = "YOUR_CONVERSION_ID";
                final String conversionLabel = "YOUR_FIRST_OPEN_CONVERSION_LABEL";

                com.google.ads.conversiontracking.AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), conversionId, conversionLabel, "0.00", true);

                analytics.registerSuperProperties(superprops);
                AnalyticsUtils.trackEvent(analytics, "FIRST TIME APP OPEN", null);
            } else {
                analytics.registerSuperProperties(superprops);
            }

            // Reached only when no JSONException was thrown; if one is, the flag stays unset and
            // the next launch repeats the first-open branch.
            flowStateStore.setSeenFirstOpen(true);
        } catch (JSONException e) {
            // do nothing
        }

        // Sent on every launch, outside the try, with the inherited device properties.
        AnalyticsUtils.trackEvent(analytics, "App Launched", getDeviceProperties());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blank);

        ((DoDApplication) this.getApplicationContext()).getAppComponent().inject(this);

        // Must follow the inject call above, which is what sets settings.
        routeAfterLogin();
        initServices();

        // AppsFlyer tracking starts only in production builds; other environments skip it.
        if(BuildProperties.isProd()) {
            com.appsflyer.AppsFlyerLib.getInstance().startTracking(this.getApplication(),"YOUR_APPSFLYER_DEV_KEY");
        }

        // log device info
        LogFile.appendLogAsync(this, "Device Info: Manufacturer: " + Build.MANUFACTURER + ", Board: " + Build.BOARD +
                ", Device: " + Build.DEVICE + ", Model: " + Build.MODEL + ", PRODUCT: " + Build.PRODUCT + ", Android API: " + android.os.Build.VERSION.SDK_INT);

        trackAppOpen();

        // route to tutorial unless logged in or the walkthrough was already seen
        Class<?> nextActivityClass;
        // The || chain short-circuits: consumeLegacySessionKey, which moves the key as a side
        // effect, runs only when sessionManager is not logged in, and the walkthrough flag is read
        // only when neither gives a session.
        if (sessionManager.isLoggedIn() || consumeLegacySessionKey() || flowStateStore.hasSeenWalkthrough()) {
            nextActivityClass = HomeActivity.class;
        } else {
            // Only the tutorial route records WALKTHROUGH; because the walkthrough flag is then
            // set for either route, later launches that read it go to HomeActivity.
            analytics.getPeople().set("WALKTHROUGH", true);
            nextActivityClass = TutorialActivity.class;
        }

        // mark walkthrough as seen
        flowStateStore.setWalkthroughSeen(true);

        Intent homeIntent = new Intent(BlankActivity.this, nextActivityClass);
        // The extras are handed on to the chosen screen, so whatever started this activity reaches
        // it.
        if(getIntent().getExtras() != null) {
            homeIntent.putExtras(getIntent().getExtras());
        }
        startActivity(homeIntent);
        // Finishing takes this routing screen off the back stack, so Back from the next screen
        // does not return here.
        finish();
    }
}
