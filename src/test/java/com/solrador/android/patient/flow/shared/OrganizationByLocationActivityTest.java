/*
 * Walks one long route: Home looks up the organisation for the device's location and stores it in
 * PatientPreferences. The see-doctor button then leads to patient selection, and a result coming
 * back from the employer shortcut leads on to the organisation's membership page. locateDevice is
 * set again before each step that follows. Each link on the membership page is passed through
 * followed() to the WebViewClient, and the screen each link starts is collected in page order.
 */
package com.solrador.android.patient.flow.shared;

import static com.solrador.android.patient.flow.SignedInBackend.followed;
import static com.solrador.android.patient.flow.SignedInBackend.links;
import static com.solrador.android.patient.flow.SignedInBackend.locateDevice;
import static com.solrador.android.patient.flow.SignedInBackend.nextScreen;
import static com.solrador.android.patient.flow.SignedInBackend.waitFor;
import static com.solrador.android.patient.flow.visitation.shared.SeeDoctorNowTest.next;
import static com.solrador.android.patient.flow.visitation.shared.SeeDoctorNowTest.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.HomeActivity;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.flow.profile.employer.add.AddEmployerActivity;
import com.solrador.android.patient.flow.profile.employer.shortcut.EmployerShortcutActivity;
import com.solrador.android.patient.flow.profile.insurance.TakeInsuranceActivity;
import com.solrador.android.patient.flow.visitation.intake.SelectPatientActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Home looks up the health system where the device is (Olympia); seeing a doctor there as a
 * non-member opens its membership page, and each answer link resumes the sign-in route: agreeing
 * records membership of the multicare practice (on to its cobranding), the other answers record
 * none (on to the insurance prompt).
 */
public class OrganizationByLocationActivityTest extends SignedInTest {
    @Test
    public void theHealthSystemNearTheDeviceOpensOnTheWayToADoctor() throws Throwable {
        new SignedInBackend().signIn();
        Robolectric.buildActivity(AddEmployerActivity.class).setup(); // the sign-up's eligibility page gave the WebViews the session cookie
        PatientPreferences prefs = PatientPreferences.create(RuntimeEnvironment.getApplication());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home's location lookup finishes asynchronously, and its result is read from preferences,
        // hence the wait.
        locateDevice(47.05, -122.9);
        waitFor(() -> prefs.getOrganizationByLocation() != null);
        // Clearing the screens Home started by itself lets next() find only those started by the
        // button.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(R.id.see_md_btn).performClick();
        locateDevice(47.05, -122.9);
        SelectPatientActivity patient = next(SelectPatientActivity.class);
        ((RadioButton) patient.findViewById(R.id.patient_radio_inner_me)).setChecked(true);
        locateDevice(47.05, -122.9);
        // Result code 3 with no data is returned as if from the employer shortcut; this is what
        // moves the flow on to the organisation screen.
        shadowOf(patient).receiveResult(nextIntent(EmployerShortcutActivity.class), 3, null);

        OrganizationByLocationActivity activity = next(OrganizationByLocationActivity.class);
        assertEquals("PUGET MEDICAL GROUP", activity.getTitle().toString());
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        // The org_id and org_type in the query come from the organisation found for the device's
        // location.
        String page = "/health_systems/membership/?org_id=11&org_type=2&api_version=5";
        assertEquals(BuildProperties.getBaseUrl() + page, shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Other server pages load in the WebView without being intercepted.
        assertFalse(client.shouldOverrideUrlLoading(webView, BuildProperties.getBaseUrl() + "/health_systems/"));

        List<String> routes = new ArrayList<>();
        // Every answer link must be intercepted; its text is the message if one is not.
        for (String answer : links(page)) {
            assertTrue(answer, client.shouldOverrideUrlLoading(webView, followed(answer)));
            routes.add(nextScreen(activity));
        }
        // The first answer leads to cobranding, and the other two lead to the insurance prompt.
        assertEquals(List.of(CobrandingActivity.class.getName(), TakeInsuranceActivity.class.getName(), TakeInsuranceActivity.class.getName()), routes);
    }
}
