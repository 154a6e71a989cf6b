/*
 * Supplies the objects that this package's factories hand out: session manager, video client
 * assigner, eligibility repository, settings store and preference store. Some are built from the
 * application context and some from injected collaborators.
 */
package com.solrador.android.patient.di;

import android.content.Context;

import com.solrador.android.patient.api.RpcClient;
import com.solrador.android.patient.appointments.api.EligibilityRepository;
import com.solrador.android.patient.appointments.api.VideoClientAssigner;
import com.solrador.android.patient.misc.PreferenceStore;
import com.fasterxml.jackson.databind.ObjectMapper;

public class AppModule {
    SessionManager provideSession(Context c) {
        return SessionManager.create(c.getApplicationContext());
    }

    VideoClientAssigner provideApiClientService(RpcClient ars) {
        return new VideoClientAssigner(ars);
    }

    /**
     * The module reorders its arguments for the repository constructor: client, mapper and session
     * first, then the two stores.
     */
    EligibilityRepository provideAccountRepository(PatientPreferences settingsStore, PreferenceStore prefs, RpcClient ars, ObjectMapper mapper, SessionManager session) {
        return new EligibilityRepository(ars, mapper, session, settingsStore, prefs);
    }

    PatientPreferences provideSettingsStore(Context c) {
        return PatientPreferences.create(c.getApplicationContext());
    }

    /**
     * Unlike the session and settings methods, this passes the given context through without
     * switching to the application context.
     */
    PreferenceStore providePreferences(Context c) {
        return PreferenceStore.getInstance(c);
    }
}
