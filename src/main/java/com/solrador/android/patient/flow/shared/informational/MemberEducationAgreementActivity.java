/*
 * Loads one agreement's page into a WebView and, for the answerable types, sends the member's
 * agree or decline choice. Control runs from onCreate, which reads the type and wires both
 * buttons, to showAgreement once terms are present, either at once from flowStateStore or after
 * TermsFetcher completes. sendAnswer then calls updateAgreement and leaves the screen on success.
 * agreementType must be set before showAgreement or sendAnswer run, which onCreate ensures by
 * reading it first.
 */
package com.solrador.android.patient.flow.shared.informational;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.flow.FlowHelper.Flow;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.TermsCallback;
import com.solrador.android.patient.misc.TermsFetcher;
import com.solrador.android.patient.model.AgreementType;
import com.solrador.android.patient.model.GetTermsResponse;

/**
 * Shows one agreement (AGREEMENT_TYPE_EXTRA) from the stored terms, fetching them first when none
 * are stored. The terms, education and use-of-health agreements are answered here; the answer is
 * sent with updateAgreement. In the sign-up flow the member then goes home; otherwise the screen
 * closes. The other agreements are only shown.
 */
public class MemberEducationAgreementActivity extends BaseActivity {

    private AgreementType agreementType;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_education_agreement);

        // Read before the buttons are wired, since answerable and every later URL and answer
        // depend on it.
        agreementType = (AgreementType) getIntent().getSerializableExtra("AGREEMENT_TYPE_EXTRA");
        webView = (WebView) findViewById(R.id.agreement_content);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());

        boolean answerable = agreementType == AgreementType.TERMS || agreementType == AgreementType.EDUCATION
                || agreementType == AgreementType.HEALTH;
        View buttons = findViewById(R.id.agreement_buttons);
        // GONE rather than INVISIBLE, so view-only types such as HIPPA, SITE_POLICY and FREE_VISIT
        // take no button space.
        buttons.setVisibility(answerable ? View.VISIBLE : View.GONE);
        findViewById(R.id.agree_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAnswer(true);
            }
        });
        findViewById(R.id.decline_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAnswer(false);
            }
        });

        // Stored terms skip the network call; otherwise the loading state covers the fetch, and
        // the callback both clears it and shows the page.
        if (flowStateStore.getTerms() != null) {
            showAgreement();
        } else {
            setLoading(true);
            TermsFetcher.fetchTerms(this, flowStateStore, memberApi, new TermsCallback() {
                @Override
                public void onComplete() {
                    setLoading(false);
                    showAgreement();
                }
            });
        }
    }

    final void showAgreement() {
        webView.loadUrl(agreementUrl(flowStateStore.getTerms()));
    }

    /**
     * Maps the type to its URL in the terms response; TERMS and any type without its own case fall
     * to the default, the terms and conditions URL.
     */
    private String agreementUrl(GetTermsResponse terms) {
        switch (agreementType) {
            case EDUCATION: return terms.getMember_education();
            case HEALTH: return terms.getUse_of_health();
            case HIPPA: return terms.getHipaa_privacy_practices();
            case SITE_POLICY: return terms.getSite_privacy_policy();
            case FREE_VISIT: return terms.getFree_visit_terms_and_conditions();
            default: return terms.getTerms_and_conditions();
        }
    }

    final void sendAnswer(boolean agreed) {
        setLoading(true);
        memberApi.updateAgreement(agreed, agreementType, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                setLoading(false);
                // Only the sign-up flow opens home with a cleared task; every flow finishes this
                // screen, so other flows return to the screen below.
                if (flowStateStore.getCurrentFlow() == Flow.SIGNUP) {
                    ActivityLauncher.openHomeCleared(MemberEducationAgreementActivity.this);
                }
                finish();
            }

            @Override
            protected void onError(Throwable error) {
                // On failure only the loading state ends; the screen stays open, so the member can
                // press a button again.
                setLoading(false);
            }
        });
    }

    @Override
    protected String getScreenTitle() {
        // The activity's own title becomes the screen title.
        return getTitle().toString();
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }
}
