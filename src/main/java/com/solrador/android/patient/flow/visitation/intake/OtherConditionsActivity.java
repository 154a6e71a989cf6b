/*
 * Lets the user list other medical conditions as free-text rows, and stores the non-empty ones for
 * the current flow. onCreate rebuilds the rows from the stored list and shows at least two. The
 * add button appends a row only when no existing row is blank. On Next the list is saved, an
 * analytics event records how many answers were given, and the user moves on: psych flows may
 * first be offered the screening exercises, and other flows go to
 * ActivityLauncher.handleAccountStatus. Back also saves the list, then resets progress.
 */
package com.solrador.android.patient.flow.visitation.intake;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.ConditionInputView;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.misc.EditTextHelper;
import com.solrador.android.patient.widget.ActionCallback;
import com.google.api.client.repackaged.com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OtherConditionsActivity extends FlowProgressActivity {

    private View addConditionButton;
    private LinearLayout conditionContainer;
    /**
     * Holds every ConditionInputView in the order addConditionRow created them. saveConditions,
     * getNextButtonLabel and the refill loop in onCreate read rows by this order.
     */
    List conditionRows = new ArrayList();

    final void addConditionRow() {
        ConditionInputView conditionInput = new ConditionInputView(this);
        conditionRows.add(conditionInput);
        conditionContainer.addView(conditionInput);
        EditTextHelper.attach(this, conditionInput.getConditionTextView());
    }

    final void saveAndContinue() {
        saveConditions();
        goToNextScreen();
    }

    private void goToNextScreen() {
        // PSYCH and PSYCH_LOGGED_IN share one branch. Every other flow goes straight to
        // goBackToFlow.
        switch (flowStateStore.getCurrentFlow()) {
            case PSYCH:
            case PSYCH_LOGGED_IN:
                // Psych visits are offered the screening exercises before the flow continues
                if (flowStateStore.isShowPsychAssessment()) {
                    // Continue starts the exercise screen at question 0, and Skip takes the same
                    // path as a non-psych flow. The body text names the psychiatrist when
                    // isPsychVisitType() is true and the psychologist otherwise.
                    DialogHelper.showDialogWithActions(
                            this,
                            "MAXIMIZE\nYOUR TIME",
                            "Next, we recommend that you take a few minutes to complete two quick exercises.\n\nAnswering these questions now will maximize your time with the " + (flowStateStore.isPsychVisitType() ? "psychiatrist." : "psychologist."),
                            "Continue",
                            "Skip",
                            new ActionCallback() {
                                @Override
                                public void onAction() {
                                    ActivityLauncher.openPsychExercise(OtherConditionsActivity.this, 0);
                                }
                            },
                            new ActionCallback() {
                                @Override
                                public void onAction() {
                                    goBackToFlow();
                                }
                            },
                            true,
                            "Screening Test Modal 1"
                    );
                } else {
                    goBackToFlow();
                }
                break;
            default:
                goBackToFlow();
        }
    }

    /**
     * Hands routing to ActivityLauncher.handleAccountStatus with the session and the flow state.
     * It is reached by non-psych flows, by psych flows without the assessment, and by the dialog's
     * Skip action.
     */
    final void goBackToFlow() {
        ActivityLauncher.handleAccountStatus(this, sessionManager, flowStateStore);
    }

    /**
     * Rows whose text is empty are left out, and the rest keep row order.
     */
    private void saveConditions() {
        List answers = new ArrayList();
        Iterator iterator = conditionRows.iterator();
        String conditionAnswerValue = null;
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            ConditionInputView inputCondition = (ConditionInputView) iterator.next();
            String inputText = inputCondition.getConditionTextView().getText().toString();
            if (!Strings.isNullOrEmpty(inputText)) {
                answers.add(inputText);
            }
        }
        // The analytics action is the answer count as text, such as "2" for two filled rows, or
        // "skip" when no row has text.
        if (answers.size() > 0) {
            conditionAnswerValue = "" + answers.size();
        } else {
            conditionAnswerValue = "skip";
        }
        AnalyticsUtils.trackEvent(analyticsEvent, getScreenName(), AnalyticsUtils.actionProperty(conditionAnswerValue));
        // The list is stored even when it is empty.
        flowStateStore.setConditions(answers, getFlowId());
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

    @Override
    protected String getScreenTitle() {
        return getTitle().toString();
    }

    @Override
    public void onBackPressed() {
        // Saving before leaving keeps the typed text, so that onCreate can refill the rows from
        // the store when the screen is rebuilt.
        saveConditions();
        resetFlowProgress();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_conditions);
        conditionContainer = (LinearLayout) findViewById(R.id.condition_container);
        addConditionButton = findViewById(R.id.add_condition_button);
        addConditionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new row is only added once every existing row has text
                boolean canAdd = true;
                Iterator iterator = conditionRows.iterator();

                // The outer loop never repeats: the inner loop checks every row, and then the body
                // returns.
                while (true) {
                    while (iterator.hasNext()) {
                        ConditionInputView input = (ConditionInputView) iterator.next();
                        if (Strings.isNullOrEmpty(input.getConditionTextView().getText().toString())) {
                            canAdd = false;
                        }
                    }
                    if (canAdd) {
                        addConditionRow();
                    }
                    return;
                }
            }
        });
        // A null list from the store is treated as no saved conditions.
        List existingConditions = flowStateStore.getConditions(getFlowId());
        if (existingConditions == null) {
            existingConditions = new ArrayList();
        }

        int i = 0;
        // Creates max(saved count, 2) rows. For example, 0 saved gives 2 blank rows, 1 saved gives
        // 2 rows with the first one filled, and 3 saved gives 3 filled rows.
        while (i < existingConditions.size() || i < 2) {
            addConditionRow();
            ++i;
        }

        int j = 0;
        // Fills rows by position from the saved list. The loop above has already made a row for
        // each saved entry.
        while (j < existingConditions.size()) {
            ((ConditionInputView) conditionRows.get(j)).getConditionTextView().setText((CharSequence) existingConditions.get(j));
            ++j;
        }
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
        // "Next" as soon as any row has text. "Skip" otherwise, including when there are
        // no rows.
        Iterator iterator = conditionRows.iterator();

        while (iterator.hasNext()) {
            ConditionInputView conditionInput = (ConditionInputView) iterator.next();
            if (!Strings.isNullOrEmpty(conditionInput.getConditionTextView().getText().toString())) {
                return getResources().getString(R.string.btn_next);
            }
        }

        return getResources().getString(R.string.btn_skip);
    }

    @Override
    protected boolean hasNavigationBar() {
        return true;
    }
}
