/*
 * Runs GCM registration against the test server and checks where the token lands. It signs in,
 * builds the launcher, refreshes the access token the recipients step needs and waits for it. Then
 * it runs GcmRegisterTask directly and polls until both the member's app_token and a recipient
 * record appear. Finally it checks the token's prefix, the member's stored token, the PRID saved
 * in preferences, and the recipient's post id and data pairs.
 */
package com.solrador.android.patient.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrador.android.patient.api.MemberApi;
import com.solrador.android.patient.api.ServerRequests;
import com.solrador.android.patient.base.BlankActivity;
import com.solrador.android.patient.base.DoDApplication;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.flow.SignedInBackend;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * GCM registration as the launcher starts it (Play services are missing under Robolectric, so the
 * test runs the registrar's task itself): the GCM token goes to the push registration service,
 * to the member account and, with the recipient data, to the marketing service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoDApplication.class)
public class GcmRegistrarTest {

    @Test
    public void theGcmTokenReachesTheMemberAccountAndTheRecipientsService() throws Throwable {
        // The server is started here and stopped in finally, so a failed assertion still leaves no
        // server running for the next test.
        SignedInBackend.startServer();
        try {
            new SignedInBackend().signIn();
            int member = SessionManager.create(RuntimeEnvironment.getApplication()).getMemberId();
            BlankActivity activity = SignedInBackend.launcher().create().get();
            PatientPreferences prefs = PatientPreferences.create(activity);
            ServerRequests.refreshTokenIfExpired(prefs);
            // The registrar only runs once this token is in preferences.
            SignedInBackend.waitFor(() -> prefs.getExperianAccessToken() != null);

            GcmRegistrar registrar = new GcmRegistrar(activity, MemberApi.create(activity), SessionManager.create(activity));
            new GcmRegisterTask(registrar).execute();
            // The two results arrive separately, so the poll waits for both.
            SignedInBackend.waitFor(() -> SignedInBackend.server().memberData(member, "app_token") != null
                    && !SignedInBackend.server().recipients().isEmpty());

            String token = registrar.getRegistrationId();
            assertTrue(token.startsWith("gcm-"));
            assertEquals(token, SignedInBackend.server().memberData(member, "app_token"));
            assertTrue(prefs.getExperianPrid().startsWith("PRID-"));
            Map<String, Object> recipient = SignedInBackend.server().recipients().get(0);
            assertEquals("2001", recipient.get("apiPostId"));
            // The data list holds name/value maps; contains uses map equality, so the pairs' order
            // in the list does not matter.
            assertTrue(((List<?>) recipient.get("data")).contains(Map.of("name", "PRID", "value", prefs.getExperianPrid())));
            assertTrue(((List<?>) recipient.get("data")).contains(Map.of("name", "member_id", "value", String.valueOf(member))));
        } finally {
            SignedInBackend.stopServer();
        }
    }
}
