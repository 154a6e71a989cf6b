/*
 * One test walks the employer flow: it changes the member's email through the backend, opens the
 * current-employer screen with none chosen, and follows the select button into the shortcut
 * screen, built from the very intent that was started. In the shortcut it opens one card, goes
 * back, opens another and passes that page's first link to the WebView client, after which the
 * shortcut finishes with result code 2. That result is handed to the still-open current-employer
 * screen between pause and resume; the screen then shows the confirmed employer and starts the
 * result screen, whose continue button leads to referral. A second pick then opens add-employer.
 */
package com.solrador.android.patient.flow.profile.employer;

import static com.solrador.android.patient.flow.SignedInBackend.followed;
import static com.solrador.android.patient.flow.SignedInBackend.links;
import static com.solrador.android.patient.flow.SignedInBackend.nextScreen;
import static com.solrador.android.patient.flow.SignedInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.flow.profile.employer.add.AddEmployerActivity;
import com.solrador.android.patient.flow.profile.employer.shortcut.EmployerShortcutActivity;
import com.solrador.android.patient.flow.profile.insurance.InsuranceEmployerResultActivity;
import com.solrador.android.patient.flow.visitation.shared.ReferralActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Picking an employer: the four potential employers open the shortcut; back on an employer's page
 * returns to the cards; the page's confirm link finishes the shortcut as eligible, the screen then
 * shows the employer confirmed (not the one of the email's domain), and the result screen the covered visits before referral. Once
 * checked, picking again opens add-employer.
 */
public class CurrentEmployerActivityTest extends SignedInTest {
    @Test
    public void fourEmployersOpenTheShortcutAndEligibilityShowsTheResult() throws Throwable {
        // Only the email changes before the screen opens, so the employer name checked later must
        // come from the confirmed page, not from the email.
        new SignedInBackend().signIn().call("members.save_account_info", "email", "ada@northwind.example");
        // The controller is kept, not just the activity, so the screen can be paused and resumed
        // around the returned result.
        ActivityController<CurrentEmployerActivity> controller = Robolectric.buildActivity(CurrentEmployerActivity.class).setup();
        CurrentEmployerActivity current = controller.get();
        // With no employer on file the no-employer view is shown.
        assertEquals(View.VISIBLE, current.findViewById(R.id.no_employer_type).getVisibility());
        current.findViewById(R.id.select_employer).performClick();
        // The start can follow asynchronous work, so the test waits with peek, which leaves the
        // intent queued for the get below.
        waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
        Intent request = shadowOf(current).getNextStartedActivity();
        assertEquals(EmployerShortcutActivity.class.getName(), request.getComponent().getClassName());

        // Building the shortcut from the recorded intent gives it the same extras the real start
        // carried.
        EmployerShortcutActivity shortcut = Robolectric.buildActivity(EmployerShortcutActivity.class, request).setup().get();
        ViewGroup cards = (ViewGroup) shortcut.findViewById(R.id.employer_container);
        assertEquals(4, cards.getChildCount());
        cards.getChildAt(0).performClick();
        // Back from an employer's page returns to the cards instead of closing the screen.
        shortcut.onBackPressed();
        assertFalse(shortcut.isFinishing());
        // The container is looked up again after going back, so the click reaches the cards now
        // shown.
        cards = (ViewGroup) shortcut.findViewById(R.id.employer_container);
        cards.getChildAt(1).performClick();

        WebView page = (WebView) shortcut.findViewById(R.id.eligibility_webview);
        // The second card, at child index 1, loads the page for employer 2: its URL is the base
        // URL plus /eligibility/employer/2/.
        assertEquals(BuildProperties.getBaseUrl() + "/eligibility/employer/2/", shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // links reads the page's links from the backend; the first one, passed through followed,
        // is handed to the client.
        List<String> pageLinks = links("/eligibility/employer/2/");
        // True means the client handled the link itself instead of letting the WebView load it.
        assertTrue(client.shouldOverrideUrlLoading(page, followed(pageLinks.get(0))));
        waitFor(shortcut::isFinishing);
        // The shortcut reports result code 2 to its caller.
        assertEquals(2, shadowOf(shortcut).getResultCode());

        // Pausing first and resuming after the result mirrors a device, where the caller is
        // resumed only after onActivityResult.
        controller.pause();
        // receiveResult matches the recorded request and delivers code 2 with no data intent.
        shadowOf(current).receiveResult(request, 2, null);
        controller.resume();
        assertEquals("Contoso Ltd", ((TextView) current.findViewById(R.id.employer_name)).getText().toString());
        waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
        Intent result = shadowOf(current).getNextStartedActivity();
        assertEquals(InsuranceEmployerResultActivity.class.getName(), result.getComponent().getClassName());
        InsuranceEmployerResultActivity covered = Robolectric.buildActivity(InsuranceEmployerResultActivity.class, result).setup().get();
        assertEquals("Employer Added!", ((TextView) covered.findViewById(R.id.covered_header)).getText().toString());
        // The result screen lists one covered visit.
        assertEquals(1, ((ViewGroup) covered.findViewById(R.id.results_container)).getChildCount());
        covered.findViewById(R.id.continue_button).performClick();
        assertEquals(ReferralActivity.class.getName(), nextScreen(covered));

        // With an employer now confirmed, the same button starts add-employer instead of the
        // shortcut.
        current.findViewById(R.id.select_employer).performClick();
        assertEquals(AddEmployerActivity.class.getName(), nextScreen(current));
    }
}
