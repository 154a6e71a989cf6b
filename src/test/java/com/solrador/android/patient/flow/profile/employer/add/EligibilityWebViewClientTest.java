/*
 * Tests the WebView client of the add-employer screen against the links of eligibility pages
 * served by the backend. open builds the screen with the two referral-type extras and checks the
 * page it loaded; follow hands every link of a page to the client and records "load" or the simple
 * name of the screen it started; eligible follows a page's third link and waits until both a
 * screen has started and a call segment is stored. The tests check the session cookie and the
 * absent CSRF token, every link of the general page in order, and where an eligible member goes on
 * from the practice and from the pharmacy page, with the stored price shown.
 */
package com.solrador.android.patient.flow.profile.employer.add;

import static com.solrador.android.patient.flow.SignedInBackend.followed;
import static com.solrador.android.patient.flow.SignedInBackend.links;
import static com.solrador.android.patient.flow.SignedInBackend.nextScreen;
import static com.solrador.android.patient.flow.SignedInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.HomeActivity;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.flow.profile.employer.CurrentEmployerActivity;
import com.solrador.android.patient.flow.profile.health.HealthCareProviderSuccessActivity;
import com.solrador.android.patient.flow.shared.CobrandingActivity;
import com.solrador.android.patient.flow.shared.payment.CreditCardInfoActivity;
import com.solrador.android.patient.flow.shared.pharmacy.PharmacySearchActivity;
import com.solrador.android.patient.misc.PreferenceStore;
import com.solrador.android.patient.widget.ActionDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The links of the eligibility page the stand-in serves, followed in the add-employer screen: pages
 * load, the signals open the screens the referral type calls for (the session reaches the page
 * without a CSRF fetch on the main thread). An eligible member then sees the visit price and goes on
 * through the sign-up steps.
 */
public class EligibilityWebViewClientTest extends SignedInTest {
    /** The add-employer screen for the referral type, showing the page at this path. */
    private static AddEmployerActivity open(boolean practice, boolean pharmacy, String path) {
        // Both extras are always set, so false is stated outright rather than left to the default.
        Intent intent = new Intent().putExtra("IS_FOR_MEDICAL_PRACTICE", practice).putExtra("IS_FOR_PHARMACY", pharmacy);
        AddEmployerActivity activity = Robolectric.buildActivity(AddEmployerActivity.class, intent).setup().get();
        // The page loaded at setup depends on the extras, so each caller names the path it expects
        // and open checks it before returning.
        assertEquals(BuildProperties.getBaseUrl() + path, shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
        return activity;
    }

    /** What each link of the page leads to: "load" when the WebView loads it, else the next screen. */
    private static List<String> follow(String path) throws Exception {
        // The general page is opened with neither referral type.
        AddEmployerActivity activity = open(false, false, path);
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        List<String> outcomes = new ArrayList<>();
        for (String link : links(path)) {
            // True means the client took the link itself and started a screen; false leaves the
            // WebView to load it.
            boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
            // replaceAll drops everything up to the last dot, so a full class name such as
            // com.example.HomeActivity becomes HomeActivity; outcomes stay in the page's link
            // order.
            outcomes.add(handled ? nextScreen(activity).replaceAll(".*\\.", "") : "load");
        }
        return outcomes;
    }

    /** The screen the page's eligible link leads to from the practice or pharmacy page, once prices are known. */
    private static Intent eligible(boolean practice, boolean pharmacy, String path, Class<?> screen) throws Exception {
        // The referral type comes from the two flags, and the page from the given path.
        AddEmployerActivity activity = open(practice, pharmacy, path);
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        // Index 2 is the page's third link, the one the eligible tests follow.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, followed(links(path).get(2))));
        // Both conditions are awaited because the screen may start before the call segment, whose
        // display price the tests read next, has been stored.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                && PatientPreferences.create(activity).getOnDemandCallSegment() != null);
        // The next intent is popped here, and the caller builds the following screen from it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void eachLinkOfTheEligibilityPageLeadsWhereTheCodeSays() throws Throwable {
        new SignedInBackend().signIn();
        // The device is located as well as signed in before the screen is built.
        SignedInBackend.locateDevice();
        // The screen itself is not kept; only what its setup leaves behind is checked.
        Robolectric.buildActivity(AddEmployerActivity.class).setup();
        // No CSRF token is stored in the preference store after setup.
        assertNull(PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).getString("CSRF_TOKEN", null));
        // The cookie for the base URL must begin with the session id, so the page gets the
        // signed-in session through the cookie.
        assertTrue(CookieManager.getInstance().getCookie(BuildProperties.getBaseUrl()).startsWith("sessionid="));

        // Seven links: the first, second and fourth load in the WebView, the third opens current
        // employer, the fifth Home, and the last two cobranding.
        assertEquals(Arrays.asList("load", "load", CurrentEmployerActivity.class.getSimpleName(), "load",
                HomeActivity.class.getSimpleName(), CobrandingActivity.class.getSimpleName(), CobrandingActivity.class.getSimpleName()),
                follow("/eligibility/?v=3"));
    }

