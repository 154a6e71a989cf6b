package com.solrador.android.patient.flow.shared;

import static com.solrador.android.patient.flow.SignedInBackend.links;
import static com.solrador.android.patient.flow.SignedInBackend.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrador.android.patient.R;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.di.JsonModule;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.flow.profile.insurance.TakeInsuranceActivity;
import com.solrador.android.patient.model.GetOrganizationByLocationResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The health system near the member shows its membership page; each answer link resumes the
 * sign-in route (no multicare practice on file: on to the insurance prompt).
 */
public class OrganizationByLocationActivityTest extends SignedInTest {
    @Test
    public void eachAnswerResumesTheSignInRoute() throws Throwable {
        SignedInBackend backend = new SignedInBackend().signIn();
        GetOrganizationByLocationResponse near = new JsonModule().getMapper().treeToValue(
                backend.call("health_systems.get_organization_by_location", "latitude", "47.61", "longitude", "-122.33"),
                GetOrganizationByLocationResponse.class);
        PatientPreferences.create(RuntimeEnvironment.getApplication()).setOrganizationByLocation(near);
        OrganizationByLocationActivity activity = Robolectric.buildActivity(OrganizationByLocationActivity.class).setup().get();
        assertEquals("PUGET MEDICAL GROUP", activity.getTitle().toString());
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        String page = "/health_systems/membership/?org_id=11&org_type=2&api_version=5";
        assertEquals(BuildProperties.getBaseUrl() + page, shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(webView, BuildProperties.getBaseUrl() + "/health_systems/"));

        for (String answer : links(page)) {
            assertTrue(answer, client.shouldOverrideUrlLoading(webView, answer));
            assertEquals(answer, TakeInsuranceActivity.class.getName(), nextScreen(activity));
        }
    }
}
