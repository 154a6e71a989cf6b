package com.solrador.android.patient.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.flow.onboarding.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The launcher routes a new user to the tutorial and a signed-in member to Home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoDApplication.class)
public class BlankActivityTest {

    private Intent launch() {
        BlankActivity activity = Robolectric.buildActivity(BlankActivity.class).create().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newUserSeesTheTutorial() {
        assertEquals(TutorialActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void signedInMemberGoesHome() {
        SessionManager.create(RuntimeEnvironment.getApplication()).saveSessionId("session-1");
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
    }
}
