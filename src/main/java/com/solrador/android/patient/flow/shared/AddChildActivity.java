/*
 * Collects a child's names, optional notes, date of birth and gender, and passes them to the
 * screen helper's saveCustodialAccount when the flow's next action runs submit. onCreate binds the
 * fields and the expand control, which shows or hides the middle name, suffix and notes. The date
 * picker reports back through onDateSet, which keeps the date as a year-month-day string and shows
 * it in long form. On success submit opens the pharmacy list, stores the new member id as the
 * selected child and closes this screen. The chosen date string is kept across recreation through
 * the saved instance state.
 */
package com.solrador.android.patient.flow.shared;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.flow.visitation.intake.PurposeOfVisitActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.DatePickerFragment;
import com.solrador.android.patient.misc.DatePickerFragment.DateSetCallback;
import com.solrador.android.patient.model.Gender;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Map;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;

public class AddChildActivity extends FlowProgressActivity implements DateSetCallback {
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText middleNameField;
    private EditText suffixField;
    private EditText notesField;
    private EditText dobField;

    private View expandButton;
    private TextView expandLabel;
    private ImageView expandIcon;

    /**
     * Starts false, so the first toggle shows the optional fields and labels the control COLLAPSE.
     */
    private boolean expanded;

    /**
     * Date passed to saveCustodialAccount as year-month-day without zero padding, so month 3 and
     * day 7 end in "-3-7"; it stays null until a date is picked or restored.
     */
    private String selectedDate;
    private MultiStateToggleButton genderToggle;

    /**
     * Every view and label reads the old flag, and the flag is flipped only at the end, so each
     * call reverses the previous one.
     */
    void toggleOptionalFields() {
        middleNameField.setVisibility(expanded ? View.GONE : View.VISIBLE);
        suffixField.setVisibility(expanded ? View.GONE : View.VISIBLE);
        notesField.setVisibility(expanded ? View.GONE : View.VISIBLE);

        expandLabel.setText(!expanded ? "COLLAPSE" : "EXPAND");
        expandIcon.setImageResource(!expanded ? R.drawable.ic_expand_less : R.drawable.ic_expand_more);
        expanded = !expanded;
    }

    void submit() {
        boolean hasError = false;
        View errorView = null;

        // Clears earlier messages so that only this attempt's failures show.
        firstNameField.setError(null);
        lastNameField.setError(null);
        suffixField.setError(null);
        middleNameField.setError(null);
        notesField.setError(null);

        String first = firstNameField.getText().toString();
        String last = lastNameField.getText().toString();
        String middle = middleNameField.getText().toString();
        String notes = notesField.getText().toString();
        String suffix = suffixField.getText().toString();
        String dob = dobField.getText().toString();
        int gender = genderToggle.getValue();

        // The checks run date, first name, last name in that order, and each failure overwrites
        // errorView, so focus lands on the last failing field: with all three empty it goes to
        // last name, with only the date empty it goes to the date.
        if (com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(dob)) {
            dobField.setError("Date of Birth is required");
            hasError = true;
            errorView = dobField;
        }

        if (TextUtils.isEmpty(first)) {
            firstNameField.setError("First Name is required");
            hasError = true;
            errorView = firstNameField;
        }

        if (TextUtils.isEmpty(last)) {
            lastNameField.setError("Last Name is required");
            hasError = true;
            errorView = lastNameField;
        }

        if (hasError) {
            errorView.requestFocus();
        } else {
            // A negative toggle value is treated as no gender chosen; the form is not sent and a
            // dialog asks for one.
            if (gender < 0) {
                AlertDialog.Builder gender_dialog = new AlertDialog.Builder(this);
                gender_dialog.setMessage("Please select gender.");
                gender_dialog.setPositiveButton("OK", null);
                gender_dialog.show();
            } else {
                // Progress stays on through success, where the screen finishes, and is turned off
                // only on error so the user can try again.
                showProgress(true);
                Gender genderEnum = Gender.getGenderFromInt(gender);
                screenHelper.saveCustodialAccount(first, last, notes, suffix, middle, selectedDate, genderEnum, new ApiCallback<Map>() {
                    @Override
                    public void onSuccess(Map response) {
                        ActivityLauncher.openPharmacyList(AddChildActivity.this);
                        // The response must hold custodial_member_id as an Integer, or this cast
                        // fails.
                        flowStateStore.setSelectedChild(((Integer) response.get("custodial_member_id")).intValue());
                        finish();
                    }

                    @Override
                    protected void onError(Throwable error) {
                        showProgress(false);
                    }
                });
            }
        }
    }

    public void onDateSet(int year, int month, int day) {
        // Month arrives 1-based, which is why Calendar gets month - 1; the raw values build the
        // stored string, the field shows the locale's long date, and any earlier date error is
        // cleared.
        selectedDate = year + "-" + month + "-" + day;
        DateFormat format = DateFormat.getDateInstance(DateFormat.LONG);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DATE, day);
        dobField.setText(format.format(cal.getTime()));
        dobField.setError(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate; without it selectedDate would be null after recreation.
        outState.putString("selectedDate", selectedDate);
    }

    @Override
    protected boolean isNavigationEnabled() {
        return true;
    }

    @Override
    protected boolean shouldShowProgress() {
        return true;
    }

    @Override
    protected int getCurrentStepIndex() {
        // Uses the BasicInfoActivity step's index when the flow has it, otherwise
        // PurposeOfVisitActivity's; with steps [BasicInfoActivity, PurposeOfVisitActivity] that is
        // 0, and with neither present it is -1.
        return flowSteps.indexOf(BasicInfoActivity.class.getSimpleName()) == -1 ? flowSteps.indexOf(PurposeOfVisitActivity.class.getSimpleName()) : flowSteps.indexOf(BasicInfoActivity.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_add_child);
        // Restores the date string before the views are bound.
        if (savedInstanceState != null) {
            selectedDate = savedInstanceState.getString("selectedDate");
        }

        firstNameField = (EditText) findViewById(R.id.edit_child_firstname);
        lastNameField = (EditText) findViewById(R.id.edit_child_lastname);
        middleNameField = (EditText) findViewById(R.id.edit_child_middlename);
        suffixField = (EditText) findViewById(R.id.edit_child_suffix);
        notesField = (EditText) findViewById(R.id.edit_child_notes);
        dobField = (EditText) findViewById(R.id.edit_child_dob);
        genderToggle = (MultiStateToggleButton) findViewById(R.id.multi_gender_toggle);

        expandButton = findViewById(R.id.button_expand);
        expandLabel = (TextView) findViewById(R.id.text_expand);
        expandIcon = (ImageView) findViewById(R.id.image_expand);

        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOptionalFields();
            }
        });
    }

    @Override
    protected View.OnClickListener createNextClickListener() {
        // The flow's next action submits the form instead of moving straight on.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        };
    }

    /**
     * Shows the picker under the tag datePicker; the activity implements DateSetCallback, whose
     * onDateSet takes the picked date.
     */
    public void showDatePickerDialog(View v) {
        DialogFragment newFragment = (DialogFragment) DatePickerFragment.newInstance(true);
        newFragment.show(getFragmentManager(), "datePicker");
    }
}
