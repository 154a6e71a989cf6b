package com.solrador.android.patient.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.flow.FlowHelper.Flow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Branch's link data: a signed-out member's fields are stored and the sign-up flow starts at
 * create account; a signed-in member keeps his data, gets the link's intake flow and goes Home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoDApplication.class)
public class SplashActivityTest {

    /** Branch answers the session start with the link's data. */
    private static String open(String linkData) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        DeeplinkListener.create(splash).onInitFinished(new JSONObject(linkData), null);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void linkDataFillsSignUpOrOpensHome() throws Exception {
        PatientPreferences prefs = PatientPreferences.create(RuntimeEnvironment.getApplication());
        SessionManager session = SessionManager.create(RuntimeEnvironment.getApplication());

        assertEquals(CreateAccountActivity.class.getName(), open("{\"intake\": \"SEE_MD_NOW\", \"firstName\": \"Ann\", \"lastName\": \"Lee\","
                + " \"email\": \"ann@example.org\", \"phone\": \"2065550100\", \"gender\": \"F\", \"dateOfBirth\": \"1990-03-07\"}"));
        assertEquals("Ann Lee ann@example.org 2065550100 F 1990-03-07", prefs.getFirstName() + " " + prefs.getLastName() + " "
                + session.getEmail() + " " + prefs.getPhoneNumber() + " " + prefs.getGender() + " " + prefs.getDateOfBirth());
        assertEquals(Flow.SIGNUP, prefs.getFlow());

        session.saveSessionId("session-1");
        assertEquals(HomeActivity.class.getName(), open("{\"intake\": \"PSYCH\", \"firstName\": \"Bob\"}"));
        assertEquals("Ann", prefs.getFirstName());
        assertEquals(Flow.PSYCH, prefs.getFlow());
    }
}
