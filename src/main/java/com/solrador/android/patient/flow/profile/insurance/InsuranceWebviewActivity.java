/*
 * Shows the insurance web pages in a WebView and turns navigations to special callback URLs into
 * app actions. onCreate reads a relative path from the launching intent, enables JavaScript and
 * calls loadUrl, which joins the path to the configured base URL, installs a progress client and a
 * URL-intercepting client, then loads the page. A matched callback either records an analytics
 * outcome and hands off to account setup through finishWithResult, or leaves through exitFlow,
 * whose destination depends on whether the current flow is SETTINGS. Unmatched URLs load normally
 * in the WebView.
 */
package com.solrador.android.patient.flow.profile.insurance;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.flow.FlowHelper.Flow;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.misc.schedule.AppointmentScheduler;
import com.solrador.android.patient.widget.ActionCallback;

import java.util.regex.Pattern;

/**
 * Activity for managing the insurance flow until it's done. Insurance pages are on the
 * web; the activity reacts to the callback URLs the pages navigate to.
 */
public class InsuranceWebviewActivity extends BaseActivity {

    /**
     * The patterns are case-insensitive and tested with find(), so they match anywhere in a URL,
     * and the trailing optional question mark lets both the bare and the query-bearing forms
     * match.
     */
    public static final Pattern userWasEligiblePattern = Pattern.compile("(?i)https://userwaseligible/\\??");
    public static final Pattern userCanceledPattern = Pattern.compile("(?i)https://usercanceled/\\??");

    /**
     * The (.*) groups capture whatever follows the slash, but this class only tests whether a
     * pattern matches and does not read the captured text.
     */
    public static final Pattern userSkippedPattern = Pattern.compile("(?i)https://user_skipped/(.*)");

    public static final Pattern inNetworkPattern = Pattern.compile("(?i)https://in_network/(.*)");
    public static final Pattern outOfNetworkPattern = Pattern.compile("(?i)https://out_of_network/(.*)");

    public static final Pattern futureSupportPattern = Pattern.compile("(?i)https://future_support/(.*)");
    public static final Pattern futureSupportCouponPattern = Pattern.compile("(?i)https://future_support_coupon/(.*)");

    /**
     * Path relative to the base URL, taken from the URL_EXTRA intent extra.
     */
    private String url;
    private WebView webView;
    private AppointmentScheduler activityHelper;

    @Override
    protected boolean showsBackButton() {
        return true;
    }

    @Override
    protected OnClickListener getNavigationListener() {
        // Returns null in the SETTINGS flow; elsewhere the toolbar's navigation click goes through
        // onBackClicked and so exitFlow.
        if (preferences.getCurrentFlow() == Flow.SETTINGS) {
            return null;
        } else {
            return this::onBackClicked;
        }
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.skip_yes_button);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_webview);

        webView = (WebView)findViewById(R.id.content_webview);
        // The launching intent must carry extras with a URL_EXTRA string, because getExtras()
        // returns null when there are none and this line would then throw.
        url = (String)getIntent().getExtras().getString("URL_EXTRA");
        activityHelper = new AppointmentScheduler(this, memberApi, sessionManager, preferences);
        setupToolbar();
        // JavaScript is switched on before loadUrl so scripts on the very first page already run.
        webView.getSettings().setJavaScriptEnabled(true);
        loadUrl();

        AnalyticsUtils.trackEvent(mixpanel, "INSURANCE", null);
    }

    /**
     * Shared exit for the toolbar button, the confirmed skip dialog and the cancel URL: in the
     * SETTINGS flow it simply goes back, otherwise it opens the referral screen.
     */
    final void exitFlow() {
        if (preferences.getCurrentFlow() == Flow.SETTINGS) {
            onBackPressed();
        } else {
            ActivityLauncher.openReferral(this);
        }

    }

    void onBackClicked(View view) {
        exitFlow();
    }

    /**
     * createSegment is always true here and proceed comes from the caller: the eligible,
     * in-network and out-of-network URLs pass true, the two future-support URLs pass false.
     */
    final void finishWithResult(boolean proceed) {
        boolean createSegment = true;
        ActivityLauncher.runAccountSetup(this, sessionManager, memberApi, preferences, mixpanel, createSegment, proceed);
    }

    private void loadUrl() {
        String base = BuildProperties.getBaseUrl();
        // Plain concatenation with no separator added, so the base and the extra must agree on
        // where the slash goes.
        String fullUrl = base + this.url;

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Show the spinner below 90% and hide it once past 90%
                if (newProgress < 90) {
                    showProgress(true);
                }

                // Exactly 90 matches neither test, so the spinner keeps its previous state; for
                // example 95 or 100 hide it.
                if (newProgress > 90) {
                    showProgress(false);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // Branches are tried in order and the first match wins; returning true consumes the
            // navigation so the callback URL itself is never loaded.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (userWasEligiblePattern.matcher(url).find()) {
                    boolean proceed = true;
                    AnalyticsUtils.trackEvent(mixpanel, "HEALTH INSURANCE SUCCESS", AnalyticsUtils.keyValueProperty("STATUS", "userwaseligible"));
                    finishWithResult(proceed);
                } else if (userSkippedPattern.matcher(url).find()) {
                    // A skip does not leave at once: only the Skip action calls exitFlow, while Go
                    // Back has no callback, and the page stays because the URL is still consumed.
                    DialogHelper.showDialogWithActions(InsuranceWebviewActivity.this, "Are you sure?",
                            "Your insurance information might help cover the cost of your visit. If " +
                                    "you skip now, you can proceed and pay full price.\n\n" +
                                    "To add it later, go to\nMy Account > Insurance",
                            "Skip", "Go Back",
                            new ActionCallback() {
                        @Override
                        public void onAction() {
                            exitFlow();
                        }
                    }, null, true, "SKIP INSURANCE CONFIRM");
                } else if (userCanceledPattern.matcher(url).find()) {
                    // Cancel exits without recording any analytics event.
                    exitFlow();
                } else if (inNetworkPattern.matcher(url).find()) {
                    AnalyticsUtils.trackEvent(mixpanel, "HEALTH INSURANCE SUCCESS", AnalyticsUtils.keyValueProperty("STATUS", "in_network"));
                    finishWithResult(true);
                } else if (outOfNetworkPattern.matcher(url).find()) {
                    AnalyticsUtils.trackEvent(mixpanel, "HEALTH INSURANCE SUCCESS", AnalyticsUtils.keyValueProperty("STATUS", "out_of_network"));
                    finishWithResult(true);
                } else if (futureSupportCouponPattern.matcher(url).find()) {
                    AnalyticsUtils.trackEvent(mixpanel, "HEALTH INSURANCE SUCCESS", AnalyticsUtils.keyValueProperty("STATUS", "future_support_coupon"));
                    finishWithResult(false);
                } else if (futureSupportPattern.matcher(url).find()) {
                    AnalyticsUtils.trackEvent(mixpanel, "HEALTH INSURANCE SUCCESS", AnalyticsUtils.keyValueProperty("STATUS", "future_support"));
                    finishWithResult(false);
                } else {
                    // Returning false lets the WebView load any URL that is not a callback.
                    return false;
                }

                return true;
            }
        });

        webView.loadUrl(fullUrl);
    }
}
