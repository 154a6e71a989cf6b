/*
 * Drives the intake screens under Robolectric, building each activity directly and following what
 * it starts through the shared dialog, next and nextIntent helpers. The first test signs in
 * through SignedInBackend and lets Home settle before the patient step. The second writes the
 * session and flow into preferences itself and opens the exercise at chosen question numbers. It
 * then reads the saved score arrays back under the flow id.
 */
package com.solrador.android.patient.flow.visitation.intake;

import static com.solrador.android.patient.flow.SignedInBackend.locateDevice;
import static com.solrador.android.patient.flow.SignedInBackend.waitFor;
import static com.solrador.android.patient.flow.visitation.shared.SeeDoctorNowTest.dialog;
import static com.solrador.android.patient.flow.visitation.shared.SeeDoctorNowTest.next;
import static com.solrador.android.patient.flow.visitation.shared.SeeDoctorNowTest.nextIntent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.HomeActivity;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.flow.profile.employer.shortcut.EmployerShortcutActivity;
import com.solrador.android.patient.flow.shared.EnterCouponActivity;
import com.solrador.android.patient.flow.shared.medicine.MedicationsActivity;
import com.solrador.android.patient.flow.shared.pharmacy.PharmacyListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Who the visit is for (nothing chosen is refused, "someone else" needs an account of their own,
 * the price dialog offers a coupon), and the screening exercise, which saves each answer under
 * GAD_7 / PHQ_9 and hands over to the step after the intake; a work injury asks its date first.
 */
public class IntakeStepsTest extends SignedInTest {
    @Test
    public void choosingThePatientThenApplyingACouponFromThePriceDialog() throws Throwable {
        SignedInBackend backend = new SignedInBackend().signIn();
        PatientPreferences prefs = PatientPreferences.create(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(HomeActivity.class).setup();
        locateDevice();
        // Blocks until the asynchronous start-up set off by Home and the located device has stored
        // an on-demand call segment in the preferences.
        waitFor(() -> prefs.getOnDemandCallSegment() != null);
        // Clears the activities Home started, so nextIntent below sees only what patient selection
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        SelectPatientActivity patient = Robolectric.buildActivity(SelectPatientActivity.class).setup().get();
        // Pressing next with neither choice checked puts the error on the someone-else radio
        // button.
        patient.findViewById(R.id.next).performClick();
        assertEquals("Patient should be selected", String.valueOf(((RadioButton) patient.findViewById(R.id.patient_radio_inner_else)).getError()));
        ((RadioButton) patient.findViewById(R.id.patient_radio_inner_else)).setChecked(true);
        dialog("Create New Account").getSingleButton().performClick();
        nextIntent(HomeActivity.class);

        // the member is not covered by one of the employers offered: eligibility is settled
        ((RadioButton) patient.findViewById(R.id.patient_radio_inner_me)).setChecked(true);
        locateDevice();
        // receiveResult hands code 2 with no data to the selection screen's onActivityResult, as
        // if the employer shortcut had finished.
        shadowOf(patient).receiveResult(nextIntent(EmployerShortcutActivity.class), 2, null);

        // A fresh selection screen is built, and the price dialog read next is the latest one
        // shown after it.
        Robolectric.buildActivity(SelectPatientActivity.class).setup();
        com.solrador.android.patient.widget.ActionDialog price = dialog("Let's Get Started!");
        assertTrue(price.getMessageView().getText().toString().endsWith("only costs $49.00."));
        price.getExtraLinkView().performClick();

        EnterCouponActivity coupon = next(EnterCouponActivity.class);
        EditText code = coupon.findViewById(R.id.coupon_input);
        // An empty code is refused on the field itself and an unknown one through an Oops dialog.
        // A known code typed in lower case is reported back in upper case.
        coupon.findViewById(R.id.submit_button).performClick();
        assertEquals("Coupon code is required", String.valueOf(code.getError()));
        code.setText("NOSUCHCODE");
        coupon.findViewById(R.id.submit_button).performClick();
        assertEquals("Invalid coupon.", dialog("Oops!").getMessageView().getText().toString());
        code.setText("save10");
        coupon.findViewById(R.id.submit_button).performClick();
        assertEquals("Coupon SAVE10 applied.", dialog("Woo\nHoo!").getMessageView().getText().toString());
    }

    /**
     * Opens the exercise straight at a question number, skipping the ones before it.
     */
    private static PsychExerciseActivity question(int number) {
        return Robolectric.buildActivity(PsychExerciseActivity.class, new Intent(RuntimeEnvironment.getApplication(), PsychExerciseActivity.class)
                .putExtra("QUESTION_NUMBER", number)).setup().get();
    }

    @Test
    public void answersAreSavedAndTheExerciseLeadsOnAfterTheIntake() throws Throwable {
        SessionManager.create(RuntimeEnvironment.getApplication()).saveSessionId("session-1");
        PatientPreferences prefs = PatientPreferences.create(RuntimeEnvironment.getApplication());
        prefs.setBasicInfoAdded(true);
        PsychExerciseActivity last = question(6);
        // The flow is set only after the activity exists because setCurrentFlow takes that
        // activity's mixpanel.
        prefs.setCurrentFlow(FlowHelper.Flow.PSYCH_LOGGED_IN, last.mixpanel);

        last.findViewById(R.id.option_3_button).performClick();
        // Answering this question raises an intermission dialog whose positive button opens the
        // following question.
        dialog("Getting\nThere!").getPositiveButton().performClick();
        next(PsychExerciseActivity.class).findViewById(R.id.option_2_button).performClick();
        // The question after that is only opened, not answered, before question 15 is built
        // directly.
        next(PsychExerciseActivity.class);
        question(15).findViewById(R.id.option_4_button).performClick();

        nextIntent(PharmacyListActivity.class);
        int key = last.getFlowId();
        // Each option button stores its number minus one, and questions count from 0, with GAD_7
        // at 0–6 and PHQ_9 at 7–15. Option 3 on question 6 gives GAD_7[6]=2, option 2 on question
        // 7 gives PHQ_9[0]=1, and option 4 on question 15 gives PHQ_9[8]=3. Unanswered slots stay
        // 0.
        assertArrayEquals(new int[]{0, 0, 0, 0, 0, 0, 2}, prefs.loadIntArray(key, "GAD_7"));
        assertArrayEquals(new int[]{1, 0, 0, 0, 0, 0, 0, 0, 3}, prefs.loadIntArray(key, "PHQ_9"));

        prefs.setCurrentFlow(FlowHelper.Flow.SEE_MD_NOW_LOGGED_IN, last.mixpanel);
        prefs.setWorkRelatedInjury(true);
        PurposeOfVisitActivity purpose = Robolectric.buildActivity(PurposeOfVisitActivity.class).setup().get();
        // Menu item id 1 moves the intake screens on. With a work injury flagged, purpose of visit
        // goes to the injury date screen before medications.
        shadowOf(purpose).clickMenuItem(1);
        DateTimeOfInjuryActivity injury = next(DateTimeOfInjuryActivity.class);
        shadowOf(injury).clickMenuItem(1);
        next(MedicationsActivity.class);
    }
}
