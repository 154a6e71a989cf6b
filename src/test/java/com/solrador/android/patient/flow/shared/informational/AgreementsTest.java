/*
 * Opens agreement screens from the legal screen by replaying the intent each tap starts. Each
 * check reads what the screen's WebView loaded once the server's terms arrived. The notice screen
 * hides its answer buttons. Agreeing to the education agreement is checked on the server through
 * members.get_serviceability_info, and the screen must finish afterwards. The terms screen is
 * checked on its own.
 */
package com.solrador.android.patient.flow.shared.informational;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The legal screen opens each agreement from the server's terms; the education agreement is
 * answered and recorded, a notice is only shown. The terms screen shows the server's terms.
 */
public class AgreementsTest extends SignedInTest {
    private SignedInBackend backend;

    @Before
    public void signIn() throws Throwable {
        backend = new SignedInBackend().signIn();
    }

    /** The page the screen's WebView loads once the terms have arrived. */
    static String shown(Activity screen, int webView) throws InterruptedException {
        // The terms arrive asynchronously, so the URL is read only after the WebView has loaded
        // something. The expected values show that the text is loaded as a data: URL of plain
        // text.
        WebView web = screen.findViewById(webView);
        SignedInBackend.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void educationAgreementIsRecordedAndNoticesAreOnlyShown() throws Throwable {
        PrivacyPolicyActivity legal = Robolectric.buildActivity(PrivacyPolicyActivity.class, new Intent()).setup().get();
        // The tap only records an intent; it is built into the agreement screen by hand on the
        // next line.
        legal.findViewById(R.id.cell_hipaa).performClick();
        MemberEducationAgreementActivity hipaa = Robolectric.buildActivity(MemberEducationAgreementActivity.class,
                shadowOf(legal).getNextStartedActivity()).setup().get();
        assertEquals("data:text/plain,HIPAA notice.", shown(hipaa, R.id.agreement_content));
        // The notice has no agree or decline buttons.
        assertEquals(View.GONE, hipaa.findViewById(R.id.agreement_buttons).getVisibility());

        legal.findViewById(R.id.cell_education_agreement).performClick();
        MemberEducationAgreementActivity education = Robolectric.buildActivity(MemberEducationAgreementActivity.class,
                shadowOf(legal).getNextStartedActivity()).setup().get();
        assertEquals("data:text/plain,Health tips.", shown(education, R.id.agreement_content));
        education.findViewById(R.id.agree_button).performClick();

        // await polls the serviceability info until the flag turns true; the flag is asserted
        // again on the returned node.
        assertTrue(backend.await(s -> s.at("/consent_info/agreed_to_education").asBoolean(), "members.get_serviceability_info")
                .at("/consent_info/agreed_to_education").asBoolean());
        // The screen finishes only after its answer is recorded, so finishing is awaited rather
        // than asserted at once.
        assertTrue(SignedInBackend.waitFor(education::isFinishing));
    }

    @Test
    public void termsScreenShowsTheServersTerms() throws Throwable {
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, new Intent()).setup().get();
        assertEquals("data:text/plain,Terms and conditions.", shown(terms, R.id.layout_content));
    }
}
