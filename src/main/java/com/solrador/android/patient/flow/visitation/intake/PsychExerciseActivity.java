/*
 * Shows one of sixteen screening questions per launch and records the answer chosen with four
 * buttons. The QUESTION_NUMBER extra picks the question. Numbers 0 to 6 fill a seven-slot array
 * saved under GAD_7, and numbers 7 to 15 fill a nine-slot array saved under PHQ_9. Each answer is
 * written to flowStateStore at once, and onCreate reloads both arrays, so the next question,
 * opened as a fresh launch through openPsychExercise, keeps the earlier answers. After question 6
 * a dialog offers to continue or skip, and after question 15 the flow moves on through
 * handleAccountStatus.
 */
package com.solrador.android.patient.flow.visitation.intake;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.widget.ActionCallback;

public class PsychExerciseActivity extends FlowProgressActivity {


    private Button option1Button;
    private Button option2Button;
    private Button option3Button;
    private Button option4Button;
    private TextView headerText;
    private TextView questionText;
    /**
     * The 0-based index into questionTexts, read from the launching intent. The title switch
     * covers 0 to 15.
     */
    int questionNumber;
    /**
     * Holds one answer for each of questions 0 to 6. Each answer is 0 to 3, from the option
     * buttons.
     */
    private int[] gad7Answers;
    /**
     * Holds one answer for each of questions 7 to 15, stored at index questionNumber minus 7.
     */
    private int[] phq9Answers;

    /**
     * Order matters here. The first seven entries belong to the first exercise and the remaining
     * nine to the second, which matches the boundary at 7 used in recordAnswer, onCreate and
     * goToNextStep.
     */
    private static final String[] questionTexts = {
            "Feeling nervous anxious\nor on edge",
            "Not being able to stop or\ncontrol worrying",
            "Worrying too much about\ndifferent things",
            "Trouble relaxing",
            "Being so restless that it\nis hard to sit still",
            "Becoming easily annoyed\nor irritable",
            "Feeling afraid as if something\nawful might happen",
            "Little interest or pleasure\nin doing things",
            "Feeling down, depressed\nor hopeless",
            "Trouble falling or staying\nasleep, or sleeping too much",
            "Feeling tired or having\nlittle energy",
            "Poor appetite or\novereating",
            "Feeling bad about yourself -\nor that you are a failure\nor have let yourself or your\nfamily down",
            "Trouble concentrating on\nthings, such as reading the\nnewspaper or watching\ntelevision",
            "Moving or speaking so slowly\nthat other people could have\nnoticed? Or the opposite -\nbeing so fidgety or restless\nthat you have been moving around\na lot more than usual",
            "Thoughts that you would be\nbetter off dead or of hurting\nyourself in some way",
    };

    /**
     * There are three outcomes by position. The last question (15, from questionTexts.length - 1)
     * saves the second array and leaves the exercises. Question 6 saves the first array and asks
     * whether to continue. Any other question launches the next number.
     */
    final void goToNextStep() {
        if (questionNumber == questionTexts.length - 1) {
            flowStateStore.saveIntArray(phq9Answers, getFlowId(), "PHQ_9");
            ActivityLauncher.handleAccountStatus(this, sessionManager, flowStateStore);
        } else if (questionNumber == 6) {
            // This save repeats the one in recordAnswer. In the dialog, Continue opens question 7,
            // and Skip leaves the exercises without touching the second array.
            flowStateStore.saveIntArray(gad7Answers, getFlowId(), "GAD_7");
            DialogHelper.showDialogWithActions(
                this,
                "GETTING\nTHERE!",
                "Just a few more\nquestions to go.",
                "Continue",
                "Skip",
                new ActionCallback() {
                    @Override
                    public void onAction() {
                        ActivityLauncher.openPsychExercise(PsychExerciseActivity.this, questionNumber+1);
                    }
                },
                new ActionCallback() {
                    @Override
                    public void onAction() {
                        ActivityLauncher.handleAccountStatus(PsychExerciseActivity.this, sessionManager, flowStateStore);
                    }
                },
                false,
                "Screening Test Modal 2"
            );
        } else {
            ActivityLauncher.openPsychExercise(this, questionNumber+1);
        }
    }

