/*
 * Hosts the employer eligibility shortcut. It starts on the employer list, then swaps a shared
 * FrameLayout between the list view and a single, lazily created eligibility view. As the
 * EligibilityActionListener for both views, it receives list taps, search, redirects and skips.
 * flowStep records which view is showing and decides what back does. On skip the flow finishes
 * with result code 3; otherwise it runs a serviceability check, then RetryCallback,
 * AnalyticsTracker and FinishCallback, and finishes with result code 2.
 */
package com.solrador.android.patient.flow.profile.employer.shortcut;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.base.DoDApplication;
import com.solrador.android.patient.flow.profile.employer.EmployerShortcutSubcomponent;
import com.solrador.android.patient.misc.AnalyticsTracker;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.schedule.AppointmentScheduler;
import com.solrador.android.patient.model.Employer;

import java.util.ArrayList;

public class EmployerShortcutActivity extends BaseActivity implements EligibilityActionListener {
    private static final String EMPLOYER_LIST_KEY = "employer_list_key";

    com.mixpanel.android.mpmetrics.MixpanelAPI mixpanel;

    /**
     * Declared as a raw Lazy, so every use casts the result; get() returns the same
     * EligibilityView each time because the injector wraps it in DoubleCheck.lazy.
     */
    dagger.Lazy eligibilityViewProvider;
    EmployerListView listView;

    private EmployerShortcutSubcomponent component;
    private FrameLayout container;

    // Track our sub-activity progress using "flowStep"
    int flowStep;

    /**
     * Builds the component once and caches it, so outList reaches ShortcutViewFactory only on the
     * first call.
     */
    private EmployerShortcutSubcomponent getComponent(ArrayList outList) {
        if (component == null) {
            component = ((DoDApplication) getApplicationContext())
                    .getAppComponent()
                    .getEmployerShortcutBuilder()
                    .shortcutModule(new ShortcutViewFactory(this, this, outList))
                    .build();
        }
        return component;
    }

    public void trackAction(String action) {
        AnalyticsUtils.trackEvent(mixpanel,
                "SMART ELIGIBILITY ACTION",
                AnalyticsUtils.actionProperty(action));
    }

    /**
     * Reached from RetryCallback after the serviceability check; FinishCallback later calls
     * finishWithResult.
     */
    void showDialog() {
        AnalyticsTracker.initTracking(loginState, locationProvider, flowStateStore,
                mixpanel, FinishCallback.create(this));
    }

    /**
     * Hides the progress that showEligibilityError turned on, then finishes with result code 2.
     */
    void finishWithResult() {
        showProgress(false);
        setResult(2);
        finish();
    }

    void onSkipClick(View link) {
        onSkip();
    }

    @Override
    public void onEmployerSelected(Employer employer) {
        trackAction("SELECT");

        flowStep = 1; // Now step 1
        AnalyticsUtils.trackEvent(mixpanel,
                "SMART ELIGIBILITY ACTION",
                AnalyticsUtils.keyValueProperty("EMPLOYER", employer.name));
        // The eligibility view is added again each time, which re-runs its initView and resets its
        // load state.
        container.removeAllViews();
        container.addView((View) eligibilityViewProvider.get());
        ((EligibilityView) eligibilityViewProvider.get()).loadEmployerPage(employer);
    }

    @Override
    public void onSkip() {
        trackAction("SKIP");
        // Also reached from the action button and from a user_skipped redirect; the skipped flag
        // is stored before the activity finishes with result code 3.
        flowStateStore.setEligibilitySkipped(true);
        setResult(3);
        finish();
    }

    @Override
    public void showEligibilityError() {
        // Clears the skipped flag and shows progress; when the check's callback fires, the flow
        // continues in showDialog.
        flowStateStore.setEligibilitySkipped(false);
        showProgress(true);
        AppointmentScheduler scheduler = new AppointmentScheduler(this,
                locationProvider, loginState, flowStateStore);
        scheduler.checkServiceability(RetryCallback.create(this), false, false, false, null);
    }

    @Override
    public void onSearch() {
        flowStep = 1; // Now step 1
        container.removeAllViews();
        trackAction("SEARCH");
        container.addView((View) eligibilityViewProvider.get());
        ((EligibilityView) eligibilityViewProvider.get()).loadEligibility();
    }

    @Override
    protected String getScreenName() {
        return "";
    }

    @Override
    public void onBackPressed() {
        // On the list, back records a skip and takes the default behavior; on the web page, back
        // returns to the list, which rebuilds its cards on attach.
        if (flowStep == 2) {
            trackAction("SKIP");
            super.onBackPressed();
        } else {
            flowStep = 2; // Now step two
            container.removeAllViews();
            container.addView(listView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employer_shortcut);
        getActionBar().setTitle(R.string.employer_web_eligibility_title);
        // 2 means the list is showing and 1 means the eligibility page is; onBackPressed reads
        // this value.
        flowStep = 2; // Eligibility list step

        // Injection must come before the analytics call and addView, because both need mixpanel
        // and listView.
        getComponent(getIntent().getParcelableArrayListExtra(EMPLOYER_LIST_KEY)).inject(this);

        AnalyticsUtils.trackEvent(mixpanel, "SMART ELIGIBILITY", AnalyticsUtils.actionProperty("FLOW"));

        container = (FrameLayout) findViewById(R.id.container);
        container.addView(listView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected View.OnClickListener getActionClickListener() {
        // A click on the action button goes through SkipClickListener and onSkipClick to onSkip.
        return SkipClickListener.create(this);
    }

    @Override
    protected String getActionText() {
        return getResources().getString(R.string.physical_eligibility_skip_action);
    }

    @Override
    protected boolean hasActionButton() {
        return true;
    }
}
