/*
 * Opens a deep link through the launcher twice. Signed out, the link's query fills the sign-up
 * preferences and sets the SIGNUP flow, and the next screen is create account with the email and
 * birth date filled in. Signed in, a second link with a different first name only switches the
 * intake flow to PSYCH. The stored name stays, and the launcher goes on to Home.
 */
package com.solrador.android.patient.base;

import static com.solrador.android.patient.flow.SignedInBackend.openLink;
import static com.solrador.android.patient.flow.SignedInBackend.opened;
import static com.solrador.android.patient.flow.SignedInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.flow.FlowHelper.Flow;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * A link opened from the launcher: Branch's link data (the stand-in answers with the link's query)
 * fills sign-up for a signed-out user and opens create account; a signed-in member keeps his data,
 * gets the link's intake flow and goes on to Home.
 */
public class SplashActivityTest extends SignedInTest {
    /**
     * Each case appends its own intake value. The @ in the email is percent-encoded, so the form
     * must show it decoded.
     */
    private static final String LINK = "solradorpatient://open?firstName=Ann&lastName=Lee&email=ann%40example.org&dateOfBirth=1990-03-07&intake=";

    @Test
    public void linkFillsSignUpOrSetsTheIntakeFlow() throws Throwable {
        PatientPreferences prefs = PatientPreferences.create(RuntimeEnvironment.getApplication());
        Activity launcher = openLink(LINK + "SEE_MD_NOW");
        // The link data arrives asynchronously, so the test waits until the first name is stored.
        waitFor(() -> "Ann".equals(prefs.getFirstName()));
        CreateAccountActivity create = SignedInBackend.openNext(launcher, CreateAccountActivity.class);
        assertEquals("Ann Lee " + Flow.SIGNUP, prefs.getFirstName() + " " + prefs.getLastName() + " " + prefs.getFlow());
        assertEquals("ann@example.org", ((TextView) create.findViewById(R.id.email)).getText().toString());
        assertEquals("1990-03-07", ((TextView) create.findViewById(R.id.date_of_birth)).getText().toString());

        // Drains the intents from the first launch, so opened() below sees only the second
        // launch's.
        while (opened(launcher) != null) { }
        new SignedInBackend().signIn();
        // The first name is changed so the next assertion can show that the stored name is kept.
        launcher = openLink((LINK + "PSYCH").replace("Ann", "Bob"));
        waitFor(() -> prefs.getFlow() == Flow.PSYCH);
        assertEquals("Ann " + Flow.PSYCH, prefs.getFirstName() + " " + prefs.getFlow());
        assertEquals("HomeActivity", opened(launcher));
        // Home must be the only screen the second launch starts.
        assertNull(opened(launcher));
    }
}
