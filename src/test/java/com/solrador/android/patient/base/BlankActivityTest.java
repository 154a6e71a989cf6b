package com.solrador.android.patient.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.api.MemberApi;
import com.solrador.android.patient.config.BuildProperties;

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

    @Test
    public void memberWhoSignedInOnTheSignInScreenStartsAtHome() throws Exception {
        backend.StandInServer server = new backend.StandInServer();
        server.start(0);
        System.setProperty(BuildProperties.BASE_URL_PROPERTY, server.baseUrl());
        try {
            SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
            MemberApi.create(signIn).register("cat@example.org", "Secret123", "1990-02-03", new ApiCallback<Object>() {
                @Override public void onSuccess(Object result) {
                }

                @Override protected void onError(Throwable error) {
                }
            });
            ((EditText) signIn.findViewById(R.id.email)).setText("cat@example.org");
            ((EditText) signIn.findViewById(R.id.password)).setText("Secret123");
            SessionManager session = SessionManager.create(signIn);
            for (int i = 0; i < 500 && !session.isLoggedIn(); i++) {
                if (i == 50) {
                    signIn.findViewById(R.id.sign_in_button).performClick();
                }
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(session.isLoggedIn());
            assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
        } finally {
            server.stop();
            System.clearProperty(BuildProperties.BASE_URL_PROPERTY);
        }
    }
}
