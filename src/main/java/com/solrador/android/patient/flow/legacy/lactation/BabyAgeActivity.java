/*
 * Lets the user pick the baby's age from seventeen radio options, from under one week up to
 * thirteen months, stores the matching BabyAge value for the current patient, and then opens the
 * delivery-week screen. onCreate inflates the layout, binds every button, re-checks any age
 * already stored under getPatientKey(), and only then attaches the group listener. Picking an
 * option, tapping Next and pressing Back all save through saveSelectedAge, which writes the
 * checked option's value or -1. Picking and Next then open the next screen, while Back returns to
 * the previous one. The Next label reads skip until an option is checked.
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
import com.solrador.android.patient.model.BabyAge;

/**
 * Allows user to enter how old the baby is
 */
public class BabyAgeActivity extends FlowProgressActivity {
    /**
     * Each option button pairs with exactly one BabyAge constant, both in saveSelectedAge and in
     * the restore switch in onCreate, so adding an option means editing both places and the layout
     * ids.
     */
    private RadioButton weekLessButton;

    private RadioButton week1Button;

    private RadioButton week2Button;

    private RadioButton week3Button;

    private RadioButton month1Button;

    private RadioButton month2Button;

    private RadioButton month3Button;

    private RadioButton month4Button;

    private RadioButton month5Button;

    private RadioButton month6Button;

    private RadioButton month7Button;

    private RadioButton month8Button;

    private RadioButton month9Button;

    private RadioButton month10Button;

    private RadioButton month11Button;

    private RadioButton month12Button;

    private RadioButton month13Button;

    /**
     * Group containing the options. Its checked id decides the Next label, and its listener saves
     * and advances on every change.
     */
    private RadioGroup ageGroup;

    /**
     * Next saves whatever is checked, including nothing, and then advances, so tapping it with no
     * choice acts as skip and stores -1.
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

    /**
     * RadioGroup reports -1 when no button is checked, which selects the skip text; any checked
     * option selects the next text.
     */
    @Override
    protected String getNextButtonText() {
        String nextText;

        if (ageGroup.getCheckedRadioButtonId() == -1) {
            nextText = getResources().getString(R.string.btn_skip);
        } else {
            nextText = getResources().getString(R.string.btn_next);
        }

        return nextText;
    }

    /**
     * Saving comes first, so the stored age matches the current selection before this activity
     * hands off to the delivery-week screen.
     */
    final void saveAndContinue() {
        saveSelectedAge();
        startNextScreen();
    }

    private void startNextScreen() {
        ActivityLauncher.openDeliveryWeek(this);
    }

    /**
     * Tests the buttons from top to bottom and stores the first checked one's BabyAge value under
     * the current patient key. For example, with month3Button checked it stores
     * BabyAge.MONTH_3.value(). With nothing checked it stores -1, which overwrites any age saved
     * earlier.
     */
    private void saveSelectedAge() {
        if (weekLessButton.isChecked()) {
            dataStore.setBabyAge(BabyAge.WEEK_LESS.value(), getPatientKey());
        } else if (week1Button.isChecked()) {
            dataStore.setBabyAge(BabyAge.WEEK_1.value(), getPatientKey());
        } else if (week2Button.isChecked()) {
            dataStore.setBabyAge(BabyAge.WEEK_2.value(), getPatientKey());
        } else if (week3Button.isChecked()) {
            dataStore.setBabyAge(BabyAge.WEEK_3.value(), getPatientKey());
        } else if (month1Button.isChecked()) {
            dataStore.setBabyAge(BabyAge.MONTH_1.value(), getPatientKey());
        } else if (month2Button.isChecked()) {
            dataStore.setBabyAge(BabyAge.MONTH_2.value(), getPatientKey());
        } else if (month3Button.isChecked()) {
            dataStore.setBabyAge(BabyAge.MONTH_3.value(), getPatientKey());
        } else if (month4Button.isChecked()) {
            dataStore.setBabyAge(BabyAge.MONTH_4.value(), getPatientKey());
        } else if (month5Button.isChecked()) {
            dataStore.setBabyAge(BabyAge.MONTH_5.value(), getPatientKey());
        } else if (month6Button.isChecked()) {
            dataStore.setBabyAge(BabyAge.MONTH_6.value(), getPatientKey());
        } else if (month7Button.isChecked()) {
            dataStore.setBabyAge(BabyAge.MONTH_7.value(), getPatientKey());
        } else if (month8Button.isChecked()) {
            dataStore.setBabyAge(BabyAge.MONTH_8.value(), getPatientKey());
        } else if (month9Button.isChecked()) {
            dataStore.setBabyAge(BabyAge.MONTH_9.value(), getPatientKey());
        } else if (month10Button.isChecked()) {
            dataStore.setBabyAge(BabyAge.MONTH_10.value(), getPatientKey());
        } else if (month11Button.isChecked()) {
            dataStore.setBabyAge(BabyAge.MONTH_11.value(), getPatientKey());
        } else if (month12Button.isChecked()) {
            dataStore.setBabyAge(BabyAge.MONTH_12.value(), getPatientKey());
        } else if (month13Button.isChecked()) {
            dataStore.setBabyAge(BabyAge.MONTH_13.value(), getPatientKey());
        } else {
            dataStore.setBabyAge(-1, getPatientKey());
        }
    }

