/*
 * Asks how many children the user has fed and keeps the answer in LactationPrefs under this flow's
 * key. onCreate restores any saved answer into the radio buttons before it attaches the change
 * listener, so restoring never triggers navigation. After that, picking an option, tapping Next or
 * pressing Back each stores the current choice. Picking an option or tapping Next also opens the
 * breastfeeding screen.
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
import com.solrador.android.patient.model.FedChildren;

@SuppressWarnings("unused")
public class FedChildrenActivity extends FlowProgressActivity {

    /**
     * Each button maps to one FedChildren constant. They are read only through isChecked and
     * setChecked, so the group itself holds the answer.
     */
    private RadioButton child0Button, child1Button, child2Button, child3Button;
    private RadioGroup childGroup;

    @Override
    protected boolean shouldShowProgress() {
        return true;
    }

    @Override
    protected int getCurrentStepIndex() {
        // Reports the position that flowSteps gives for PurposeOfVisitActivity's simple name, not
        // for this class, so the progress display shows that step.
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
        ActivityLauncher.openBreastfeeding(this);
    }

    /**
     * Checks the buttons in order and saves the first checked one. With child2 checked, it stores
     * FedChildren.CHILD_2.value() under getFlowKey(), and the next onCreate maps that back to
     * CHILD_2 and checks child2Button.
     */
    private void saveSelection() {
        if (child0Button.isChecked()) {
            LactationPrefs.setFedChildren(FedChildren.CHILD_0.value(), getFlowKey());
        } else if (child1Button.isChecked()) {
            LactationPrefs.setFedChildren(FedChildren.CHILD_1.value(), getFlowKey());
        } else if (child2Button.isChecked()) {
            LactationPrefs.setFedChildren(FedChildren.CHILD_2.value(), getFlowKey());
        } else if (child3Button.isChecked()) {
            LactationPrefs.setFedChildren(FedChildren.CHILD_3.value(), getFlowKey());
        } else {
            // With nothing checked it stores -1, so an earlier answer is overwritten rather than
            // kept.
            LactationPrefs.setFedChildren(-1, getFlowKey());
        }
    }

    @Override
    public void onBackPressed() {
        // Saves before leaving, so an answer picked here is kept when the user goes back.
        saveSelection();
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fed_children);

        child0Button = (RadioButton) findViewById(R.id.child0RadioButton);
        child1Button = (RadioButton) findViewById(R.id.child1RadioButton);
        child2Button = (RadioButton) findViewById(R.id.child2RadioButton);
        child3Button = (RadioButton) findViewById(R.id.child3RadioButton);

        childGroup = (RadioGroup) findViewById(R.id.childRadioGroup);

        FedChildren fedChildren = FedChildren.fromValue(LactationPrefs.getFedChildren(getFlowKey()));
        // fromValue can give null, for example when nothing was stored yet, and then no button is
        // checked.
        if(fedChildren != null) {
            switch (fedChildren) {
                case CHILD_0:
                    child0Button.setChecked(true);
                    break;
                case CHILD_1:
                    child1Button.setChecked(true);
                    break;
                case CHILD_2:
                    child2Button.setChecked(true);
                    break;
                case CHILD_3:
                    child3Button.setChecked(true);
                    break;
                default:
                    break;
            }
        }

        // This is attached only after the restore above. Otherwise the setChecked calls would save
        // the answer and jump straight to the next screen.
        childGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Asks Android to rebuild the options menu, so Next-button state that depends on
                // the checked button is recomputed.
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
        // getCheckedRadioButtonId returns -1 when no button is checked, so the label reads skip
        // until an answer is picked and continue after.
        String buttonText = childGroup.getCheckedRadioButtonId() == -1 ? getResources().getString(R.string.skip) : getResources().getString(R.string.continue_label);
        return buttonText;
    }
}
