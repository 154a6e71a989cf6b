/*
 * Lets the user pick the pregnancy week in which they delivered from four radio options, stores
 * the matching DeliveryWeek value for the current patient, and then opens the fed-children screen.
 * onCreate restores a stored week before attaching the group listener. Picking an option, tapping
 * Next and pressing Back all save through saveSelectedAge, which stores -1 when nothing is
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
import com.solrador.android.patient.model.DeliveryWeek;

/**
 * Allows user to enter what week of the pregnancy they delivered their child
 */
public class DeliveryWeekActivity extends FlowProgressActivity {
    private RadioButton week21Button;

    private RadioButton week34Button;

    private RadioButton week38Button;

    private RadioButton week40Button;

    private RadioGroup deliveryWeekGroup;

    /**
     * Next saves even an empty selection as -1 and then opens the fed-children screen.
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

        // -1 means no week is checked, which gives the skip label.
        if (deliveryWeekGroup.getCheckedRadioButtonId() == -1) {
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
        ActivityLauncher.openFedChildren(this);
    }

    /**
     * Stores the delivery week. The first checked button from top to bottom supplies its
     * DeliveryWeek value; for example, week38Button stores WEEK_38.value(). With no button checked
     * it stores -1, replacing any earlier week.
     */
    private void saveSelectedAge() {
        if (week21Button.isChecked()) {
            dataStore.setDeliveryWeek(DeliveryWeek.WEEK_21.value(), getPatientKey());
        } else if (week34Button.isChecked()) {
            dataStore.setDeliveryWeek(DeliveryWeek.WEEK_34.value(), getPatientKey());
        } else if (week38Button.isChecked()) {
            dataStore.setDeliveryWeek(DeliveryWeek.WEEK_38.value(), getPatientKey());
        } else if (week40Button.isChecked()) {
            dataStore.setDeliveryWeek(DeliveryWeek.WEEK_40.value(), getPatientKey());
        } else {
            dataStore.setDeliveryWeek(-1, getPatientKey());
        }
    }

    @Override
    protected boolean shouldShowProgress() {
        return true;
    }

    /**
     * Reports PurposeOfVisitActivity's index in flowSteps, so the progress indicator shows that
     * step here. The value is -1 if the name is not listed.
     */
    @Override
    protected int getCurrentStepIndex() {
        return flowSteps.indexOf(PurposeOfVisitActivity.class.getSimpleName());
    }

    /**
     * Saving before going back lets this screen restore the week when it is reopened.
     */
    @Override
    public void onBackPressed() {
        saveSelectedAge();
        super.onBackPressed();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lactation_delivery_week);

        week21Button = (RadioButton) findViewById(R.id.week21Option);
        week34Button = (RadioButton) findViewById(R.id.week34Option);
        week38Button = (RadioButton) findViewById(R.id.week38Option);
        week40Button = (RadioButton) findViewById(R.id.week40Option);
        deliveryWeekGroup = (RadioGroup) findViewById(R.id.deliveryWeekGroup);

        // See if a week has already been selected
        DeliveryWeek week = DeliveryWeek.fromValue(dataStore.getDeliveryWeek(getPatientKey()));
        // A null from fromValue leaves all options unchecked. Restoring before the listener is
        // attached keeps setChecked from saving and advancing on its own.
        if (week != null) {
            switch (week) {
                case WEEK_21:
                    week21Button.setChecked(true);
                    break;
                case WEEK_34:
                    week34Button.setChecked(true);
                    break;
                case WEEK_38:
                    week38Button.setChecked(true);
                    break;
                case WEEK_40:
                    week40Button.setChecked(true);
                    break;
            }
        }


        // Each selection change requests a rebuild of the options menu and then saves and opens
        // the fed-children screen immediately.
        deliveryWeekGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                invalidateOptionsMenu();
                saveAndContinue();
            }
        });
    }
}
