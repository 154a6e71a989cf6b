/*
 * Lets the user pick how long they have been breastfeeding from five radio options, stores the
 * matching Breastfeeding value for the current patient, and then opens the medications screen.
 * onCreate restores a stored choice before attaching the group listener. Picking an option,
 * tapping Next and pressing Back all save through saveSelectedAge, which stores -1 when nothing is
 * checked. Picking advances at once, and Next with no option acts as skip.
 */
package com.solrador.android.patient.flow.legacy.lactation;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.flow.visitation.intake.PurposeOfVisitActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.model.Breastfeeding;

/**
 * Allows user to enter how long they have been breastfeeding
 */
public class BreastfeedingActivity extends FlowProgressActivity {
    private RadioButton daysButton;

    private RadioButton weeksButton;

    private RadioButton monthsButton;

    private RadioButton monthsThreeButton;

    private RadioButton monthsSixButton;

    private RadioGroup breastfeedingGroup;

    /**
     * Next saves even an empty selection as -1 and then opens medications, which is how skipping
     * works.
     */
    @Override
    protected View.OnClickListener createNextClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndContinue();
            }
        };
    }

    @Override
    protected boolean isNavigationEnabled() {
        return true;
    }

    @Override
    protected String getNextButtonText() {
        String nextText;

        // -1 means no button in the group is checked, which gives the skip label.
        if (breastfeedingGroup.getCheckedRadioButtonId() == -1) {
            nextText = getResources().getString(R.string.btn_skip);
        } else {
            nextText = getResources().getString(R.string.btn_next);
        }

        return nextText;
    }

    final void saveAndContinue() {
        saveSelectedAge();
        startNextScreen();
    }

    private void startNextScreen() {
        ActivityLauncher.openMedications(this);
    }

    /**
     * Stores the breastfeeding duration. The first checked button from top to bottom supplies its
     * Breastfeeding value; for example, monthsThreeButton stores MONTHS_3.value(). With no button
     * checked it stores -1.
     */
    private void saveSelectedAge() {
        if (daysButton.isChecked()) {
            dataStore.setBreastfeeding(Breastfeeding.DAYS.value(), getPatientKey());
        } else if (weeksButton.isChecked()) {
            dataStore.setBreastfeeding(Breastfeeding.WEEKS.value(), getPatientKey());
        } else if (monthsButton.isChecked()) {
            dataStore.setBreastfeeding(Breastfeeding.MONTHS.value(), getPatientKey());
        } else if (monthsThreeButton.isChecked()) {
            dataStore.setBreastfeeding(Breastfeeding.MONTHS_3.value(), getPatientKey());
        } else if (monthsSixButton.isChecked()) {
            dataStore.setBreastfeeding(Breastfeeding.MONTHS_6.value(), getPatientKey());
        } else {
            dataStore.setBreastfeeding(-1, getPatientKey());
        }
    }

    @Override
    protected boolean shouldShowProgress() {
        return true;
    }

    /**
     * Reuses PurposeOfVisitActivity's position in flowSteps, so progress shows that step on this
     * screen. The value is -1 if the name is not listed.
     */
    @Override
    protected int getCurrentStepIndex() {
        return flowSteps.indexOf(PurposeOfVisitActivity.class.getSimpleName());
    }

    /**
     * Saving before going back lets this screen restore the choice when it is reopened.
     */
    @Override
    public void onBackPressed() {
        saveSelectedAge();
        super.onBackPressed();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lactation_breastfeeding);

        daysButton = (RadioButton) findViewById(R.id.daysOption);
        weeksButton = (RadioButton) findViewById(R.id.weeksOption);
        monthsButton = (RadioButton) findViewById(R.id.monthsOption);
        monthsThreeButton = (RadioButton) findViewById(R.id.monthsThreeOption);
        monthsSixButton = (RadioButton) findViewById(R.id.monthsSixOption);
        breastfeedingGroup = (RadioGroup) findViewById(R.id.breastfeedingGroup);

        // See if a duration has already been selected
        Breastfeeding age = Breastfeeding.fromValue(dataStore.getBreastfeeding(getPatientKey()));
        // A null from fromValue leaves every option unchecked. Restoring before the listener is
        // attached keeps setChecked from triggering an automatic save and advance.
        if (age != null) {
            switch (age) {
                case DAYS:
                    daysButton.setChecked(true);
                    break;
                case WEEKS:
                    weeksButton.setChecked(true);
                    break;
                case MONTHS:
                    monthsButton.setChecked(true);
                    break;
                case MONTHS_3:
                    monthsThreeButton.setChecked(true);
                    break;
                case MONTHS_6:
                    monthsSixButton.setChecked(true);
                    break;
            }
        }


        // Each selection change requests a rebuild of the options menu and then saves and opens
        // the medications screen immediately.
        breastfeedingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                invalidateOptionsMenu();
                saveAndContinue();
            }
        });
    }
}
