/*
 * Walks from the sign-in screen's help link to password recovery, building the recovery screen
 * from the intent sign-in started. A blank entry must raise the field error. A registered member's
 * email must then bring up a confirmation dialog whose button finishes the screen. The member is
 * registered first, so the server knows the address.
 */
package com.solrador.android.patient.base;

import static com.solrador.android.patient.flow.SignedInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.solrador.android.patient.R;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.widget.ActionDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The sign-in screen's help link opens password recovery; an empty email is refused, a member's
 * email gets the recovery link sent (users.request_password_recovery_link).
 */
public class RecoverPasswordActivityTest extends SignedInTest {
    @Test
    public void helpLinkSendsTheRecoveryLink() throws Throwable {
        // Signing in registers the member on the server; only the email is used after that.
        String email = new SignedInBackend().signIn().email();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.sign_in_help).performClick();
        RecoverPasswordActivity activity = Robolectric.buildActivity(RecoverPasswordActivity.class,
                shadowOf(signIn).getNextStartedActivity()).setup().get();
        EditText emailField = (EditText) activity.findViewById(R.id.recover_email);

        // A single space must count as empty, so the input is checked after trimming.
        emailField.setText(" ");
        activity.findViewById(R.id.recover_button).performClick();
        assertEquals("Email address is required", String.valueOf(emailField.getError()));

        emailField.setText(email);
        activity.findViewById(R.id.recover_button).performClick();
        // The recovery request is async, so the test waits until the confirmation dialog appears.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ActionDialog);
        ActionDialog sent = (ActionDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.recover_password_sent, email), sent.getMessageView().getText().toString());
        // The dialog's single button must finish the recovery screen.
        sent.getSingleButton().performClick();
        assertTrue(activity.isFinishing());
    }
}
