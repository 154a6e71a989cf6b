package com.solrador.android.patient.misc;

import android.content.Context;

import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;

/**
 * Forced logout after the server ends the session (RPC code 1000).
 */
public class LogoutHelper {

    /**
     * The session and the patient store share one preferences file, so clearing the session
     * clears both; AppPreferences keeps its app-wide flags. Home then opens as a fresh task. With no
     * session stored there is nothing to end, so later failing calls open no further Home.
     */
    public static synchronized void logout(Context context, SessionManager session, PatientPreferences preferences) {
        if (!session.isLoggedIn()) {
            return;
        }
        session.clear();
        ActivityLauncher.openHomeCleared(context);
    }
}
