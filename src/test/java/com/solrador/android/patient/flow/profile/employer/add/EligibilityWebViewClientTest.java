package com.solrador.android.patient.flow.profile.employer.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solrador.android.patient.base.DoDApplication;
import com.solrador.android.patient.base.HomeActivity;
import com.solrador.android.patient.misc.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The signal links of the eligibility page: a cancel link leaves for a fresh home screen, any
 * other page loads in the WebView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoDApplication.class)
public class EligibilityWebViewClientTest {

    @Test
    public void cancelLinkOpensHomeAndOtherPagesLoad() {
        // A signed-in member reaches this screen with the CSRF token already stored.
        PreferenceStore.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).putString("CSRF_TOKEN", "token-1");
        AddEmployerActivity activity = Robolectric.buildActivity(AddEmployerActivity.class).setup().get();
        shadowOf(activity).getNextStartedActivity();
        EligibilityWebViewClient client = new EligibilityWebViewClient(activity);

        assertFalse(client.shouldOverrideUrlLoading(null, "https://www.clinic-app.example/eligibility/?v=3"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The signal may sit anywhere in the URL and in any case.
        assertTrue(client.shouldOverrideUrlLoading(null, "about:blank#HTTPS://UserCanceled/?x=1"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
