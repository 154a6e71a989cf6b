package com.solrador.android.patient.misc;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.model.CallType;

/**
 * Starts booking with one chosen provider: the provider is stored as the selection, the schedule
 * flow of its type is entered (the logged-in variant when a session exists), and the calendar
 * opens on that provider. Psychologists first pick a visit length.
 */
public class LoginHelper {

    public static void completeLogin(int providerId, CallType providerType, String providerName,
                                     boolean isPsychiatrist, BaseActivity activity,
                                     PatientPreferences preferences, MixpanelAPI mixpanel) {
        boolean loggedIn = SessionManager.create(activity).isLoggedIn();
        preferences.setSelectedProvider(providerId);
        if (providerType == CallType.PSYCH || providerType == CallType.PSYCHIATRIST) {
            preferences.setCurrentFlow(loggedIn ? FlowHelper.Flow.PSYCH_LOGGED_IN : FlowHelper.Flow.PSYCH, mixpanel);
            if (isPsychiatrist)
                ActivityLauncher.openAppointmentCalendarForProvider(activity, providerId);
            else
                ActivityLauncher.openAppointmentDurationForProvider(activity, providerId);
        } else if (providerType == CallType.LC) {
            preferences.setCurrentFlow(loggedIn ? FlowHelper.Flow.LC_LOGGED_IN : FlowHelper.Flow.LC, mixpanel);
            ActivityLauncher.openAppointmentCalendarForProvider(activity, providerId);
        } else {
            preferences.setCurrentFlow(loggedIn ? FlowHelper.Flow.SCHEDULE_APPOINTMENT_LOGGED_IN
                    : FlowHelper.Flow.SCHEDULE_APPOINTMENT, mixpanel);
            ActivityLauncher.openAppointmentCalendarForProvider(activity, providerId);
        }
    }
}
