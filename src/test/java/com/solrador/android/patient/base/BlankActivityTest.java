/*
 * Launches BlankActivity through SignedInBackend.launcher(), checks that it finishes itself, and
 * reads the intent it started to see where it routes. With no session it goes to the tutorial, and
 * with a saved session id to Home. The last test has a member register on the create-account
 * screen, be signed out, sign in again on the sign-in screen, and then start at Home.
 */
package com.solrador.android.patient.base;

import static com.solrador.android.patient.flow.SignedInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.onboarding.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The launcher routes a new user to the tutorial and a signed-in member to Home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoDApplication.class)
public class BlankActivityTest {

    private Intent launch() throws Exception {
        BlankActivity activity = SignedInBackend.launcher().create().get();
        // The launcher only routes: it must finish itself rather than stay on the back stack.
        assertTrue(activity.isFinishing());
        // getNextStartedActivity removes the intent it returns, so each call reads one started
        // screen.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newUserSeesTheTutorial() throws Exception {
        assertEquals(TutorialActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void signedInMemberGoesHome() throws Exception {
        // Saving just a session id, with no server, is enough for the launcher to choose Home.
        SessionManager.create(RuntimeEnvironment.getApplication()).saveSessionId("session-1");
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void memberWhoRegisteredAndSignedInOnTheScreensStartsAtHome() throws Exception {
        SignedInBackend.startServer();
        try {
            // nanoTime makes the email unique, so running again against the same backend doesn't
            // hit the already-registered refusal.
            String email = "cat" + System.nanoTime() + "@example.org";
            CreateAccountActivity create = CreateAccountActivityTest.open();
            create.onDateSet(1990, 2, 3);
            CreateAccountActivityTest.submit(create, email, "Secret123", true);
            // Registration and sign-in are asynchronous, and the screen finishing is the sign that
            // they are done.
            waitFor(create::isFinishing);
            SessionManager session = SessionManager.create(create);
            assertTrue(session.isLoggedIn());

            // Signed out again, the member signs in on the sign-in screen.
            session.clear();
            SignInActivityTest.signIn(email, "Secret123");
            waitFor(session::isLoggedIn);
            // Drops the intents the create-account and sign-in screens started, so launch() reads
            // only the launcher's own.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
        } finally {
            SignedInBackend.stopServer();
        }
    }
}
