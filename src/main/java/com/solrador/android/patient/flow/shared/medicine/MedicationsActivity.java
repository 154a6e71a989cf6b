/*
 * Collects current medications during an intake flow, where each row pairs a free-text name with a
 * spinner for how long it has been taken. Medications round-trip through FlowStateStore as maps
 * with "name" and "length" keys. onCreate restores the saved rows and their spinner choices, while
 * saveMedications turns rows back into maps and uses frequencyToLength, the inverse of the switch
 * in onCreate, to map spinner positions to StartedWhen values. Forward navigation saves with
 * frequency validation and advances only if that succeeds, whereas back saves without validation
 * and ends the flow.
 */
package com.solrador.android.patient.flow.shared.medicine;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.flow.visitation.intake.PurposeOfVisitActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.EditTextHelper;
import com.solrador.android.patient.misc.MedicationFrequencyView;
import com.solrador.android.patient.model.StartedWhen;
import com.google.api.client.repackaged.com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MedicationsActivity extends FlowProgressActivity {
    private LinearLayout medicationContainer;
    private View addButton;
    /**
     * Raw list of MedicationFrequencyView rows in display order, kept in step with
     * medicationContainer by addMedicationRow.
     */
    List medicationRows = new ArrayList<>();

    @Override
    protected boolean shouldShowProgress() {
        return true;
    }

    @Override
    protected int getCurrentStepIndex() {
        // Uses the index of the PurposeOfVisitActivity step, so progress shows the same position
        // as that screen.
        return flowSteps.indexOf(PurposeOfVisitActivity.class.getSimpleName());
    }

    @Override
    protected String getScreenTitle() {
        return getTitle().toString();
    }

    @Override
    public void onBackPressed() {
        // With validation off, back never shows the frequency dialog, and a named row with no
        // valid spinner position is stored with a null length.
        saveMedications(false);
        finishFlow();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_med_freq_list);

        medicationContainer = (LinearLayout) findViewById(R.id.med_freq_list_wrapper);
        addButton = findViewById(R.id.med_freq_add_button);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // only add a new medication row if there isn't currently an empty one
                boolean isOkayToAddNewRow =true;
                // A new row is added only when every existing row already has a name; one blank
                // name anywhere blocks it.
                for (Object medicationRow : medicationRows) {
                    if (Strings.isNullOrEmpty(((MedicationFrequencyView) medicationRow).getMedicationTextView().getText().toString())) {
                        isOkayToAddNewRow = false;
                    }
                }
                if (isOkayToAddNewRow) {
                    addMedicationRow();
                }
            }
        });

        List medications = FlowStateStore.getMedications(getFlowKey());
        if (medications == null) {
            medications = new ArrayList<Map<String, String>>();
        }

        // Creates max(saved count, 2) rows, so 1 saved medication still gives 2 rows and 4 give 4,
        // which keeps get(i) below in range.
        for (int i=0; i<medications.size() || i < 2; i++) {
            addMedicationRow();
        }

        for (int i = 0; i < medications.size(); i++) {
            MedicationFrequencyView medicationView = (MedicationFrequencyView) medicationRows.get(i);
            // Each stored item is cast to a String map, and its "name" value fills the row's text
            // field.
            String medication = ((Map<String, String>) medications.get(i)).get("name");
            medicationView.getMedicationTextView().setText(medication);

            // When fromValue returns null, the spinner keeps its default selection and the loop
            // moves on to the next row.
            StartedWhen medicationFrequency = StartedWhen.fromValue(((Map<String, String>) medications.get(i)).get("length"));
            if (medicationFrequency == null) {
                continue;
            }

            Spinner spinner = medicationView.getMedicationFrequencySpinner();
            // Positions 0 to 3 must mirror frequencyToLength, so reordering the spinner entries
            // means changing both switches; any other enum value leaves the spinner untouched.
            switch (medicationFrequency) {
                case WEEK: spinner.setSelection(0); break;
                case MONTH: spinner.setSelection(1); break;
                case YEAR: spinner.setSelection(2); break;
                case OVER_YEAR: spinner.setSelection(3); break;
            }
        }
    }

    @Override
    protected View.OnClickListener createNavListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                proceed();
            }
        };
    }

    final void addMedicationRow() {
        MedicationFrequencyView medicationFrequencyView = new MedicationFrequencyView(this);
        medicationRows.add(medicationFrequencyView);
        medicationContainer.addView(medicationFrequencyView);
        EditTextHelper.attach(this, medicationFrequencyView.getMedicationTextView());
    }

    final void proceed() {
        // A false result means the dialog was shown and nothing was stored, so the user stays on
        // this screen.
        if (saveMedications(true)) {
            goToNextScreen();
        }
    }

    @Override
    protected String getEmptyMessage() {
        for (Object row : medicationRows) {
            String inputValue = ((MedicationFrequencyView) row).getMedicationTextView().getText().toString();

            if (!Strings.isNullOrEmpty(inputValue)) {
                return getResources().getString(R.string.error_view_medformlist_undo);
            }
        }

        return getResources().getString(R.string.error_view_medformlist_empty_medication);
    }

    private void goToNextScreen() {
        // LC and LC_LOGGED_IN go to the pumping screen, and every other flow continues to
        // AllergiesActivity.
        switch (FlowStateStore.getCurrentFlow()) {
            case LC:
            case LC_LOGGED_IN: {
                ActivityLauncher.openPumping(this);
                break;
            }

            default: {
                startActivity(new Intent(this, AllergiesActivity.class));
                break;
            }
        }
    }

    @Override
    protected boolean isNavEnabled() {
        return true;
    }

    private String frequencyToLength(int position) {
        // Positions 0 to 3 give the WEEK, MONTH, YEAR and OVER_YEAR values; any other position,
        // including the -1 a Spinner reports when nothing is selected, gives null.
        switch (position) {
            case 0:
                return StartedWhen.WEEK.value();
            case 1:
                return StartedWhen.MONTH.value();
            case 2:
                return StartedWhen.YEAR.value();
            case 3:
                return StartedWhen.OVER_YEAR.value();
            default:
                return null;
        }
    }

    private boolean saveMedications(boolean validateFrequency) {
        List tuples = new ArrayList<Map<String, String>>();

        for (Object row : medicationRows) {
            MedicationFrequencyView v = (MedicationFrequencyView) row;
            String name = v.getMedicationTextView().getText().toString();
            Spinner spinner = v.getMedicationFrequencySpinner();

            // Rows without a name are skipped whatever their spinner shows, so only named
            // medications are validated or saved.
            if (Strings.isNullOrEmpty(name)) {
                continue;
            }

            String length = frequencyToLength(spinner.getSelectedItemPosition());
            // With validation on, the first named row lacking a frequency stops the whole save by
            // showing the dialog and returning false before any analytics or storage, so earlier
            // valid rows are not saved either.
            if (validateFrequency && Strings.isNullOrEmpty(length)) {
                // medication name was filled out, but medication frequency spinner is still empty
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setMessage("Please select the frequency of the medication.");
                alertDialog.setPositiveButton("OK", null );
                alertDialog.show();
                return false;
            }

            // Each entry is a fresh map holding exactly the "name" and "length" keys that onCreate
            // reads back.
            Map<String, String> tuple = new HashMap<>();
            tuple.put("name", name);
            tuple.put("length", length);
            tuples.add(tuple);
        }

        String actionValue;
        // The action value is the saved count, for example "3" for three named rows, or "skip"
        // when no row had a name.
        if (tuples.size() > 0)
            actionValue = Integer.toString(tuples.size());
        else
            actionValue = "skip";

        AnalyticsUtils.trackEvent(eventType, getScreenName(), AnalyticsUtils.actionProperty(actionValue));
        FlowStateStore.setMedications(tuples, getFlowKey());
        return true;
    }
}
