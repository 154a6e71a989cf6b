package com.solrador.android.patient.base;

import android.app.Application;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.solrador.android.patient.api.ApiClientCreator;
import com.solrador.android.patient.base.component.DaggerPatientComponent;
import com.solrador.android.patient.base.component.PatientComponent;
import com.solrador.android.patient.base.di.AndroidModule;
import com.solrador.android.patient.bus.EventBusHolder;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.di.AppModule;
import com.solrador.android.patient.di.JsonModule;
import com.solrador.android.patient.di.PatientPreferences;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * The application: builds the object graph once and sets up Branch, crash reporting, Mixpanel and
 * RxJava's error handler. GcmIntentService builds its own smaller graph from the same modules.
 */
public class DoDApplication extends Application {
    private final AppModule appModule = new AppModule();
    private final JsonModule jsonModule = new JsonModule();
    private final EventBusHolder eventBusHolder = new EventBusHolder();
    private final ApiClientCreator apiClientCreator = new ApiClientCreator();
    private AndroidModule androidModule;
    private PatientComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting first, so the handlers below can report to Crashlytics.
        Fabric.with(this, new Crashlytics());
        androidModule = new AndroidModule(this);
        appComponent = DaggerPatientComponent.builder()
                .androidModule(androidModule)
                .appModule(appModule)
                .eventBusHolder(eventBusHolder)
                .apiClientCreator(apiClientCreator)
                .build();

        // Errors that reach no subscriber would otherwise crash the app.
        RxJavaPlugins.setErrorHandler(ApplicationErrorConsumer.create());

        // Branch reads its key from the manifest; SplashActivity calls Branch.getInstance().
        Branch.getAutoInstance(this);

        // Mixpanel with the token from the server settings, when they were fetched before.
        MixpanelAPI.getInstance(this, BuildProperties.getApiKey(PatientPreferences.create(this)));
    }

    public PatientComponent getAppComponent() {
        return appComponent;
    }

    /**
     * The modules GcmIntentService passes to DaggerNotificationComponent, by the names it calls.
     */
    public AppModule getPreferences() {
        return appModule;
    }

    public AndroidModule getSessionManager() {
        return androidModule;
    }

    public JsonModule getStorage() {
        return jsonModule;
    }

    public EventBusHolder getDeviceInfo() {
        return eventBusHolder;
    }

    public ApiClientCreator getAnalytics() {
        return apiClientCreator;
    }

    /**
     * RxJava's error handler: logs the error and reports it as a non-fatal crash.
     */
    public static void handleErrors(Throwable throwable) {
        Log.e("DoDApplication", "Undeliverable RxJava error", throwable);
        Crashlytics.logException(throwable);
    }
}
