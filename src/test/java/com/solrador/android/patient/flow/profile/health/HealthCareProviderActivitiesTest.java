/*
 * Runs two Robolectric tests on a fresh application, without signing in through the backend. One
 * opens the current-provider screen with no provider on file and checks that its secondary button
 * starts add-employer flagged for a medical practice; the other answers yes on the
 * work-related-injury screen and checks that the answer is stored in patient preferences and that
 * intake goes on to the purpose of visit.
 */
package com.solrador.android.patient.flow.profile.health;

import static com.solrador.android.patient.flow.SignedInBackend.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.DoDApplication;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.flow.profile.employer.add.AddEmployerActivity;
import com.solrador.android.patient.flow.visitation.intake.PurposeOfVisitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The member's health care provider: with none on file the screen offers the practice page (where
 * EligibilityWebViewClientTest goes on). The work-related-injury answer is kept for intake.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoDApplication.class)
public class HealthCareProviderActivitiesTest {

    @Test
    public void noProviderOffersThePracticePage() throws Throwable {
        // A fresh application has no provider stored, so the screen opens in its empty state.
        CurrentHealthCareProviderActivity activity = Robolectric.buildActivity(CurrentHealthCareProviderActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_provider_view).getVisibility());
        // The empty view and the provider view are swapped: one visible, the other gone.
        assertEquals(View.GONE, activity.findViewById(R.id.provider_view).getVisibility());

        activity.findViewById(R.id.secondary_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddEmployerActivity.class.getName(), next.getComponent().getClassName());
        // The default false means the check passes only if the extra was actually set to true.
        assertTrue(next.getBooleanExtra("IS_FOR_MEDICAL_PRACTICE", false));
    }

    @Test
    public void workRelatedInjuryAnswerIsKeptForIntake() throws Throwable {
        WorkRelatedInjuryActivity activity = Robolectric.buildActivity(WorkRelatedInjuryActivity.class).setup().get();
        // Yes is the answer whose effects are checked below.
        activity.findViewById(R.id.yes_button).performClick();

        // The answer is kept in patient preferences, where intake can read it later.
        assertTrue(PatientPreferences.create(activity).isWorkRelatedInjury());
        // After answering, the next screen is the purpose of visit.
        assertEquals(PurposeOfVisitActivity.class.getName(), nextScreen(activity));
    }
}
