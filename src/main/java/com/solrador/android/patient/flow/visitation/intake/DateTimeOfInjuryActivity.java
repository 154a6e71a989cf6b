/*
 * Collects two moments for the current flow, the date and time of an injury and the date last
 * worked, and keeps both in flowStateStore as int seconds since the epoch under getFlowId().
 * onCreate seeds each value from the store, or from the current time when the stored value is zero
 * or less, and shows both formatted. Tapping either field opens one shared date picker, and
 * pickingInjuryDate records which field asked so that onDateSet knows where the result goes.
 * Choosing an injury date leads into a time picker. Both values are written back on Next and on
 * Back.
 */
package com.solrador.android.patient.flow.visitation.intake;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.DateUtils;
import com.solrador.android.patient.misc.DatePickerFragment;
import com.solrador.android.patient.misc.DatePickerFragment.DateSetCallback;
import com.solrador.android.patient.misc.EditTextHelper;
import com.solrador.android.patient.misc.TimePickerFragment;
import com.solrador.android.patient.misc.TimeSetListener;
import com.google.api.client.repackaged.com.google.common.base.Strings;

import java.util.Calendar;

public class DateTimeOfInjuryActivity extends FlowProgressActivity implements TimeSetListener, DateSetCallback {

    private EditText injuryEditText;
    private EditText lastWorkedEditText;
    private int injuryYear;
    private int injuryMonth;
    private int injuryDay;
    /**
     * Seconds since the epoch. Set in onCreate and recomputed in onDateSet whenever the
     * last-worked date changes.
     */
    private int lastWorkedTimestamp;
    private int lastWorkedDay;
    private int lastWorkedMonth;
    private int lastWorkedYear;
    private int injuryHour;
    private int injuryMinute;
    /**
     * Seconds since the epoch. Only onTimeChosen recomputes it, so picking an injury date alone
     * leaves it unchanged until a time is also picked.
     */
    private int injuryTimestamp;

    /**
     * True when the date picker was opened from the injury field and false when it was opened from
     * the last-worked field. onDateSet reads it to route the chosen date.
     */
    private boolean pickingInjuryDate;

    /**
     * Runs from the click listener built in createClickListener.
     */
    final void saveAndContinue() {
        saveDates();
        goToNextScreen();
    }

    private void goToNextScreen() {
        ActivityLauncher.openMedications(this);
    }

    /**
     * Overwrites both stored values with the timestamps currently held in the fields of this
     * activity.
     */
    private void saveDates() {
        flowStateStore.setDateTimeOfInjury(injuryTimestamp, getFlowId());
        flowStateStore.setLastWorkDate(lastWorkedTimestamp, getFlowId());
    }

    public void showTimePickerDialog() {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getFragmentManager(), "timePicker");
    }

    @Override
    public void onTimeChosen(int selectedHour, int selectedMinute) {
        injuryHour = selectedHour;
        injuryMinute = selectedMinute;
        Calendar cal = Calendar.getInstance();
        // Combines the date saved by onDateSet with the chosen time, with seconds set to zero. Any
        // leftover milliseconds from getInstance are dropped by the division by 1000 below.
        cal.set(injuryYear, injuryMonth, injuryDay, injuryHour, injuryMinute, 0);
        // Example: 1,600,000,000,500 ms becomes 1,600,000,000 s before the cast to int.
        injuryTimestamp = (int) (cal.getTimeInMillis() / 1000L);
        injuryEditText.setText(DateUtils.formatDateAndTime(injuryTimestamp));
    }

    @Override
    public void onDateSet(int year, int month, int day) {
        if (pickingInjuryDate) {
            injuryYear = year;
            // Subtracting one turns the callback's month into Calendar's 0-based month, so 3 is
            // stored as 2.
            injuryMonth = month - 1;
            injuryDay = day;
            // The injury date is followed by picking its time
            showTimePickerDialog();
        } else {
            lastWorkedYear = year;
            lastWorkedMonth = month - 1;
            lastWorkedDay = day;
            Calendar cal = Calendar.getInstance();
            // The three-argument set leaves hour, minute and second as they were when getInstance
            // was called, so the stored value carries the current time of day.
            cal.set(lastWorkedYear, lastWorkedMonth, lastWorkedDay);
            lastWorkedTimestamp = (int) (cal.getTimeInMillis() / 1000L);
            lastWorkedEditText.setText(DateUtils.formatMonthDayYear(lastWorkedTimestamp));
        }
    }

    @Override
    protected boolean shouldShowProgress() {
        return true;
    }

    @Override
    protected int getCurrentStepIndex() {
        // Uses the position of the PurposeOfVisitActivity step in flowSteps as this screen's step
        // index.
        return flowSteps.indexOf(PurposeOfVisitActivity.class.getSimpleName());
    }

    public void handleDateTimeOfInjuryClicked(View view) {
        pickingInjuryDate = true;
        showDatePickerDialog();
    }

    @Override
    protected String getScreenTitle() {
        return getTitle().toString();
    }

    public void lastDateWorkedClicked(View view) {
        pickingInjuryDate = false;
        showDatePickerDialog();
    }

    @Override
    public void onBackPressed() {
        // Saving first keeps the picked values when the user goes back. resetFlowProgress then
        // runs before the base class handles Back.
        saveDates();
        resetFlowProgress();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_time_of_injury);

        injuryEditText = (EditText) findViewById(R.id.date_time_edittext);
        lastWorkedEditText = (EditText) findViewById(R.id.date_last_worked_edittext);

        EditTextHelper.attach(this, injuryEditText);
        EditTextHelper.attach(this, lastWorkedEditText);

        // A stored value of zero or less counts as unset. In that case the current time is used
        // and also written to the store right away, so the text set below shows it.
        if (flowStateStore.getDateTimeOfInjury(getFlowId()) <= 0) {
            injuryTimestamp = (int) (System.currentTimeMillis() / 1000L);
            flowStateStore.setDateTimeOfInjury((int) (System.currentTimeMillis() / 1000L), getFlowId());
        } else {
            injuryTimestamp = flowStateStore.getDateTimeOfInjury(getFlowId());
        }
        if (flowStateStore.getLastWorkDate(getFlowId()) <= 0) {
            lastWorkedTimestamp = (int) (System.currentTimeMillis() / 1000L);
            flowStateStore.setLastWorkDate((int) (System.currentTimeMillis() / 1000L), getFlowId());
        } else {
            lastWorkedTimestamp = flowStateStore.getLastWorkDate(getFlowId());
        }

        // The text comes from the store rather than from the local fields. After the branches
        // above, both hold the same number.
        injuryEditText.setText(DateUtils.formatDateAndTime(flowStateStore.getDateTimeOfInjury(getFlowId())));
        lastWorkedEditText.setText(DateUtils.formatMonthDayYear(flowStateStore.getLastWorkDate(getFlowId())));
    }

    @Override
    protected View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                saveAndContinue();
            }
        };
    }

    @Override
    protected String getNextButtonLabel() {
        // Shows "Skip" only when both fields are empty. Otherwise shows "Next".
        if (Strings.isNullOrEmpty(injuryEditText.getText().toString()) && Strings.isNullOrEmpty(lastWorkedEditText.getText().toString())) {
            return getResources().getString(R.string.btn_skip);
        } else {
            return getResources().getString(R.string.btn_next);
        }
    }

    public void showDatePickerDialog() {
        // The result comes back through this activity's onDateSet callback.
        DialogFragment newFragment = DatePickerFragment.newInstance(false);
        newFragment.show(getFragmentManager(), "datePicker");
    }

    @Override
    protected boolean hasNavigationBar() {
        return true;
    }
}
