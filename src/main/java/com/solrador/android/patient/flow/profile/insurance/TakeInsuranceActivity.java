/*
 * Hosts the insurance search view, which onCreate builds through the insurance component and adds
 * to the content area before loading the payer list into it. Choosing a payer stores it in the
 * flow state and opens the next screen according to login and basic-info status. Skipping or
 * continuing goes through setSkipVisible and then finishStep. fromSettings, fixed in onCreate,
 * decides whether leaving returns to the previous screen or opens the referral screen.
 */
package com.solrador.android.patient.flow.profile.insurance;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.cocosw.bottomsheet.BottomSheet;
import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.api.ServerRequests;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.base.DoDApplication;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.flow.profile.insurance.contract.InsuranceScreenHost;
import com.solrador.android.patient.flow.profile.insurance.screen.InsuranceSearchView;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.model.CallSegment;
import com.solrador.android.patient.model.Payer;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Tweak;

public class TakeInsuranceActivity extends BaseActivity implements InsuranceScreenHost {

    /**
     * Assigned by the members injector during onCreate, and null before that, so every method that
     * uses it must run after injection.
     */
    public InsuranceSearchView presenter;
    private boolean fromSettings;
    /**
     * The flag is read remotely and defaults to true, in which case skipping shows the reason
     * survey before leaving.
     */
    private static final Tweak<Boolean> showSkipSurveyFlag = MixpanelAPI.booleanTweak("SHOW SKIP SURVEY", true);

    /**
     * The keyboard is hidden before navigating so it does not stay up over the next screen.
     */
    private void finishStep() {
        hideKeyboard();
        this.navigateBack();
    }

    /**
     * From settings this goes through onBackPressed, whose fromSettings check skips the
     * search-cancel branch, so the screen closes.
     */
    private void navigateBack() {
        if (fromSettings) {
            this.onBackPressed();
        } else {
            ActivityLauncher.openReferral(this);
        }
    }

    /**
     * The chosen row reaches onSkipReasonSelected through SkipReasonClickListener, which is what
     * finishes the step.
     */
    private void showSkipDialog() {
        AnalyticsUtils.trackEvent(analytics, "HEALTH INSURANCE SKIP", null);
        new BottomSheet.Builder(this, R.style.BottomSheetDoDTheme)
                .title(Html.fromHtml("Why are you skipping insurance?"))
                .sheet(R.menu.skip_menu)
                .listener(com.solrador.android.patient.flow.profile.insurance.SkipReasonClickListener.create(this))
                .show();
    }

    /**
     * Both the error path and the success path hide the progress indicator, and only success hands
     * the payers to the view.
     */
    private void loadPayers(final boolean showErrors) {
        payerLoader.getPayers(new ApiCallback<Payer[]>() {
            @Override
            protected void onError(Throwable e) {
                TakeInsuranceActivity.this.showProgress(false);
            }

            @Override
            protected String getOkText(Throwable e) {
                // null suppresses the error message
                return showErrors ? super.getOkText(e) : null;
            }

            @Override
            public void onSuccess(Payer[] payers) {
                TakeInsuranceActivity.this.showProgress(false);
                presenter.setPayerData(payers);
            }
        });
    }

    void onSkipReasonSelected(DialogInterface dialog, int which) {
        String reason;
        // which is a menu item id, for example skip_reason_3 logs SELF-PAY, and any id not listed,
        // including an unknown one, logs OTHER.
        if (which == R.id.skip_reason_2) {
            reason = "NO INFO";
        } else if (which == R.id.skip_reason_3) {
            reason = "SELF-PAY";
        } else if (which == R.id.skip_reason_4) {
            reason = "BROWSING";
        } else {
            reason = "OTHER";
        }
        AnalyticsUtils.trackEvent(analytics, "HEALTH INSURANCE SKIP ACTION", AnalyticsUtils.actionProperty(reason));
        this.finishStep();
    }

