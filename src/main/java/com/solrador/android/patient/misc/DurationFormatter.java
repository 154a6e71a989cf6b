/*
 * Turns a minute count into a short phrase in hours or minutes.
 */
package com.solrador.android.patient.misc;

public class DurationFormatter {

	public static String formatMinutes(int minutes) {
		String amount;
		// Integer division truncates, so 150 gives "2 hours", while exactly 60 stays "60 minutes".
		if(minutes > 60) {
			amount = (minutes / 60) + " hours";
		} else {
			amount = minutes + " minutes";
		}
		return amount;
	}
}
