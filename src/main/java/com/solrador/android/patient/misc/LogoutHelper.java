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
     * clears both; AppPreferences keeps its app-wide flags. Home then opens as a fresh task.
     */
    public static void logout(Context context, SessionManager session, PatientPreferences preferences) {
        session.clear();
        ActivityLauncher.openHomeCleared(context);
    }
}
