package com.solrador.android.patient.misc;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.solrador.android.patient.R;

/**
 * One medication row: the medication name and a spinner for how long it has been taken (week,
 * month, year, over a year, in that order).
 */
public class MedicationFrequencyView extends FrameLayout {
    private final EditText medicationEditText;
    private final Spinner frequencySpinner;

    public MedicationFrequencyView(Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.medication_frequency_view, this, true);
        medicationEditText = (EditText) findViewById(R.id.medication_value);
        frequencySpinner = (Spinner) findViewById(R.id.medication_frequency);
    }

    public EditText getMedicationTextView() {
        return medicationEditText;
    }

    public Spinner getMedicationFrequencySpinner() {
        return frequencySpinner;
    }
}
