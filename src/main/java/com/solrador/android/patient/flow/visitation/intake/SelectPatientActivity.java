/*
 * Asks who the visit is for (the user, a child under 8, a child 8 to 17, or someone else), stores
 * that in flowStateStore, and starts the visit through an AppointmentScheduler serviceability
 * check. onCreate picks the call segment for the current flow and sets isSegmentValid when that
 * segment has a known insurance error. When no payer name is stored and eligibility can't be
 * checked, it may show a price dialog. After the check, loadPolicyHolder either fetches potential
 * employers or calls openPatientForm, which chooses between an organization screen, the insurance
 * screen, a segment fetch or FlowNavigator. Rx requests go into disposables, which onStop clears,
 * and onRestart re-runs whichever request pendingLoad still records.
 */
package com.solrador.android.patient.flow.visitation.intake;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.crashlytics.android.Crashlytics;
import com.solrador.android.patient.R;
import com.solrador.android.patient.appointments.api.EligibilityRepository;
import com.solrador.android.patient.base.DoDApplication;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.flow.FlowHelper.Flow;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.misc.FlowNavigator;
import com.solrador.android.patient.misc.schedule.AppointmentScheduler;
import com.solrador.android.patient.model.CallSegment;
import com.solrador.android.patient.model.GetOrganizationByLocationResponse;
import com.solrador.android.patient.model.response.GetPolicyHolderResponse;
import com.solrador.android.patient.util.InsuranceErrorUtils;
import com.solrador.android.patient.util.RxSchedulers;
import com.solrador.android.patient.widget.ActionCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class SelectPatientActivity extends FlowProgressActivity {

    /**
     * Filled by the app component inside onCreate. Nothing may read it before that injection.
     */
    @Inject
    EligibilityRepository visitRepository;

    private RadioButton meRadio;
    private RadioButton childUnder8Radio;
    private RadioButton child8To17Radio;
    private RadioButton someoneElseRadio;
    /**
     * Built in onCreate from the shared screen, session and flow state helpers. Only
     * startVisitFlow uses it, to run the serviceability check.
     */
    private AppointmentScheduler visitController;

    /**
     * True only when callSegment was found to have a known insurance error. In that case
     * openPatientForm sends the user to insurance, or to a segment fetch for E0017.
     */
    private boolean isSegmentValid;
    /**
     * Chosen per flow in onCreate. Handed to the policy holder screen and, inside a Bundle under
     * "segment_extra", to the insurance screen.
     */
    private CallSegment callSegment;
    /**
     * Holds every in-flight Rx subscription so onStop can drop them together.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Set to the load method just before a request starts, and set back to null by each result
     * handler below. Because onStop clears the subscriptions, onRestart uses this to repeat a
     * request that never delivered.
     */
    private Runnable pendingLoad;
    /**
     * Comes from the IS_PEDIATRICS extra. Stays false when the intent has no extras.
     */
    private boolean isPediatrics;

    @Override
    protected boolean hasProgressBar() {
        return true;
    }

    @Override
    protected boolean isFlowStep() {
        return true;
    }

    @Override
    protected String getScreenTitle() {
        return getTitle().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 17, result 2 only resets the repository and result 3 resets it and then
        // continues to openPatientForm. Any other result code is ignored.
        if (requestCode == 17) {
            switch (resultCode) {
                case 2: {
                    visitRepository.reset();
                    break;
                }
                case 3: {
                    visitRepository.reset();
                    openPatientForm();
                    break;
                }
            }
        } else if (requestCode == 18) {
            // Both outcomes of the PSYCH test call navigateToFlow the same way. For pediatric
            // launches the screen is then finished, so back won't return to it.
            if(flowStateStore.getCurrentFlow()==Flow.PSYCH|| flowStateStore.getCurrentFlow()==Flow.PSYCH_LOGGED_IN)
                FlowNavigator.navigateToFlow(this, flowStateStore);
            else
            FlowNavigator.navigateToFlow(this, flowStateStore);
            if (isPediatrics) {
                finish();
            }
        }
    }

    /**
     * Action for the dialog's coupon button. Signed-in users go to coupon entry and signed-out
     * users go to account creation with the first flag set.
     */
    void openPatientFormAction() {
        if (sessionManager.isLoggedIn())
            ActivityLauncher.openEnterCoupon(this,null);
        else
            ActivityLauncher.openCreateAccountAt(this,true,false,false,false,false,false);
    }

    /**
     * The account must belong to the patient. A signed-in user can only go home with the back
     * stack cleared, while a signed-out user continues into startVisitFlow and is asked to sign up
     * in the patient's name.
     */
    private void showSomeoneElseDialog() {

        if (sessionManager.isLoggedIn()) {
            final String title = "CREATE NEW ACCOUNT";
            final String description = "So sorry for the trouble,\nbut you need to create a new account in the name of the person visiting the doctor.";
            final String positiveButton = "Continue";

            ActionCallback onPositive = new ActionCallback() {
                @Override
                public void onAction() {
                    ActivityLauncher.openHomeCleared(SelectPatientActivity.this);
                }
            };

            DialogHelper.showDialogWithActions(this, title, description, positiveButton, null, onPositive, null, true, null);
        } else {
            final String title = "CREATE NEW ACCOUNT";
            final String description = "When we ask you to sign-up\nfor an account, please make sure it is in the name of the person visiting the doctor.";
            final String positiveButton = "Continue";

            ActionCallback onPositive = new ActionCallback() {
                @Override
                public void onAction() {
                    startVisitFlow();
                }
            };

            DialogHelper.showDialogWithActions(this, title, description, positiveButton, null, onPositive, null, true, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_patient);

        // Reset on each create. Only the segment checks in the flow switch below can make it true.
        isSegmentValid = false;
        // The injection that follows must come before needCoupon reads visitRepository a few lines
        // down.
        disposables = new io.reactivex.disposables.CompositeDisposable();
        ((DoDApplication) getApplicationContext()).getAppComponent().inject(this);

        // Stays null unless a price dialog is shown. At the end of onCreate it decides whether a
        // back-key handler is attached.
        Dialog dialog = null;
        meRadio = (RadioButton) findViewById(R.id.patient_radio_inner_me);
        childUnder8Radio = (RadioButton) findViewById(R.id.patient_radio_inner_childU8);
        child8To17Radio = (RadioButton) findViewById(R.id.patient_radio_inner_child8To17);
        someoneElseRadio = (RadioButton) findViewById(R.id.patient_radio_inner_else);

        visitController = new AppointmentScheduler(this,
                screenHelper,
                sessionManager,
                flowStateStore);

        // True only when no payer name is stored and eligibility can't be checked. Only then is
        // the price dialog considered.
        boolean needCoupon =
                com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(flowStateStore.getPayerName()) &&
                !visitRepository.canCheckEligibility();

        // Defaults to an adult patient. The pediatric shortcut or a radio choice may change it
        // later.
        flowStateStore.setVisitingForChild(false);

        if (getIntent().getExtras() != null) {
            isPediatrics = getIntent().getExtras().getBoolean("IS_PEDIATRICS");
        }

        String meLabel = flowStateStore.getFullName();
        // The stored full name replaces the "me" label only if it has non-space characters; for
        // example, "  " keeps the layout's default text.
        if (!com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(meLabel) && !com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(meLabel.trim())) {
            meRadio.setText(meLabel);
        }

        RadioGroup group = (RadioGroup) findViewById(R.id.patient_radio_outer);
        // Checking a radio submits straight away. The Continue button still validates, so pressing
        // it with nothing checked shows the error.
        group.setOnCheckedChangeListener(this::onPatientTypeChanged);
        findViewById(R.id.next).setOnClickListener(this::onContinueClicked);

        String displayPrice;
        switch (flowStateStore.getCurrentFlow()) {
            case PSYCH:
            case PSYCH_LOGGED_IN: {
                childUnder8Radio.setText(Html.fromHtml(getResources().getString(R.string.call_segment_description_childu17_psych_allowed)));
                child8To17Radio.setText(Html.fromHtml(getResources().getString(R.string.call_segment_description_child8to17_psych_allowed)));

                findViewById(R.id.patient_radio_inner_layout_child).setVisibility(View.VISIBLE);
                child8To17Radio.setVisibility(View.VISIBLE);
                findViewById(R.id.patient_radio_inner_layout_child8to17).setVisibility(View.VISIBLE);

                // allSegments takes the psychiatrist segments first and the psychologist ones
                // after, so on a tie the first matching psychiatrist segment wins. Either array
                // may be null and is then skipped.
                CallSegment[] psychSegments = flowStateStore.getPsychologistSegments();
                CallSegment[] segments = flowStateStore.getPsychiatristSegments();
                List<CallSegment> allSegments = new ArrayList<>();

                if (segments != null)
                    Collections.addAll(allSegments, segments);

                if (psychSegments != null)
                    Collections.addAll(allSegments, psychSegments);

                // Use the first segment that has a known insurance error
                for (CallSegment cs : allSegments) {
                    if (InsuranceErrorUtils.hasKnownInsuranceError(cs)) {
                        callSegment = cs;
                        isSegmentValid = true;
                        break;
                    }
                }
                break;
            }
            case SCHEDULE_APPOINTMENT:
            case SCHEDULE_APPOINTMENT_LOGGED_IN: {
                // Scheduled flows prefer the scheduled segment. If it is missing, they fall back
                // to the on-demand segment and log a non-fatal report when that fallback exists.
                callSegment = flowStateStore.getScheduledCallSegment();
                if (callSegment == null) {
                    callSegment = flowStateStore.getOnDemandCallSegment();
                    if (callSegment != null) {
                        Crashlytics.logException(new Exception("OnDemandCallSegment is not null while scheduled call segment is"));
                    }
                }
                isSegmentValid = InsuranceErrorUtils.hasKnownInsuranceError(callSegment);
                // The dialog is shown only when needCoupon holds, a segment exists and it has no
                // known insurance error.
                if (needCoupon && callSegment != null) {
                    // isP means the segment carries insurance error text. The dialog then drops
                    // the "Apply Coupon" button, adds an asterisk after the price and appends the
                    // error in small print; for example, "$49" becomes "costs $49*." followed by
                    // the error line.
                    boolean isP = !com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(callSegment.getInsurance_error());
                    if (!isSegmentValid) {
                        String cancel = isP ?
                                null : "Apply Coupon";
                        ActionCallback action = isP ?
                                null : buildCouponCallback();
                        String dollar = isP ?
                                "*." : ".";
                        String prettyInsurErr = isP ?
                                "<br><br><small><font color='#FC4C75'>*" + callSegment.getInsurance_error() + "</font></small>" : "";
                        displayPrice = callSegment.getDisplay_price();
                        // Case-insensitive, so "FREE" reads "is FREE." while any other price reads
                        // "costs …" ("only costs" in the general wording).
                        boolean isFree = displayPrice.equalsIgnoreCase("free");
                        Spanned spanned;
                        // Medical practice appointments get the wording about collecting info for
                        // the doctor. Other scheduled visits get the general wording.
                        if (flowStateStore.isMedicalPracticeAppointments()) {
                            spanned = Html.fromHtml("We need to collect some info for your doctor. The Video Visit with your health care provider " + (isFree ? "is " : "costs ") + displayPrice + dollar + prettyInsurErr);
                        } else {
                            spanned = Html.fromHtml("We need some info to get you the best possible care.<br><br>Your visit with a Bluepoint Health doctor " + (isFree ? "is " : "only costs ") + displayPrice + dollar + prettyInsurErr);
                        }
                        // The positive button runs proceedToVisit only for pediatric launches,
                        // because buildFlowCallback returns null otherwise. The extra button
                        // appears only when cancel and action are non-null.
                        dialog = DialogHelper.showDialogWithActions(this,
                                "LET'S GET STARTED!",
                                spanned,
                                "Let's Go!", null,
                                buildFlowCallback(),
                                null,
                                true,
                                "Let's Get Started", cancel, action);
                    }
                }
                break;
            }
            default: {
                // Non-scheduled, non-PSYCH flows use the on-demand segment. The dialog logic
                // matches the scheduled branch, but the general wording is used whether or not the
                // flow is for medical practice appointments.
                callSegment = flowStateStore.getOnDemandCallSegment();
                isSegmentValid = InsuranceErrorUtils.hasKnownInsuranceError(callSegment);
                if (needCoupon) {
                    if (!isSegmentValid) {
                        boolean isP = !com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(callSegment.getInsurance_error());
                        String cancel = isP ?
                                null : "Apply Coupon";
                        ActionCallback action = isP ?
                                null : buildCouponCallback();
                        String dollar = isP ?
                                "*." : ".";
                        String prettyInsurErr = isP ?
                                "<br><br><small><font color='#FC4C75'>*" + callSegment.getInsurance_error() + "</font></small>" : "";
                        displayPrice = callSegment.getDisplay_price();
                        boolean isFree = displayPrice.equalsIgnoreCase("free");
                        dialog = DialogHelper.showDialogWithActions(this,
                                "LET'S GET STARTED!",
                                Html.fromHtml("We need some info to get you the best possible care.<br><br>Your visit with a Bluepoint Health doctor " + (isFree ? "is " : "only costs ") + displayPrice + dollar + prettyInsurErr),
                                "Let's Go!", null,
                                buildFlowCallback(),
                                null,
                                true,
                                "Let's Get Started", cancel, action);
                    }
                }
                break;
            }
        }

        // Pediatric launches skip the radio choice. Without E0017 the visit is marked as for a
        // child under 8, the flow opens and this screen closes; with E0017, segments are fetched
        // first. Otherwise, a shown dialog gets the back-key handler.
        if (isPediatrics && !InsuranceErrorUtils.isErrorE0017(callSegment)) {
            AnalyticsUtils.trackEvent(analytics, getScreenName(), AnalyticsUtils.keyValueProperty("Patient Type", "My Child"));
            flowStateStore.setVisitingForChild(true);
            flowStateStore.setVisitingForBetween817Child(false);
            FlowNavigator.navigateToFlow(this, flowStateStore);
            finish();
        } else if (isPediatrics && InsuranceErrorUtils.isErrorE0017(callSegment)) {
            loadSegments();
        } else if (dialog != null) {
            // The lambda needs an effectively final variable, and dialog is assigned more than
            // once above.
            final Dialog keyDialog = dialog;
            dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> onDialogKey(keyDialog, dialogInterface, keyCode, keyEvent));
        }
    }

    private ActionCallback buildCouponCallback() {
        return this::openPatientFormAction;
    }

    /**
     * Returns null for non-pediatric launches, so the dialog's positive button then carries no
     * extra action.
     */
    private ActionCallback buildFlowCallback() {
        ActionCallback onAction = null;
        if (isPediatrics)
            onAction = this::proceedToVisit;

        return onAction;
    }

    /**
     * Only key code 4 acts: pediatric launches start the visit flow and then close, others just
     * close. Returning true for every key means the dialog consumes all key events.
     */
    boolean onDialogKey(Dialog dialog, DialogInterface dialog1, int i, KeyEvent keyEvent) {
        if (i == 4) {
            if(isPediatrics) {
                startVisitFlow();
                finish();
                dialog.dismiss();
            }else {
                finish();
                dialog.dismiss();
            }
        }
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops all in-flight requests without delivering results. pendingLoad keeps what
        // onRestart must repeat.
        disposables.clear();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Runs only when a load started and no handler cleared pendingLoad before the screen
        // stopped.
        if (pendingLoad != null) {
            pendingLoad.run();
        }
    }

    void proceedToVisit() {
        startVisitFlow();
    }

    void onContinueClicked(View view) {
        validateSelection();
    }

    /**
     * Used as the progress bar listener. It runs the same validation as Continue, then navigates
     * to the flow and finishes whether or not a radio was checked.
     */
    void onCancelClicked(View view) {
        onContinueClicked(getProgressBarView());
        FlowNavigator.navigateToFlow(this, flowStateStore);
        finish();
    }

    private void clearError() {
        someoneElseRadio.setError(null);
    }

    /**
     * The only failure is having no radio checked. The error is shown on the "someone else" radio
     * and focus moves there; otherwise the choice is submitted.
     */
    private void validateSelection() {
        clearError();

        boolean cancel = false;
        View focusView = null;

        if (!meRadio.isChecked() && !childUnder8Radio.isChecked() && !child8To17Radio.isChecked() && !someoneElseRadio.isChecked()) {
            someoneElseRadio.setError("Patient should be selected");
            focusView = someoneElseRadio;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            submitPatientType();
        }
    }

    void onPatientTypeChanged(RadioGroup radioGroup, int checkedId) {
        submitPatientType();
    }

    @Override
    protected View.OnClickListener getProgressBarClickListener() {
        return this::onCancelClicked;
    }

    /**
     * Each choice sets both child flags before starting the flow. "Me" sets visitingForChild
     * false. Under 8 sets child true and 8–17 false. 8–17 sets both true. "Someone else" shows a
     * dialog instead of starting the flow.
     */
    private void submitPatientType() {
        if (meRadio.isChecked()) {
            flowStateStore.setVisitingForChild(false);
            AnalyticsUtils.trackEvent(analytics, getScreenName(), AnalyticsUtils.keyValueProperty("Patient Type", "Me"));
            startVisitFlow();
        } else if (childUnder8Radio.isChecked()) {
            // In PSYCH flows the under-8 choice is logged as "Child U8"; in others it is logged as
            // "My Child".
            if (flowStateStore.getCurrentFlow() == Flow.PSYCH
                    || flowStateStore.getCurrentFlow() == Flow.PSYCH_LOGGED_IN) {
                AnalyticsUtils.trackEvent(analytics, getScreenName(), AnalyticsUtils.keyValueProperty("Patient Type", "Child U8"));
            } else {
                AnalyticsUtils.trackEvent(analytics, getScreenName(), AnalyticsUtils.keyValueProperty("Patient Type", "My Child"));
            }
            flowStateStore.setVisitingForChild(true);
            flowStateStore.setVisitingForBetween817Child(false);
            startVisitFlow();
        } else if (child8To17Radio.isChecked()) {
            AnalyticsUtils.trackEvent(analytics, getScreenName(), AnalyticsUtils.keyValueProperty("Patient Type", "Child 8-17"));
            flowStateStore.setVisitingForChild(true);
            flowStateStore.setVisitingForBetween817Child(true);
            startVisitFlow();
        } else if (someoneElseRadio.isChecked()) {
            AnalyticsUtils.trackEvent(analytics, getScreenName(), AnalyticsUtils.keyValueProperty("Patient Type", "Someone Else"));
            showSomeoneElseDialog();
        }
    }

    /**
     * The flags passed to checkServiceability depend on the flow. Scheduled and PSYCH flows give
     * firstChecker and firstAnother true/true, LC gives true/false, and any other flow gives
     * false/true. loadPolicyHolder is handed over as the continuation.
     */
    final void startVisitFlow() {
        boolean firstChecker = true;
        boolean firstAnother = false;

        switch (flowStateStore.getCurrentFlow()) {
            case SCHEDULE_APPOINTMENT:
            case SCHEDULE_APPOINTMENT_LOGGED_IN:
                firstAnother = true;
                break;
            case PSYCH:
            case PSYCH_LOGGED_IN:
                firstAnother = true;
                break;
            case LC:
            case LC_LOGGED_IN:
                break;
            default:
                firstChecker = false;
                firstAnother = true;
                break;
        }

        visitController.checkServiceability(
                this::loadPolicyHolder,
                true,
                firstChecker,
                firstAnother,
                null
        );
    }

    /**
     * When eligibility can be checked, it fetches potential employers on the io scheduler and
     * delivers results on the main thread. Otherwise it goes straight to openPatientForm.
     */
    final void loadPolicyHolder() {
        if (visitRepository.canCheckEligibility()) {
            // Set before subscribing so that a stop before the result arrives leads onRestart to
            // call this method again.
            pendingLoad = this::loadPolicyHolder;
            disposables.add(visitRepository.getPotentialEmployers().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(PatientListConsumer.create(this), SelectPatientLoadErrorConsumer.create(this)));
        } else {
            openPatientForm();
        }
    }

    /**
     * Success and failure both open the policy holder screen for a result. On failure, null is
     * passed in place of the response data.
     */
    void onPolicyLoaded(GetPolicyHolderResponse response) {
        pendingLoad = null;
        ActivityLauncher.openPolicyHolderForResult(this, callSegment, response.response);
    }

    void onPolicyError(Throwable throwable) {
        pendingLoad = null;
        ActivityLauncher.openPolicyHolderForResult(this, callSegment, null);
    }

    /**
     * Records itself in pendingLoad, then fetches the policy holder through the shared scheduler
     * transformer.
     */
    private void loadSegments() {
        pendingLoad = this::loadSegments;
        disposables.add(visitRepository.fetchPolicyHolder()
                .compose(RxSchedulers.getObservableTransformer())
                .subscribe(PolicyHolderConsumer.create(this), SelectPatientErrorConsumer.create(this)));
    }

    /**
     * Any load failure falls back to openPatientForm.
     */
    void onLoadError(Throwable throwable) {
        pendingLoad = null;
        openPatientForm();
    }

    /**
     * The first matching case wins. A multicare location with no employer name, no practice name
     * and no org membership goes to the organization screen, or to account creation when signed
     * out. Otherwise a valid segment goes to insurance, or to a segment fetch for E0017. In every
     * other case FlowNavigator takes over.
     */
    private void openPatientForm() {
        GetOrganizationByLocationResponse orgResponse = flowStateStore.getOrganizationByLocation();
        if (orgResponse != null &&
                orgResponse.isMulticare_location() &&
                com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(flowStateStore.getEmployerName()) &&
                com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(flowStateStore.getPracticeName()) &&
                !orgResponse.isOrg_member()) {
            if (sessionManager.isLoggedIn()) {
                ActivityLauncher.openOrganizationByLocation(this);
            } else {
                ActivityLauncher.openCreateAccountAt(this, false, false, false, true, false, false);
            }
        } else if (isSegmentValid && callSegment != null) {
            if(!InsuranceErrorUtils.isErrorE0017(callSegment)) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("segment_extra", callSegment);
                ActivityLauncher.openTakeInsuranceWithExtras(this, bundle);
            }else {
                loadSegments();
            }
        } else {
            FlowNavigator.navigateToFlow(this, flowStateStore);
        }
    }

    /**
     * Exactly four segments open the employer shortcut for a result. Any other count, including
     * zero, goes back through openPatientForm.
     */
    void onSegmentsLoaded(List segments) {
        pendingLoad = null;
        if (segments.size() == 4) {
            ActivityLauncher.openEmployerShortcutForResult(this, segments);
        } else {
            openPatientForm();
        }
    }
}
