package com.solrador.android.patient.base;

import static com.solrador.android.patient.flow.SignedInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.flow.profile.employer.shortcut.EmployerShortcutActivity;
import com.solrador.android.patient.model.Employer;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The employer link, opened as the device opens it, loads the member's potential employers and
 * opens the employer shortcut over Home. When the server has ended the session (code 1000) the member is signed out instead
 * and lands on a cleared Home.
 */
public class DeeplinkActivityTest extends SignedInTest {
    @Test
    public void employersOpenTheShortcutOverHome() throws Throwable {
        new SignedInBackend().signIn();
        DeeplinkActivity activity = (DeeplinkActivity) SignedInBackend.openLink("solradorpatient://employer");
        waitFor(activity::isFinishing);

        // Last started comes first: the shortcut over Home.
        Intent shortcut = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmployerShortcutActivity.class.getName(), shortcut.getComponent().getClassName());
        List<Employer> employers = shortcut.getParcelableArrayListExtra("employer_list_key");
        assertEquals(4, employers.size());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void endedSessionSignsTheMemberOut() throws Throwable {
        SignedInBackend backend = new SignedInBackend().signIn();
        backend.call("members.logout");
        DeeplinkActivity activity = Robolectric.buildActivity(DeeplinkActivity.class).setup().get();
        waitFor(activity::isFinishing);

        assertFalse(SessionManager.create(activity).isLoggedIn());
        // Last started comes first: the screen's fallback, then the sign-out's cleared Home.
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
