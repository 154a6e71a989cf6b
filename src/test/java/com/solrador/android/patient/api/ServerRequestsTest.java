/*
 * Starts the signed-in backend and signs in, then opens HowItWorksActivity and stores "fall-flu"
 * through TokenCache. It taps the pricing cell once before any access token exists. It then
 * refreshes the token and waits until its expiry is in the future. Next it switches the default
 * locale to Turkish and taps again. It checks that the Recipients service kept exactly one event,
 * whose data carries the upper-case name, the campaign and the member id. The finally block
 * restores the JVM-wide locale and stops the server even when an assertion fails.
 */
package com.solrador.android.patient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.DoDApplication;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.shared.informational.HowItWorksActivity;
import com.solrador.android.patient.misc.TokenCache;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Marketing events: the pricing cell sends an event to the Recipients service with the OAuth token
 * that Home fetches; sent before there is a token, the service refuses it. The event name is
 * upper-cased the same way under any device language (here Turkish, whose "i" upper-cases to "İ").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoDApplication.class)
public class ServerRequestsTest {

    @Test
    public void pricingEventReachesTheRecipientsServiceOnceThereIsAToken() throws Throwable {
        // Locale.setDefault is JVM-wide, so the original is saved here and put back in finally.
        Locale deviceLocale = Locale.getDefault();
        SignedInBackend.startServer();
        try {
            new SignedInBackend().signIn();
            HowItWorksActivity screen = Robolectric.buildActivity(HowItWorksActivity.class).setup().get();
            PatientPreferences prefs = PatientPreferences.create(screen);
            // The stored value is what later shows up as campaign_id in the event data.
            TokenCache.storeToken("fall-flu", prefs);
            // This first tap comes before any access token, so the count of 1 checked below shows
            // it was refused.
            screen.findViewById(R.id.product_pricing).performClick();

            ServerRequests.refreshTokenIfExpired(prefs);
            // Waits for the refresh to store an expiry later than now, which means a token is in
            // place.
            assertTrue(SignedInBackend.waitFor(() -> prefs.getExperianAccessTokenExpiry() > System.currentTimeMillis()));
            // Turkish is set only for the second tap. Upper-casing "pricing" under this locale
            // would give a dotted İ.
            Locale.setDefault(new Locale("tr", "TR"));
            screen.findViewById(R.id.product_pricing).performClick();
            // The boolean here is ignored. An empty list fails the size assertion below instead.
            SignedInBackend.waitFor(() -> !SignedInBackend.server().recipients().isEmpty());

            List<Map<String, Object>> received = SignedInBackend.server().recipients();
            assertEquals("only the event sent with the token is taken", 1, received.size());
            assertEquals("1001", received.get(0).get("apiPostId"));
            List<?> data = (List<?>) received.get(0).get("data");
            // An exact match with ASCII "PRICING" fails if the name was upper-cased with the
            // Turkish default locale.
            assertTrue(data.contains(Map.of("name", "event_name", "value", "PRICING")));
            assertTrue(data.contains(Map.of("name", "campaign_id", "value", "fall-flu")));
            assertTrue(data.contains(Map.of("name", "member_id", "value", String.valueOf(SessionManager.create(screen).getMemberId()))));
        } finally {
            Locale.setDefault(deviceLocale);
            SignedInBackend.stopServer();
        }
    }
}
