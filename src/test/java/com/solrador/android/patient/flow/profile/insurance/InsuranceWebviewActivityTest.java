/*
 * Drives the insurance result screen through its WebView's WebViewClient. The screen gets a
 * relative path as an extra and must load it under the build's base URL. Ordinary server pages
 * pass through to the WebView. The links that links() reads from the result pages are intercepted
 * instead. The first link of each of the five status pages must lead to the employer screen. The
 * in_network page's second and third links are skip and cancel, and both end on the referral
 * screen; skip goes there only after its dialog is confirmed.
 */
package com.solrador.android.patient.flow.profile.insurance;

import static com.solrador.android.patient.flow.SignedInBackend.followed;
import static com.solrador.android.patient.flow.SignedInBackend.links;
import static com.solrador.android.patient.flow.SignedInBackend.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrador.android.patient.R;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.flow.profile.employer.CurrentEmployerActivity;
import com.solrador.android.patient.flow.visitation.shared.ReferralActivity;
import com.solrador.android.patient.widget.ActionDialog;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The seven signal links of the payer's result pages: each result runs account setup (which, as
 * this screen asks, ends at the employer screen); skipping asks first and then leaves for the
 * referral screen, as cancelling does; other pages load.
 */
public class InsuranceWebviewActivityTest extends SignedInTest {
    @Test
    public void eachSignalLinkLeadsWhereTheCodeSays() throws Throwable {
        new SignedInBackend().signIn();
        SignedInBackend.locateDevice();
        // The extra holds only a path; the assertion below shows the screen puts
        // BuildProperties.getBaseUrl() in front of it.
        Intent intent = new Intent().putExtra("URL_EXTRA", "/eligibility/insurance/?status=in_network");
        InsuranceWebviewActivity activity = Robolectric.buildActivity(InsuranceWebviewActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.content_webview);
        assertEquals(BuildProperties.getBaseUrl() + "/eligibility/insurance/?status=in_network", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A false return means the WebView loads the page itself, so non-signal pages under the
        // base URL are not intercepted.
        assertFalse(client.shouldOverrideUrlLoading(webView, BuildProperties.getBaseUrl() + "/eligibility/insurance/"));

        for (String status : new String[] {"userwaseligible", "in_network", "out_of_network", "future_support_coupon", "future_support"}) {
            // The status doubles as the assertion message, so a failure names the page whose first
            // link went astray.
            assertTrue(client.shouldOverrideUrlLoading(webView, followed(links("/eligibility/insurance/?status=" + status).get(0))));
            assertEquals(status, CurrentEmployerActivity.class.getName(), nextScreen(activity));
        }

        // subList(1, 3) keeps the second and third links, in page order: skip first, then cancel.
        List<String> skipAndCancel = links("/eligibility/insurance/?status=in_network").subList(1, 3);
        assertTrue(client.shouldOverrideUrlLoading(webView, skipAndCancel.get(0)));
        // A null next activity shows that skip has only raised its dialog; the referral screen
        // starts only after the positive button is clicked.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((ActionDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        assertEquals(ReferralActivity.class.getName(), nextScreen(activity));

        // Cancel needs no confirmation and goes straight to the referral screen.
        assertTrue(client.shouldOverrideUrlLoading(webView, skipAndCancel.get(1)));
        assertEquals(ReferralActivity.class.getName(), nextScreen(activity));
    }
}
