/*
 * Shows a date picker and hands the chosen date to its host activity, which must implement
 * DateSetCallback. onCreateDialog chooses the dialog by API level: from 23 it wraps a custom
 * picker layout in an AlertDialog and keeps it in the dialog field, and below 23 it uses a stock
 * DatePickerDialog with this fragment as listener. Both paths end in onDateSet. The boolean set by
 * newInstance moves the starting date 18 years back on either path.
 */
package com.solrador.android.patient.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.widget.DatePicker;

import com.solrador.android.patient.R;

import java.text.DateFormat;
import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    final Calendar calendar = Calendar.getInstance();
    final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
    private Dialog dialog;
    DatePicker datePicker;

    private Dialog createCustomDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(R.layout.custom_datepicker).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The picker is looked up in the shown dialog on each click because the builder
                // inflates the layout, not this fragment.
                datePicker = (DatePicker)((AlertDialog)dialog).findViewById(R.id.my_datepicker);
                DatePickerFragment.this.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            }
        }).setNegativeButton("Cancel", null);
        dialog = builder.create();
        return dialog;
    }

    public static DatePickerFragment newInstance(boolean display18YearsBehindCurrentDate) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle bundle = new Bundle();
        // The same key is read back in createDatePickerDialog and onStart, so all three places
        // must spell it the same way.
        bundle.putBoolean("DISPLAY_18_YEAR_BEHIND_CURRENT_DATE", display18YearsBehindCurrentDate);
        fragment.setArguments(bundle);
        return fragment;
    }

    public Dialog createDatePickerDialog(Bundle savedInstanceState) {
        // Default to January 1st of the current year
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.get(Calendar.MONTH);
        c.get(Calendar.DAY_OF_MONTH);
        // Create a new instance of DatePickerDialog and return it
        Activity activity = getActivity();
        boolean subtract18Years = getArguments().getBoolean("DISPLAY_18_YEAR_BEHIND_CURRENT_DATE");
        if (subtract18Years) year -= 18;
        // Month 0 and day 1 fix the start at January 1 of the chosen year, which is 18 years
        // before the current year when the flag is set.
        return new DatePickerDialog(activity, this, year, 0, 1);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        if (Build.VERSION.SDK_INT >= 23) {
            dialog = createCustomDialog();
        } else {
            dialog = createDatePickerDialog(savedInstanceState);
        }
        return dialog;
    }

    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The cast throws ClassCastException if the host activity does not implement
        // DateSetCallback. The month index is raised by one, so index 0 reaches the callback as 1.
        DateSetCallback callback = (DateSetCallback) getActivity();
        callback.onDateSet(year, monthOfYear + 1, dayOfMonth);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the API 23 path assigns the dialog field, so this block runs only for the custom
        // picker. By then super.onStart has shown the dialog, so findViewById can reach the
        // picker.
        if (dialog != null) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            boolean subtract18Years = getArguments().getBoolean("DISPLAY_18_YEAR_BEHIND_CURRENT_DATE");
            if (subtract18Years) {
                datePicker = (DatePicker) ((AlertDialog) dialog).findViewById(R.id.my_datepicker);
                datePicker.updateDate(year-18, month, day);  // set date 18 years before today
                datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS); // make it non-editable
            }
        }

    }



    public interface DateSetCallback {
        void onDateSet(int year, int month, int day);
    }

}
