/*
 * Shows the terms and conditions page in a WebView with JavaScript enabled. onCreate turns on the
 * loading indicator, then loads the terms URL at once if the flow state store already holds terms.
 * Otherwise it fetches them through TermsFetcher and loads the page in the completion callback.
 * The Done action only finishes the screen.
 */
package com.solrador.android.patient.flow.shared.informational;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.TermsCallback;
import com.solrador.android.patient.misc.TermsFetcher;

public class TermsActivity extends BaseActivity {

    private WebView webView;

    final void loadTerms() {
        // Requires terms to be present in the store; onCreate calls this only after checking for
        // them or after the fetch completes.
        String termsUrl = FlowStateStore.getTerms().getTerms_and_conditions();

        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // The indicator clears once progress reaches 90 of 100, slightly before the page
                // finishes.
                setLoading(progress < 90);
            }
        });

        webView.loadUrl(termsUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms);

        webView = (WebView) findViewById(R.id.layout_content);

        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        setLoading(true);

        if (FlowStateStore.getTerms() != null) {
            loadTerms();
        } else {
            TermsFetcher.fetchTerms(this, FlowStateStore, memberApi, new TermsCallback() {
                @Override
                public void onComplete() {
                    loadTerms();
                }
            });
        }

    }


    @Override
    protected String getActionLabel() {
        return "Done";
    }

    @Override
    protected View.OnClickListener getActionClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
    }

    @Override
    protected boolean showsFooter() {
        return false;
    }

    @Override
    protected boolean isNavigable() {
        return true;
    }
}
