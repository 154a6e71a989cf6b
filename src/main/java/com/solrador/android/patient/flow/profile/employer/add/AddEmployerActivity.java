/*
 * Asks whether the user was referred by an employer, a health care provider or a pharmacy, and
 * shows the matching eligibility web page in a WebView. Two intent extras read in onCreate pick
 * the mode, and that one choice drives the title, the question text and the page URL; the provider
 * flag is checked before the pharmacy flag. Session cookies are copied into the WebView before the
 * first load. EligibilityWebViewClient takes over when the page navigates to one of the URL
 * patterns below, and it reads flowController, isMedicalPractice and isPharmacy directly, so those
 * fields are package-private.
 */
package com.solrador.android.patient.flow.profile.employer.add;

import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.FlowNavigator;
import com.solrador.android.patient.misc.PreferenceStore;
import com.solrador.android.patient.misc.schedule.AppointmentScheduler;

import java.util.regex.Pattern;

public class AddEmployerActivity extends BaseActivity {
    /**
     * Each pattern is case-insensitive and is used with find, so it matches anywhere in a URL. The
     * eligible and canceled patterns allow an optional question mark after the slash, and the
     * agreement and multicare patterns accept any trailing text.
     */
    public static final Pattern userWasEligiblePattern = Pattern.compile("(?i)https://userwaseligible/\\??");
    public static final Pattern userCanceledPattern = Pattern.compile("(?i)https://usercanceled/\\??");
    public static final Pattern agreementYesPattern = Pattern.compile("(?i)https://agreement_yes/(.*)");
    public static final Pattern agreementNoPattern = Pattern.compile("(?i)https://agreement_no/(.*)");
    public static final Pattern multicareNoPattern = Pattern.compile("(?i)https://user_multicare_no/(.*)");

    AppointmentScheduler flowController;
    boolean isMedicalPractice;
    boolean isPharmacy;
    private TextView questionView;
    private Button yesButton;
    private Button noButton;
    private View progressView;
    private WebView webView;

    /**
     * The mode checks follow the same order as onCreate, so a request with both flags set is
     * treated as a provider request.
     */
    @Override protected String getScreenTitle() {
        if (isMedicalPractice) { return "Add Health Care Provider"; }
        else if (isPharmacy) { return "Add Pharmacy"; }
        else { return "Add Employer"; }
    }
    @Override protected String getActivityName() { return getTitle().toString(); }
    @Override protected boolean hasBackNavigation() { return true; }
    @Override protected boolean hasHomeIcon() { return false; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_employer);
        questionView = (TextView)findViewById(R.id.question);
        // Both flags default to false, which selects employer mode. They are set before any method
        // that depends on them runs in this method.
        isMedicalPractice = getIntent().getExtras() != null && getIntent().getBooleanExtra("IS_FOR_MEDICAL_PRACTICE", false);
        isPharmacy = getIntent().getExtras() != null && getIntent().getBooleanExtra("IS_FOR_PHARMACY", false);
        yesButton = (Button)findViewById(R.id.yes);
        noButton = (Button)findViewById(R.id.no);
        progressView = findViewById(R.id.progress);
        webView = (WebView)findViewById(R.id.web_view);
        // The web client calls checkServiceability on this controller when the page reports the
        // user as eligible.
        flowController = new AppointmentScheduler(this, eventTracker, tokenStore, userPrefs);

        // Cookies are synced before the first load so that the first page request already carries
        // them.
        syncCookies();

        webView.getSettings().setJavaScriptEnabled(true);
        loadEligibilityPage();
        yesButton.setOnClickListener(AddEmployerYesClickListener.create(this));
        // No records the choice and then runs the normal back behavior.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.trackEvent(mixpanel, getActionEventName(), AnalyticsUtils.actionProperty("No"));
                onBackPressed();
            }
        });
        // Only provider and pharmacy modes change the title here; employer mode keeps the existing
        // title.
        if (isMedicalPractice) {
            setTitle("Add Health Care Provider");
            questionView.setText("Did your Health Care Provider refer you to Clinora?");
        } else if (isPharmacy) {
            setTitle("Add Pharmacy");
            questionView.setText("Did your Pharmacy refer you to Clinora?");
        } else {
            questionView.setText("Did your Employer refer you to Clinora?");
        }
    }

    /**
     * Gives the WebView the session and CSRF cookies for the base URL, as the API client sends them.
     * Only a stored token is passed on: fetching one blocks, and this runs on the main thread.
     */
    private void syncCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String csrfToken = PreferenceStore.getInstance(this).getString("CSRF_TOKEN", null);
        if (!android.text.TextUtils.isEmpty(csrfToken)) {
            cookieManager.setCookie(BuildProperties.getBaseUrl(), "csrftoken=" + csrfToken);
        }
        if (!android.text.TextUtils.isEmpty(tokenStore.getSessionId())) {
            cookieManager.setCookie(BuildProperties.getBaseUrl(), "sessionid=" + tokenStore.getSessionId());
        }
        cookieManager.flush();
    }

    /**
     * Picks the page by mode, then shows progress and installs fresh clients. A pharmacy request,
     * for example, loads the base URL plus /eligibility/practice/?referral_type=pharmacy. Calling
     * it again, as onYesClicked does, reloads the page from the start.
     */
    private void loadEligibilityPage() {
        String url;
        if (isMedicalPractice) {
            url = BuildProperties.getBaseUrl() + "/eligibility/practice/?v=3";
        } else if (isPharmacy) {
            url = BuildProperties.getBaseUrl() + "/eligibility/practice/?referral_type=pharmacy";
        } else {
            url = BuildProperties.getBaseUrl() + "/eligibility/?v=3";
        }
        progressView.setVisibility(View.VISIBLE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress from 0 to 89 shows the spinner and anything above 90 hides it. At
                // exactly 90 nothing changes, so the spinner keeps its last state.
                if (progress < 90) {
                    showProgress(true);
                }
                if (progress > 90) {
                    showProgress(false);
                }
            }
        });
        // Results from the page reach the app only as navigations to URLs matching the patterns
        // above, which this client intercepts.
        webView.setWebViewClient(new EligibilityWebViewClient(this));
        webView.loadUrl(url);
    }
    /**
     * The navigation button carries the health assistance label and opens whatever flow
     * FlowNavigator picks from userPrefs.
     */
    @Override protected View.OnClickListener getNavigationClickListener() { return AddEmployerHelpClickListener.create(this); }
    @Override protected String getNavigationLabel() {
        return getResources().getString(R.string.btn_get_health_assistance);
    }
    @Override protected int getNavigationColor() { return getResources().getColor(R.color.light_pink); }

    /**
     * Yes records the choice and reloads the eligibility page, which onCreate has already loaded
     * once.
     */
    void onYesClicked(View v) {
        AnalyticsUtils.trackEvent(mixpanel, getActionEventName(), AnalyticsUtils.actionProperty("Yes"));
        loadEligibilityPage();
    }

    void onHelpClicked(View v) {
        FlowNavigator.navigateToFlow(this, userPrefs);
    }
}
