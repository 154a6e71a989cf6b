/*
 * Builds day-relative labels for appointment times given in epoch seconds, comparing each time
 * with today and tomorrow in the device's default calendar. formatDateLabel gives a time range
 * tagged Today or Tomorrow, or a dated range; getAppointmentDaySuffix gives a short phrase for
 * sentences. fetchUpdates sends a hold release and does not act on its result.
 */
package com.solrador.android.patient.misc;

import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.api.MemberApi;
import com.solrador.android.patient.model.Appointment;

import java.util.Calendar;

public class AppointmentDateUtils {

	public static String formatDateLabel(int time) {
		// Zero is treated as no time and gives an empty label rather than a range at the epoch.
		if(time == 0) {
			return "";
		}
		
		String dateString = DateUtils.formatTimeRange(time, 15);
		
		Calendar c = Calendar.getInstance();
		// Seconds are widened to long before multiplying by 1000; in int, 1,700,000,000 * 1000
		// would overflow.
		c.setTimeInMillis(((long)(time)) * 1000);

		Calendar today = Calendar.getInstance();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);

		// Both year and day of year must match, so the same day of year in another year is not
		// counted as today.
		if(c.get(Calendar.YEAR) == today.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR)==today.get(Calendar.DAY_OF_YEAR)) {
			dateString += " Today";
		}
		else if(c.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR)==tomorrow.get(Calendar.DAY_OF_YEAR)) {
			dateString += " Tomorrow";

		} else {
			// Any other day, past or future, replaces the time-only range with the dated form
			// instead of appending a word.
			dateString = DateUtils.formatTimeRangeWithDate(time, 15);
		}
		
		return dateString;
	}

  public static String getAppointmentDaySuffix(Appointment appt) {
    String suffix = "";
		if(appt == null) {
			return "";
		}
		
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(((long)(appt.getAppointment_time())) * 1000);

    Calendar today = Calendar.getInstance();
    Calendar tomorrow = Calendar.getInstance();
    tomorrow.add(Calendar.DAY_OF_YEAR, 1);

    if(c.get(Calendar.YEAR) == today.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR)==today.get(Calendar.DAY_OF_YEAR)) {
      suffix = " for later today";
    }
    else if(c.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR)==tomorrow.get(Calendar.DAY_OF_YEAR)) {
      suffix = " for tomorrow";
    }

    // Days other than today and tomorrow, including past ones, leave the suffix empty.
    return suffix;
  }
	
	public static void fetchUpdates(MemberApi api) {
		// This method returns before the release completes, and no outcome reaches the caller.
		api.releaseHold(new ApiCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean result) {
				
			}

			@Override
			protected void onError(Throwable throwable) {
				
			}

			@Override
			protected String getOkText(Throwable t) {
				return null;
			}
		});
	}
}
