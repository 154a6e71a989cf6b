/*
 * Opens CreateAccountActivity as the tutorial's sign-up button does, and drives it through submit.
 * submit fills email, password and the terms checkbox, then taps create; the date of birth comes
 * only from onDateSet. The first test sends bad input in the order the screen checks it: a
 * rejected password, then a missing date, then unchecked terms. It checks each error and that
 * nobody gets signed in. The second test registers a unique email and checks the session, the
 * stored token and the two screens opened. It then submits the same email again and expects the
 * server's refusal in an ActionDialog.
 */
package com.solrador.android.patient.base;

import static com.solrador.android.patient.flow.SignedInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solrador.android.patient.R;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.flow.onboarding.TutorialActivity;
import com.solrador.android.patient.flow.shared.BasicInfoActivity;
import com.solrador.android.patient.widget.ActionDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Create account: the password rule, date of birth and terms stop the form; good input registers,
 * signs in and (sign-up flow) opens Home and basic info; a taken email shows the server's error.
 */
public class CreateAccountActivityTest extends SignedInTest {
    /** The screen as the tutorial's sign-up button opens it. */
    static CreateAccountActivity open() {
        // Taking the intent from the tutorial's click gives the screen the same extras as the real
        // sign-up flow.
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        tutorial.findViewById(R.id.btn_sign_up).performClick();
        Intent intent = shadowOf(tutorial).getNextStartedActivity();
        return Robolectric.buildActivity(CreateAccountActivity.class, intent).setup().get();
    }

    /**
     * The date of birth is not set here, so each caller sets it first with onDateSet when it wants
     * one.
     */
    static void submit(CreateAccountActivity activity, String email, String password, boolean terms) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        ((CheckBox) activity.findViewById(R.id.create_account_terms_checkbox)).setChecked(terms);
        activity.findViewById(R.id.create_account_button).performClick();
    }

    @Test
    public void badInputShowsItsErrorAndSendsNothing() {
        CreateAccountActivity activity = open();
        EditText dateOfBirth = (EditText) activity.findViewById(R.id.date_of_birth);
        // The count is taken first so the check stays relative to dialogs shown earlier in the
        // run.
        int shown = ShadowDialog.getShownDialogs().size();

        // "password1" breaks the password rule, which shows a dialog and stops the form.
        submit(activity, "ann@example.com", "password1", true);
        // The password dialog returns before the empty date of birth is checked.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // No date error shows that validation stopped before it reached the date of birth.
        assertNull(dateOfBirth.getError());

        submit(activity, "ann@example.com", "Passw0rd", true);
        // "Passw0rd" passes the password rule, so the empty date of birth is checked next and
        // marks its field.
        assertEquals("Date of Birth is required", String.valueOf(dateOfBirth.getError()));

        activity.onDateSet(1990, 3, 7);
        // Setting a date clears the error on its field.
        assertNull(dateOfBirth.getError());
        submit(activity, "ann@example.com", "Passw0rd", false);
        // With password and date valid, the unchecked terms box is the only thing left that stops
        // the form.
        assertEquals("Please accept Terms of Service.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // None of the three stopped submissions signed anyone in.
        assertFalse(SessionManager.create(activity).isLoggedIn());
    }

    @Test
    public void goodInputRegistersSignsInAndOpensHomeThenBasicInfo() throws Exception {
        // The unique email lets this test register successfully whenever it runs against the same
        // backend.
        String email = "ann" + System.nanoTime() + "@example.org";
        CreateAccountActivity activity = open();
        activity.onDateSet(1990, 3, 7);
        submit(activity, email, "Passw0rd", true);
        // The screen finishes only after registration and sign-in have come back from the server.
        waitFor(activity::isFinishing);

        SessionManager session = SessionManager.create(activity);
        assertTrue(session.isLoggedIn());
        assertEquals(email, session.getEmail());
        assertEquals("stand-in-mixpanel-token", PatientPreferences.create(activity).getMixpanelToken());
        // Last started comes first: basic info over Home.
        assertEquals(BasicInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Home was started before basic info, so it is read second.
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A second sign-up with the same email gets the server's refusal.
        session.clear();
        // The same email is submitted on a fresh screen, with a different date of birth.
        CreateAccountActivity again = open();
        again.onDateSet(1991, 4, 8);
        submit(again, email, "Passw0rd", true);
        // The refusal arrives asynchronously, so this waits until an ActionDialog is the latest
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ActionDialog);
        assertEquals("Email already registered.", ((ActionDialog) ShadowDialog.getLatestDialog()).getMessageView().getText().toString());
        // The refused sign-up leaves the cleared session signed out.
        assertFalse(session.isLoggedIn());
    }
}