    @Override
    protected boolean shouldShowProgress() {
        return true;
    }

    /**
     * Looks up PurposeOfVisitActivity's simple name in flowSteps rather than this class's name, so
     * the progress indicator places this screen at that step. indexOf yields -1 if the name is
     * absent.
     */
    @Override
    protected int getCurrentStepIndex() {
        return flowSteps.indexOf(PurposeOfVisitActivity.class.getSimpleName());
    }

    /**
     * Saving before the default back handling keeps the current choice, or -1, stored, so
     * reopening this screen restores it.
     */
    @Override
    public void onBackPressed() {
        saveSelectedAge();
        super.onBackPressed();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_lactation_baby_age);

        weekLessButton = (RadioButton) findViewById(R.id.weekLessThanOneOption);
        week1Button = (RadioButton) findViewById(R.id.week1Option);
        week2Button = (RadioButton) findViewById(R.id.week2Option);
        week3Button = (RadioButton) findViewById(R.id.week3Option);
        month1Button = (RadioButton) findViewById(R.id.month1Option);
        month2Button = (RadioButton) findViewById(R.id.month2Option);
        month3Button = (RadioButton) findViewById(R.id.month3Option);
        month4Button = (RadioButton) findViewById(R.id.month4Option);
        month5Button = (RadioButton) findViewById(R.id.month5Option);
        month6Button = (RadioButton) findViewById(R.id.month6Option);
        month7Button = (RadioButton) findViewById(R.id.month7Option);
        month8Button = (RadioButton) findViewById(R.id.month8Option);
        month9Button = (RadioButton) findViewById(R.id.month9Option);
        month10Button = (RadioButton) findViewById(R.id.month10Option);
        month11Button = (RadioButton) findViewById(R.id.month11Option);
        month12Button = (RadioButton) findViewById(R.id.month12Option);
        month13Button = (RadioButton) findViewById(R.id.month13Option);
        ageGroup = (RadioGroup) findViewById(R.id.babyAgeGroup);

        // See if age has already been selected
        BabyAge age = BabyAge.fromValue(dataStore.getBabyAge(getPatientKey()));
        // A null from fromValue skips the switch and leaves every option unchecked, so the label
        // stays at skip.
        if (age != null) {
            // Restoring happens before the listener is attached below. setChecked on a grouped
            // button fires onCheckedChanged, so attaching the listener first would save and jump
            // straight to the next screen each time this activity is created.
            switch (age) {
                case WEEK_LESS:
                    weekLessButton.setChecked(true);
                    break;
                case WEEK_1:
                    week1Button.setChecked(true);
                    break;
                case WEEK_2:
                    week2Button.setChecked(true);
                    break;
                case WEEK_3:
                    week3Button.setChecked(true);
                    break;
                case MONTH_1:
                    month1Button.setChecked(true);
                    break;
                case MONTH_2:
                    month2Button.setChecked(true);
                    break;
                case MONTH_3:
                    month3Button.setChecked(true);
                    break;
                case MONTH_4:
                    month4Button.setChecked(true);
                    break;
                case MONTH_5:
                    month5Button.setChecked(true);
                    break;
                case MONTH_6:
                    month6Button.setChecked(true);
                    break;
                case MONTH_7:
                    month7Button.setChecked(true);
                    break;
                case MONTH_8:
                    month8Button.setChecked(true);
                    break;
                case MONTH_9:
                    month9Button.setChecked(true);
                    break;
                case MONTH_10:
                    month10Button.setChecked(true);
                    break;
                case MONTH_11:
                    month11Button.setChecked(true);
                    break;
                case MONTH_12:
                    month12Button.setChecked(true);
                    break;
                case MONTH_13:
                    month13Button.setChecked(true);
                    break;
            }
        }


        // Any change of selection requests a rebuild of the options menu and then immediately
        // saves and opens the delivery-week screen, so the user never needs to tap Next after
        // choosing.
        ageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                invalidateOptionsMenu();
                saveAndContinue();
            }
        });
    }
}
