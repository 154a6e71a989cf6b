package com.solrador.android.patient.flow.profile.employer.add;

import static com.solrador.android.patient.flow.SignedInBackend.links;
import static com.solrador.android.patient.flow.SignedInBackend.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.DoDApplication;
import com.solrador.android.patient.base.HomeActivity;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.profile.employer.CurrentEmployerActivity;
import com.solrador.android.patient.flow.profile.health.HealthCareProviderSuccessActivity;
import com.solrador.android.patient.flow.shared.CobrandingActivity;
import com.solrador.android.patient.misc.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The links of the eligibility page the stand-in serves, followed in the add-employer screen: pages
 * load, the signals open the screens the referral type calls for. The screen passes the session to
 * the page without fetching a CSRF token on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoDApplication.class)
public class EligibilityWebViewClientTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SignedInBackend.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        SignedInBackend.stopServer();
    }

    /** What each link of the page leads to: "load" when the WebView loads it, else the next screen. */
    private static List<String> follow(boolean practice, boolean pharmacy, String path) throws Exception {
        Intent intent = new Intent().putExtra("IS_FOR_MEDICAL_PRACTICE", practice).putExtra("IS_FOR_PHARMACY", pharmacy);
        AddEmployerActivity activity = Robolectric.buildActivity(AddEmployerActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        assertEquals(BuildProperties.getBaseUrl() + path, shadowOf(webView).getLastLoadedUrl());
        List<String> outcomes = new ArrayList<>();
        for (String link : links(path)) {
            boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
            outcomes.add(handled ? nextScreen(activity).replaceAll(".*\\.", "") : "load");
        }
        return outcomes;
    }

    @Test
    public void eachLinkOfTheEligibilityPageLeadsWhereTheCodeSays() throws Throwable {
        new SignedInBackend().signIn();
        SignedInBackend.locateDevice();
        Robolectric.buildActivity(AddEmployerActivity.class).setup();
        assertNull(PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).getString("CSRF_TOKEN", null));
        assertTrue(CookieManager.getInstance().getCookie(BuildProperties.getBaseUrl()).startsWith("sessionid="));

        assertEquals(Arrays.asList("load", "load", CurrentEmployerActivity.class.getSimpleName(), "load",
                HomeActivity.class.getSimpleName(), CobrandingActivity.class.getSimpleName(), CobrandingActivity.class.getSimpleName()),
                follow(false, false, "/eligibility/?v=3"));
        assertEquals(HealthCareProviderSuccessActivity.class.getSimpleName(), follow(true, false, "/eligibility/practice/?v=3").get(2));
        assertEquals(CobrandingActivity.class.getSimpleName(), follow(false, true, "/eligibility/practice/?referral_type=pharmacy").get(2));
    }
}
