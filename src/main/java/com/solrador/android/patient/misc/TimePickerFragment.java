package com.solrador.android.patient.misc;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment
	implements TimePickerDialog.OnTimeSetListener {
	/**
	 * The picker starts at the current hour and minute in the default time zone. Its 12/24-hour
	 * mode follows the device setting.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the current time as the default values for the picker
		final Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		// Create a new instance of TimePickerDialog and return it
		return new TimePickerDialog(getActivity(), this, hour, minute,
			DateFormat.is24HourFormat(getActivity()));
	}

	/**
	 * The host activity must implement TimeSetListener, otherwise the cast throws
	 * ClassCastException.
	 */
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		TimeSetListener activity = (TimeSetListener)getActivity();
		activity.onTimeChosen(hourOfDay, minute);
	}
}