    /**
     * The payer is stored before navigating so the opened screen can read it. Logged in with basic
     * info opens insurance entry, logged in without it opens basic info, and logged out opens
     * account creation.
     */
    public void onPayerSelected(Payer payer) {
        flowStateStore.setSelectedPayer(payer);
        if (sessionManager.isLoggedIn()) {
            if (flowStateStore.isBasicInfoAdded()) {
                ActivityLauncher.openEnterInsurance(this);
            } else {
                ActivityLauncher.openBasicInfo(this, true);
            }
        } else {
            ActivityLauncher.openCreateAccountAt(this, false, false, false, false, false, true);
        }
        AnalyticsUtils.trackEvent(analytics, "HEALTH INSURANCE LIST ACTION", AnalyticsUtils.keyValueProperties("ACTION", "SELECT", "PROVIDER", payer.getName()));
    }

    public void logAction(String eventName, String action) {
        // A null action sends the event with no properties rather than a null action value.
        if (action != null) {
            AnalyticsUtils.trackEvent(analytics, eventName, AnalyticsUtils.actionProperty(action));
        } else {
            AnalyticsUtils.trackEvent(analytics, eventName, null);
        }
    }

    /**
     * True takes the skip path, sending a server event and then either the survey or finishing
     * straight away. False records insurance as entered, logs CONTINUE and finishes.
     */
    public void setSkipVisible(boolean error) {
        if (error) {
            ServerRequests.sendEvent(this, "HEALTH INSURANCE ACTION SKIP");
            if (showSkipSurveyFlag.get()) {
                this.showSkipDialog();
            } else {
                this.finishStep();
            }
        } else {
            flowStateStore.setInsuranceEntered(true);
            AnalyticsUtils.trackEvent(analytics, "HEALTH INSURANCE LIST ACTION", AnalyticsUtils.actionProperty("CONTINUE"));
            this.finishStep();
        }

    }

    public MixpanelAPI getAnalytics() {
        return analytics;
    }

    /**
     * Run through TakeInsuranceUpdateRunnable after each resume.
     */
    void resetPresenter() {
        presenter.showPrompt();
    }

    /**
     * Run through TakeInsuranceLoadRunnable in the settings flow to show the payer already stored
     * in the flow state.
     */
    void refreshPayers() {
        presenter.showSelectedPayer(flowStateStore.getSelectedPayer());
    }

    @Override
    protected String getScreenTitle() {
        return getTitle().toString();
    }

    @Override
    public void onBackPressed() {
        // Outside settings, back while the search is open only returns the view to its prompt
        // instead of leaving the screen.
        if (presenter.isSearchShown() && !fromSettings) {
            AnalyticsUtils.trackEvent(analytics, "HEALTH INSURANCE LIST ACTION", AnalyticsUtils.actionProperty("CANCEL"));
            presenter.showPrompt();
            hideKeyboard();
        } else {
            super.onBackPressed();
            AnalyticsUtils.trackEvent(analytics, getAnalyticsScreenName(), AnalyticsUtils.actionProperty("BACK"));
        }
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.take_insurance_layout);

        // Must be set before the fromSettings check below and before any back or finish handling.
        fromSettings = flowStateStore.getCurrentFlow() == FlowHelper.Flow.SETTINGS;
        // A missing extra yields null, which the module maps to error state 1. The following
        // statement injects the presenter, which must happen before it is added to the layout or
        // posted to.
        CallSegment segment = getIntent().getParcelableExtra("segment_extra");

        ((DoDApplication) getApplicationContext()).getAppComponent().insuranceComponentBuilder()
                .presenterModule(new InsurancePresenterModule(this, this, segment))
                .build().injectInto(this);

        ((ViewGroup)findViewById(R.id.content)).addView(presenter);

        // Only the settings flow restores the previously selected payer into the view.
        if (fromSettings) {
            presenter.post(TakeInsuranceLoadRunnable.create(this));
        }

        // Stored as whole seconds since the epoch, narrowed to int.
        flowStateStore.setInsurancePromptShownTime((int) (System.currentTimeMillis() / 1000));

        // The first load shows no error dialog on failure. It is posted like the refresh above, so
        // the payers reach a search view that has built its layout.
        presenter.post(() -> this.loadPayers(false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, the first included, posts a return of the view to its prompt.
        presenter.post(TakeInsuranceUpdateRunnable.create(this));
        this.hideKeyboard();
    }

    public void showInputManagerSoft(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as a non-explicit request, so the system may decline
        // to show it.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
