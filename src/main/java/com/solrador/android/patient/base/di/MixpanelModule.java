package com.solrador.android.patient.base.di;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.di.PatientPreferences;

/**
 * Mixpanel with the project token: the one the server sent in its settings, else the build's.
 */
public class MixpanelModule {
    MixpanelAPI provideMixpanel(Context context, PatientPreferences settingsStore) {
        return MixpanelAPI.getInstance(context, BuildProperties.getApiKey(settingsStore));
    }
}
