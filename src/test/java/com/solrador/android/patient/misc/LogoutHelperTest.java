package com.solrador.android.patient.misc;

import static com.solrador.android.patient.flow.SignedInBackend.opened;
import static com.solrador.android.patient.flow.SignedInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.AsyncTask;

import com.solrador.android.patient.base.HomeActivity;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;

import org.junit.Test;

/**
 * A forced logout (the server's code 1000) ends a stored session once: one cleared Home opens and
 * stays; with no session stored it does nothing.
 */
public class LogoutHelperTest extends SignedInTest {

    /** The Home the launcher opens, once the calls it queued on resume have come back. */
    private static HomeActivity launchHome() throws Exception {
        HomeActivity home = SignedInBackend.openNext(SignedInBackend.launcher().setup().get(), HomeActivity.class);
        AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... none) {
                return null;
            }
        }.execute();
        waitFor(() -> last.getStatus() == AsyncTask.Status.FINISHED);
        return home;
    }

    @Test
    public void secondLaunchOfANewUserStaysOnOneSignedOutHome() throws Exception {
        assertEquals("TutorialActivity", opened(SignedInBackend.launcher().setup().get()));
        assertNull(opened(launchHome()));
    }

    @Test
    public void forcedLogoutWhileSignedInOpensOneClearedHome() throws Throwable {
        new SignedInBackend().signIn().call("members.logout");
        HomeActivity home = launchHome();
        assertFalse(SessionManager.create(home).isLoggedIn());
        int homes = 0;
        for (String next; (next = opened(home)) != null; ) {
            homes += next.equals("HomeActivity") ? 1 : 0;
        }
        assertEquals(1, homes);
    }
}
