/*
 * Opens the next screen of the flow the member is in, based on the stored current flow and the
 * selected provider.
 */
package com.solrador.android.patient.misc;

import android.app.Activity;

import com.solrador.android.patient.di.PatientPreferences;

public class FlowNavigator {
  /**
   * Open the current flow page based on the one we're at.
   */
  public static void navigateToFlow(Activity activity, PatientPreferences preferences) {
    switch (preferences.getCurrentFlow()) {
      case SCHEDULE_APPOINTMENT:
      case SCHEDULE_APPOINTMENT_LOGGED_IN:
      case LC:
      case LC_LOGGED_IN:
        // A provider id above zero means one has been chosen; zero or below sends the member to
        // the how-to-schedule screen.
        if (preferences.getSelectedProvider() > 0) {
          ActivityLauncher.openAppointmentCalendarForProvider(activity, preferences.getSelectedProvider());
        } else {
          ActivityLauncher.openHowToSchedule(activity);
        }
        break;
      case PSYCH:
      case PSYCH_LOGGED_IN:
        if (preferences.getSelectedProvider() > 0) {
          // With the psych visit type set, the member goes straight to the calendar; otherwise the
          // appointment duration is chosen first.
          if (preferences.isPsychVisitType()) {
            ActivityLauncher.openAppointmentCalendarForProvider(activity, preferences.getSelectedProvider());
          } else {
            ActivityLauncher.openAppointmentDurationForProvider(activity, preferences.getSelectedProvider());
          }
        } else {
          ActivityLauncher.openSelectPsychProviderType(activity);
        }
        break;
      case SIGNUP:
        ActivityLauncher.openSignupFlow(activity);
        break;
      case SETTINGS:
        // Settings go back to where they were opened from.
        activity.onBackPressed();
        break;
      default:
        // Any other flow, including none set, falls back to the purpose-of-visit screen.
        ActivityLauncher.openPurposeOfVisit(activity);
    }
  }
}
