/*
 * Checks sign-in, reached from the tutorial, against the test backend. A member is registered and
 * given a card through RPC. The app's session is then cleared so the app starts signed out. A
 * wrong password must show the server's message and leave the session empty. The right one must
 * store the email and the card's last four digits and start Home. signIn() builds each screen from
 * the intent the one before it started, so the navigation is tested too.
 */
package com.solrador.android.patient.base;

import static com.solrador.android.patient.flow.SignedInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.braintreegateway.encryption.Braintree;
import com.solrador.android.patient.R;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.flow.onboarding.TutorialActivity;
import com.solrador.android.patient.widget.ActionDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sign in from the tutorial: a wrong password shows the server's error; the right one stores the
 * session, fetches the card on file and, in the sign-up flow, opens Home.
 */
public class SignInActivityTest extends SignedInTest {
    /** The screen as the tutorial's sign-in button opens it, with the credentials typed in. */
    static SignInActivity signIn(String email, String password) {
        // A new tutorial is built on each call, so its only started intent is the one for the
        // sign-in screen.
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        tutorial.findViewById(R.id.btn_sign_in).performClick();
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class,
                shadowOf(tutorial).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        // The click only sends the request; callers poll the looper for its result.
        activity.findViewById(R.id.sign_in_button).performClick();
        return activity;
    }

    @Test
    public void wrongPasswordShowsTheServersErrorRightOneSignsInAndGoesHome() throws Throwable {
        SignedInBackend backend = new SignedInBackend().signIn();
        Braintree cipher = new Braintree(BuildProperties.getPublicKey());
        // The card is saved on the server before sign-in, so the app has to fetch it after logging
        // in.
        backend.call("members.save_credit_card", "card_number", cipher.encrypt("4111111111111111"), "cvv", cipher.encrypt("123"),
                "expiration_month", cipher.encrypt("11"), "expiration_year", cipher.encrypt("2099"), "zipcode", "98101");
        SessionManager session = SessionManager.create(RuntimeEnvironment.getApplication());
        // Clears what signIn() stored in the app, which signs the app out while the server account
        // stays.
        session.clear();

        // One character off the registered password, Secret123.
        signIn(backend.email(), "Secret124");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ActionDialog);
        assertEquals("Wrong email or password.", ((ActionDialog) ShadowDialog.getLatestDialog()).getMessageView().getText().toString());
        assertFalse(session.isLoggedIn());

        SignInActivity activity = signIn(backend.email(), "Secret123");
        PatientPreferences prefs = PatientPreferences.create(activity);
        // Card details arrive from a later async call, so the test waits for them before the
        // session checks.
        waitFor(() -> prefs.getCardLast4() != null);
        assertEquals(backend.email(), session.getEmail());
        // Only the last four digits of the card are kept.
        assertEquals("1111", prefs.getCardLast4());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }
}
