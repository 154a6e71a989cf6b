package com.solrador.android.patient.base.di;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;

/**
 * The one module that DaggerPatientComponent needs from outside: it holds the Application, so
 * every Android service comes from the application context.
 */
public class AndroidModule {
    private final Application application;

    public AndroidModule(Application application) {
        this.application = application;
    }

    Context provideContext() {
        return application;
    }

    Vibrator provideVibrator() {
        return (Vibrator) application.getSystemService(Context.VIBRATOR_SERVICE);
    }

    LayoutInflater provideLayoutInflater() {
        return (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
