/*
 * Asks how the user pumps and keeps the answer in LactationPrefs under the flow key. onCreate maps
 * the stored value back to a Pumping constant and checks the matching button before it adds the
 * listener. Any later change of selection saves and moves to the symptoms screen at once. Next
 * saves and moves on the same way, and Back saves before leaving.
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
import com.solrador.android.patient.model.Pumping;

@SuppressWarnings("unused")
public class PumpingActivity extends FlowProgressActivity {

    /**
     * There are five answer buttons, one per Pumping constant used in saveSelection and the
     * restore switch.
     */
    private RadioButton manualButton, electricButton, electric2Button, notButton, notTriedButton;
    private RadioGroup pumpingGroup;

    @Override
    protected boolean shouldShowProgress() {
        return true;
    }

    @Override
    protected int getCurrentStepIndex() {
        // Looks up PurposeOfVisitActivity's simple name in flowSteps, not this class's, to set the
        // progress position.
        return flowSteps.indexOf(PurposeOfVisitActivity.class.getSimpleName());
    }


    // Stores the current answer and moves on to the next screen.
    final void saveAndContinue() {
        saveSelection();
        goToNextScreen();
    }

    @Override
    protected boolean showsNavigationButtons() {
        return true;
    }

    private void goToNextScreen() {
        // Opens the symptoms screen with the "conditions" argument.
        ActivityLauncher.openSymptomsConditions(this, "conditions");
    }

    /**
     * Takes the first checked button in declaration order. With electric2Button checked, it stores
     * Pumping.ELEC2.value(), and Pumping.fromValue later turns that back into ELEC2 to check the
     * same button.
     */
    private void saveSelection() {
        if (manualButton.isChecked()) {
            LactationPrefs.setPumping(Pumping.MANUAL.value(), getFlowKey());
        } else if (electricButton.isChecked()) {
            LactationPrefs.setPumping(Pumping.ELEC.value(), getFlowKey());
        } else if (electric2Button.isChecked()) {
            LactationPrefs.setPumping(Pumping.ELEC2.value(), getFlowKey());
        } else if (notButton.isChecked()) {
            LactationPrefs.setPumping(Pumping.NOT.value(), getFlowKey());
        } else if (notTriedButton.isChecked()) {
            LactationPrefs.setPumping(Pumping.NOT_TRIED.value(), getFlowKey());
        } else {
            // -1 is saved when nothing is checked, replacing any earlier stored answer.
            LactationPrefs.setPumping(-1, getFlowKey());
        }
    }

    @Override
    public void onBackPressed() {
        // Stores the choice before the base class handles Back, so returning here later shows it.
        saveSelection();
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pumping);

        manualButton = (RadioButton) findViewById(R.id.manualRadioButton);
        electricButton = (RadioButton) findViewById(R.id.electricRadioButton);
        electric2Button = (RadioButton) findViewById(R.id.electric2RadioButton);
        notButton = (RadioButton) findViewById(R.id.notRadioButton);
        notTriedButton = (RadioButton) findViewById(R.id.notTriedRadioButton);


        pumpingGroup = (RadioGroup) findViewById(R.id.pumpingRadioGroup);

        Pumping pumping = Pumping.fromValue(LactationPrefs.getPumping(getFlowKey()));
        // A null result from fromValue leaves every button unchecked.
        if(pumping != null) {
            switch (pumping) {
                case MANUAL:
                    manualButton.setChecked(true);
                    break;
                case ELEC:
                    electricButton.setChecked(true);
                    break;
                case ELEC2:
                    electric2Button.setChecked(true);
                    break;
                case NOT:
                    notButton.setChecked(true);
                    break;
                case NOT_TRIED:
                    notTriedButton.setChecked(true);
                    break;
                default:
                    break;
            }
        }

        // Attaching the listener after the restore keeps setChecked from saving and leaving this
        // screen during onCreate.
        pumpingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Rebuilds the options menu so menu content that depends on the checked button,
                // such as the label from getNextButtonText, is refreshed.
                invalidateOptionsMenu();
                saveAndContinue();
            }
        });
    }

    @Override
    protected View.OnClickListener getNextClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndContinue();
            }
        };
    }
    @Override
    protected String getNextButtonText() {
        // -1 from getCheckedRadioButtonId means no answer, which shows skip. Any checked button
        // shows continue.
        String buttonText = pumpingGroup.getCheckedRadioButtonId() == -1 ? getResources().getString(R.string.skip) : getResources().getString(R.string.continue_label);
        return buttonText;
    }
}
