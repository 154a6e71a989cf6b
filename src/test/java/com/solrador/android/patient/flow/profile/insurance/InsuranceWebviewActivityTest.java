package com.solrador.android.patient.flow.profile.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.DoDApplication;
import com.solrador.android.patient.flow.visitation.shared.ReferralActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The payer page's signal links: skipping asks first and stays, cancelling leaves for the referral
 * screen, other pages load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoDApplication.class)
public class InsuranceWebviewActivityTest {

    @Test
    public void skipAsksFirstAndCancelLeavesForReferral() {
        Intent intent = new Intent().putExtra("URL_EXTRA", "/insurance/payer/?v=3");
        InsuranceWebviewActivity activity = Robolectric.buildActivity(InsuranceWebviewActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.content_webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        shadowOf(activity).getNextStartedActivity();

        assertFalse(client.shouldOverrideUrlLoading(webView, "https://www.clinic-app.example/insurance/"));

        assertTrue(client.shouldOverrideUrlLoading(webView, "https://user_skipped/payer"));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(client.shouldOverrideUrlLoading(webView, "https://usercanceled/"));
        assertEquals(ReferralActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