    /**
     * Stores answer 0 to 3 for the current question and saves the whole array it belongs to.
     * Example: an answer to question 9 lands in phq9Answers[2], and the array is saved under
     * PHQ_9.
     */
    final void recordAnswer(int answer) {
        if (questionNumber < 7) {
            gad7Answers[questionNumber] = answer;
            flowStateStore.saveIntArray(gad7Answers, getFlowId(), "GAD_7");
        } else {
            phq9Answers[questionNumber - 7] = answer;
            flowStateStore.saveIntArray(phq9Answers, getFlowId(), "PHQ_9");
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psych_exercise);

        this.questionNumber = getIntent().getExtras().getInt("QUESTION_NUMBER");

        this.headerText = (TextView) findViewById(R.id.header_text);
        this.questionText = (TextView) findViewById(R.id.question_text);

        this.option1Button = (Button) findViewById(R.id.option_1_button);
        this.option2Button = (Button) findViewById(R.id.option_2_button);
        this.option3Button = (Button) findViewById(R.id.option_3_button);
        this.option4Button = (Button) findViewById(R.id.option_4_button);

        // Both arrays are loaded on every launch so that answers to earlier questions are kept. An
        // array missing from the store starts as zeros of the right length.
        gad7Answers = flowStateStore.loadIntArray(getFlowId(), "GAD_7");
        if (gad7Answers == null) {
            gad7Answers = new int[7];
        }

        phq9Answers = flowStateStore.loadIntArray(getFlowId(), "PHQ_9");
        if (phq9Answers == null) {
            phq9Answers = new int[9];
        }

        // The header wording switches at question 7, where the second exercise begins.
        if (this.questionNumber < 7) {
            headerText.setText("Over the last 2 weeks or more,\nhave you noticed the following?");
        } else {
            headerText.setText("Over the last 2 weeks, how often\nhave you been bothered by\nthe following problems?");
        }

        // Titles run from 1a to 1g for questions 0 to 6 and from 2a to 2i for questions 7 to 15.
        // Any other number leaves the title unchanged.
        switch (questionNumber) {
            case 0:
                this.setTitle("Exercise 1a");
                break;
            case 1:
                this.setTitle("Exercise 1b");
                break;
            case 2:
                this.setTitle("Exercise 1c");
                break;
            case 3:
                this.setTitle("Exercise 1d");
                break;
            case 4:
                this.setTitle("Exercise 1e");
                break;
            case 5:
                this.setTitle("Exercise 1f");
                break;
            case 6:
                this.setTitle("Exercise 1g");
                break;
            case 7:
                this.setTitle("Exercise 2a");
                break;
            case 8:
                this.setTitle("Exercise 2b");
                break;
            case 9:
                this.setTitle("Exercise 2c");
                break;
            case 10:
                this.setTitle("Exercise 2d");
                break;
            case 11:
                this.setTitle("Exercise 2e");
                break;
            case 12:
                this.setTitle("Exercise 2f");
                break;
            case 13:
                this.setTitle("Exercise 2g");
                break;
            case 14:
                this.setTitle("Exercise 2h");
                break;
            case 15:
                this.setTitle("Exercise 2i");
                break;
        }
        questionText.setText(questionTexts[questionNumber]);

        // The buttons map in order to answers 0, 1, 2 and 3. Each one records its answer before
        // moving on, so the saved array is current when the next screen loads it.
        option1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordAnswer(0);
                goToNextStep();
            }
        });

        option2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordAnswer(1);
                goToNextStep();
            }
        });

        option3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordAnswer(2);
                goToNextStep();
            }
        });

        option4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordAnswer(3);
                goToNextStep();
            }
        });
    }

    @Override
    protected View.OnClickListener createClickListener() {
        // No Next listener is supplied. Within this class, questions advance only through the
        // option buttons.
        return null;
    }

    @Override
    protected boolean hasNavigationBar() {
        return true;
    }
}
