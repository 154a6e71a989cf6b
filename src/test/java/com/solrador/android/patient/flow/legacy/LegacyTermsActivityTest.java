/*
 * Checks the consent gate: with consent turned off on the backend, scheduling leads to the terms
 * screen. Accepting the terms there works only after the box is ticked, and the result is checked
 * both by the screen opened next and on the backend.
 */
package com.solrador.android.patient.flow.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.HomeActivity;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.flow.visitation.scheduled.SchedulePsychologistAppointmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A member who has not accepted the terms is sent to the terms screen when scheduling; the terms
 * are accepted only with the box ticked, and then scheduling is open to the member.
 */
public class LegacyTermsActivityTest extends SignedInTest {
    @Test
    public void termsAreAcceptedWithTheBoxTicked() throws Throwable {
        SignedInBackend backend = new SignedInBackend().signIn();
        // Turning consent off on the backend is what makes scheduling lead to the terms screen.
        backend.call("members.update_member_consent_preference", "consent", false);
        SchedulePsychologistAppointmentActivity schedule = Robolectric.buildActivity(SchedulePsychologistAppointmentActivity.class,
                new Intent()).setup().get();
        schedule.findViewById(R.id.schedule_button).performClick();
        SignedInBackend.locateDevice();
        assertEquals(LegacyTermsActivity.class.getName(), SignedInBackend.nextScreen(schedule));

        // The terms screen is built fresh from an empty intent, not from the intent that
        // scheduling started.
        LegacyTermsActivity terms = Robolectric.buildActivity(LegacyTermsActivity.class, new Intent()).setup().get();
        terms.findViewById(R.id.accept_button).performClick();
        // Accepting without the box ticked only shows an alert; no screen is opened.
        assertEquals("Please accept Terms of Service.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((CheckBox) terms.findViewById(R.id.terms_checkbox)).setChecked(true);
        terms.findViewById(R.id.accept_button).performClick();

        assertEquals(HomeActivity.class.getName(), SignedInBackend.nextScreen(terms));
        // Acceptance is also checked on the backend, through the member's unserviceable codes.
        assertFalse(backend.call("members.get_serviceability_info").at("/member_serviceability/member_unserviceable_codes").toString().contains("8"));
    }
}
