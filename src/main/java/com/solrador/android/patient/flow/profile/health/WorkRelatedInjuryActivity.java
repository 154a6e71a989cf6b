/*
 * Asks whether the visit concerns a work-related injury, stores the yes or no answer in
 * flowStateStore, and opens the purpose-of-visit screen. Both answers lead to the same place, so
 * the answer only changes the stored flag and not the route.
 */
package com.solrador.android.patient.flow.profile.health;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.flow.visitation.intake.PurposeOfVisitActivity;
import com.solrador.android.patient.misc.ActivityLauncher;

public class WorkRelatedInjuryActivity extends FlowProgressActivity {

    private Button yesButton, noButton;

    final void proceedToPurposeOfVisit()
    {
        ActivityLauncher.openPurposeOfVisit(this);
    }

    @Override
    protected boolean shouldShowProgress()
    {
        return true;
    }

    @Override
    protected int getCurrentStepIndex() {
        // The progress bar uses PurposeOfVisitActivity's position in flowSteps instead of this
        // screen's own, so the two screens show the same step; if that name is missing from the
        // list, indexOf returns -1.
        return flowSteps.indexOf(PurposeOfVisitActivity.class.getSimpleName());
    }

    @Override
    protected String getActivityTitle() {
        return getTitle().toString();
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizard_intake_is_work_related_injury);

        yesButton = (Button)findViewById(R.id.yes_button);
        noButton = (Button)findViewById(R.id.no_button);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the launch, so the store already holds the answer
                // when the next screen starts.
                flowStateStore.setWorkRelatedInjury(true);
                proceedToPurposeOfVisit();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // False is stored explicitly rather than left unset, so an earlier yes is
                // overwritten when the user answers no.
                flowStateStore.setWorkRelatedInjury(false);
                proceedToPurposeOfVisit();
            }
        });
    }
}
