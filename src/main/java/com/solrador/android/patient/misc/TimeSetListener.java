/*
 * Implemented by the activity hosting TimePickerFragment, which casts its activity to it.
 */
package com.solrador.android.patient.misc;

public interface TimeSetListener {
	void onTimeChosen(int hour, int minute);
}