    @Test
    public void eligibleThroughAPracticeIsWelcomedAndMayGoOnToCardEntry() throws Throwable {
        new SignedInBackend().signIn();
        // From the practice page the eligible link opens the provider welcome screen.
        Intent intent = eligible(true, false, "/eligibility/practice/?v=3", HealthCareProviderSuccessActivity.class);
        HealthCareProviderSuccessActivity activity = Robolectric.buildActivity(HealthCareProviderSuccessActivity.class, intent).setup().get();
        // The content view is shown only once loading finishes, so the text checks wait for it.
        waitFor(() -> activity.findViewById(R.id.content_view).getVisibility() == View.VISIBLE);
        assertEquals("WELCOME TO", ((TextView) activity.findViewById(R.id.headline_view)).getText().toString());
        // The message argument names what is being checked: the practice the page confirmed.
        assertEquals("the practice the page confirmed", "Puget Medical Group", ((TextView) activity.findViewById(R.id.name_view)).getText().toString());
        // The price comes from the call segment that eligible waited for, and the label must end
        // with it.
        String price = PatientPreferences.create(activity).getOnDemandCallSegment().getDisplay_price();
        assertTrue(((TextView) activity.findViewById(R.id.continue_plus_text)).getText().toString().endsWith(price));

        // Signing up: the pharmacy step is declined, the card step taken.
        activity.findViewById(R.id.nav_next_button).performClick();
        ((ActionDialog) ShadowDialog.getLatestDialog()).getNegativeButton().performClick();
        ((ActionDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        // After the two dialogs the screen starts card entry.
        assertEquals(CreditCardInfoActivity.class.getName(), nextScreen(activity));
        // The welcome screen finishes when it starts card entry.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eligibleThroughAPharmacySeesThePriceAndMayPickAPharmacy() throws Throwable {
        new SignedInBackend().signIn();
        // The pharmacy page is the practice path with the referral type given as a query
        // parameter, and its eligible link opens cobranding.
        Intent intent = eligible(false, true, "/eligibility/practice/?referral_type=pharmacy", CobrandingActivity.class);
        CobrandingActivity activity = Robolectric.buildActivity(CobrandingActivity.class, intent).setup().get();
        String price = PatientPreferences.create(activity).getOnDemandCallSegment().getDisplay_price();
        // The status label ends with the same stored display price.
        assertTrue(((TextView) activity.findViewById(R.id.status_label)).getText().toString().endsWith(price));

        activity.findViewById(R.id.continue_button).performClick();
        ((ActionDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        // Confirming the dialog opens the pharmacy search.
        assertEquals(PharmacySearchActivity.class.getName(), nextScreen(activity));
    }
}
