package com.solrador.android.patient.flow.visitation.intake;

import static com.solrador.android.patient.flow.visitation.shared.SeeDoctorNowTest.dialog;
import static com.solrador.android.patient.flow.visitation.shared.SeeDoctorNowTest.next;
import static com.solrador.android.patient.flow.visitation.shared.SeeDoctorNowTest.nextIntent;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.DoDApplication;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.flow.shared.medicine.MedicationsActivity;
import com.solrador.android.patient.flow.shared.pharmacy.PharmacyListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The screening exercise saves each answer under GAD_7 / PHQ_9 and, once done, hands over to the
 * step after the intake instead of starting the flow again; a work injury asks its date first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoDApplication.class)
public class PsychExerciseActivityTest {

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
        prefs.setCurrentFlow(FlowHelper.Flow.PSYCH_LOGGED_IN, last.mixpanel);

        last.findViewById(R.id.option_3_button).performClick();
        dialog("Getting\nThere!").getPositiveButton().performClick();
        next(PsychExerciseActivity.class).findViewById(R.id.option_2_button).performClick();
        next(PsychExerciseActivity.class);
        question(15).findViewById(R.id.option_4_button).performClick();

        nextIntent(PharmacyListActivity.class);
        int key = last.getFlowId();
        assertArrayEquals(new int[]{0, 0, 0, 0, 0, 0, 2}, prefs.loadIntArray(key, "GAD_7"));
        assertArrayEquals(new int[]{1, 0, 0, 0, 0, 0, 0, 0, 3}, prefs.loadIntArray(key, "PHQ_9"));

        prefs.setCurrentFlow(FlowHelper.Flow.SEE_MD_NOW_LOGGED_IN, last.mixpanel);
        prefs.setWorkRelatedInjury(true);
        PurposeOfVisitActivity purpose = Robolectric.buildActivity(PurposeOfVisitActivity.class).setup().get();
        shadowOf(purpose).clickMenuItem(1);
        DateTimeOfInjuryActivity injury = next(DateTimeOfInjuryActivity.class);
        shadowOf(injury).clickMenuItem(1);
        next(MedicationsActivity.class);
    }
}
