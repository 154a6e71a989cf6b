/*
 * Shows an eligibility web page in a WebView behind a loading spinner and turns certain redirect
 * URLs into listener calls. When the view is attached, initView inflates the layout into the
 * parent and copies the session and CSRF cookies into the WebView cookie store, so loadEligibility
 * and loadEmployerPage must come after that. loadState holds two flags that updateLoadState, the
 * WebViewClient and onLoadStepDone share. For an employer page, both a 2000 ms delay and the page
 * load have to finish before crossFadeToWebView swaps the spinner for the page.
 */
package com.solrador.android.patient.flow.profile.employer.shortcut;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.model.Employer;
import com.solrador.android.patient.util.ViewUtils;

import java.util.regex.Pattern;

public class EligibilityView extends View {
    /**
     * Matched with find(), so it hits anywhere in the URL and ignores case; a hit calls
     * showEligibilityError instead of loading that URL.
     */
    public static final Pattern ELIGIBLE_PATTERN = Pattern.compile("(?i)https://userwaseligible/\\??");
    public static final Pattern SKIPPED_PATTERN = Pattern.compile("(?i)https://user_skipped/(.*)");

    EligibilityActionListener listener;

    // Bit 1 is set while the minimum loading delay runs, bit 2 once the page has finished
    int loadState;
    private WebView webView;
    private FrameLayout progressContainer;

    private Employer employer;
    private SessionManager session;

    public EligibilityView(EligibilityActionListener listener, Activity context,
                           SessionManager session) {
        super(context);

        this.listener = listener;
        this.session = session;
    }

    /**
     * Step 6, passed by loadEmployerPage, restarts with loadState = 1, which also clears the
     * page-finished bit, and hides the WebView. Any other step, such as the 5 passed by
     * loadEligibility, clears a pending delay flag and shows the WebView at once. Example: right
     * after initView loadState is 1, so step 5 leaves it at 0 with the page visible.
     */
    @SuppressWarnings("ConstantConditions")
    private void updateLoadState(int step) {
        if (step == 6) {
            loadState = 1; // Loading
            progressContainer.setVisibility(VISIBLE);
            webView.setVisibility(GONE);
        } else if ((loadState & 1) == 1) {
            loadState ^= 1;
            progressContainer.setVisibility(GONE);
            webView.setVisibility(VISIBLE);
        }

        // Each call installs a new client that replaces the last one, so the callbacks below see
        // this call's step.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                loadState |= 2; // Page finished
                // Only step 6 fades here. If the delay has already ended, loadState was 0 and
                // becomes 2, so the fade runs now. If the delay is still running, loadState
                // becomes 3 and the runnable does the fade later.
                if (step == 6 && (loadState & 3) == 2) {
                    crossFadeToWebView();
                }
            }

            // Returning true for a matched URL keeps the WebView from navigating there; any other
            // URL returns false and loads normally.
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean responded = false;
                if (ELIGIBLE_PATTERN.matcher(url).find()) {
                    listener.showEligibilityError();
                    responded = true;
                } else if (SKIPPED_PATTERN.matcher(url).find()) {
                    listener.onSkip();
                    responded = true;
                }
                return responded;
            }
        });
    }

    final void crossFadeToWebView() {
        ViewUtils.crossFade(getContext(), this.webView, this.progressContainer);
    }

    @SuppressWarnings("ConstantConditions")
    private void initView() {
        // Reset on every attach; re-adding the same instance inflates a fresh layout into the
        // parent and drops any earlier flags.
        loadState = 1;  // Loading

        // Inflates into the parent container rather than into this plain View, so a parent must
        // already be set, which holds once the view is attached.
        View contents = inflate(getContext(), R.layout.layout_employer_webview, (ViewGroup) getParent());
        progressContainer = (FrameLayout) contents.findViewById(R.id.progress_container);
        webView = (WebView) contents.findViewById(R.id.eligibility_webview);
        // Start spin animation on progress spinner
        ImageView spinner = (ImageView) contents.findViewById(R.id.eligibility_spinner);
        spinner.setBackgroundResource(R.drawable.spinner_blue);
        ((AnimationDrawable) spinner.getBackground()).start();

        webView.getSettings().setJavaScriptEnabled(true);

        CookieSyncManager.createInstance(getContext());
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Earlier session cookies are removed before the SessionManager's session id and CSRF
        // token are set on the base URL, so page requests there carry both cookies.
        cookieManager.removeSessionCookie();

        String csrftoken = session.getCsrfToken();
        String sessionid = session.getSessionId();
        String cookieString = "sessionid=" + sessionid;
        cookieManager.setCookie(BuildProperties.getBaseUrl(), cookieString);
        cookieManager.setCookie(BuildProperties.getBaseUrl(), "csrftoken=" + csrftoken);
        cookieSyncManager.sync();
    }

    /**
     * Shows the WebView without the minimum delay; webView and progressContainer are null until
     * initView has run on attach.
     */
    public void loadEligibility() {
        updateLoadState(5);
        String url = BuildProperties.getBaseUrl() + "/eligibility/?v=3";
        webView.loadUrl(url);
    }

    public void loadEmployerPage(Employer employer) {
        updateLoadState(6);
        this.employer = employer;
        String url = BuildProperties.getBaseUrl() + this.employer.webview_url;
        webView.loadUrl(url);
        // Whichever of this runnable and onPageFinished comes second triggers the fade. A page
        // done at 800 ms waits until 2000 ms; a page done at 3000 ms fades as soon as it finishes.
        progressContainer.postDelayed(ShowWebViewRunnable.create(this), 2000);
    }

    void onLoadStepDone() {
        // XOR clears bit 1 here because updateLoadState(6) set it before this runnable was posted.
        loadState ^= 1;
        // Only transition once everything is done.
        if ((loadState & 3) == 2) {
            crossFadeToWebView();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initView();
    }
}
