/*
 * Shows the last screen of a visit flow, where the patient confirms, and submits the visit.
 * onCreate reads the current flow, provider, hold time, card and server settings from flowStore to
 * fill the provider, time, card and cancellation-policy views. It then shows a loading state and
 * runs AppointmentScheduler.checkServiceability, whose callback picks the priced segment, may
 * redirect to card entry, checks card expiry and fills in price and length. Tapping confirm calls
 * submitVisit, which saves psych, lactation and scheduled-MD appointments through screenHelper
 * using the appointmentTime field set in onCreate, while other flows only show a dialog leading to
 * the waiting screen. Cancel taps and card problems all end in the shared dialogs
 * confirmCancelVisit and showAuthorizationFailed.
 */
package com.solrador.android.patient.flow.visitation.shared;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.api.ServerRequests;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.flow.FlowHelper.Flow;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.CancelClickFactory;
import com.solrador.android.patient.misc.DateUtils;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.misc.DurationFormatter;
import com.solrador.android.patient.misc.schedule.AppointmentScheduler;
import com.solrador.android.patient.misc.schedule.ProceedCallback;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.CallSegment;
import com.solrador.android.patient.model.SettingsResponse;
import com.solrador.android.patient.widget.ActionCallback;
import com.google.api.client.repackaged.com.google.common.base.Strings;
import com.googlecode.jsonrpc4j.JsonRpcClientException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * flowStore, profileStore, screenHelper, screenName and fbLogger are not declared here and are
 * inherited from FlowProgressActivity or its ancestors; every branch in this class keys off
 * flowStore.getCurrentFlow().
 */
public class ConfirmVisitActivity extends FlowProgressActivity {

    /**
     * Built in onCreate and used only for the serviceability check that fills in price and length.
     */
    AppointmentScheduler actionController;
    TextView priceView;
    TextView lengthView;
    private TextView providerLabel;
    private TextView endingInView;
    Button confirmButton;
    /**
     * Hold time copied from flowStore in the psych, lactation and scheduled-MD branches of
     * onCreate; it is both sent to the save calls and compared with the card expiry in
     * checkCardExpiry.
     */
    int appointmentTime;
    private TextView appointmentTimeView;
    /**
     * Read only in onCreate, where the scheduled-MD branch uses it to show a time range instead of
     * a single time.
     */
    private int appointmentDuration;

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.confirm_visit_page_title);
    }

    @Override
    protected boolean shouldShowProgress() {
        return true;
    }

    @Override
    protected boolean isCloseAllowed() {
        return true;
    }

    @Override
    protected boolean isSkipAllowed() {
        return false;
    }

    /**
     * Returns null for every flow except PSYCH and PSYCH_LOGGED_IN, so other flows add no extra
     * tracking properties.
     */
    @Override
    protected JSONObject getTrackingProperties() {
        JSONObject props = null;

        switch (flowStore.getCurrentFlow()) {
            case PSYCH:
            case PSYCH_LOGGED_IN:
                if (flowStore.isPsychVisitType()) {
                    // When the chosen provider is the same as the last psychiatrist on record, the
                    // visit is tagged FOLLOW-UP; any other psychiatrist is tagged INITIAL.
                    if (flowStore.getSelectedProvider() == flowStore.getLastPsychiatristId()) {
                        props = AnalyticsUtils.keyValueProperties(
                                "PROVIDER", "PSYCHIATRIST",
                                "VISIT TYPE", "FOLLOW-UP");
                    }
                    else {
                        props = AnalyticsUtils.keyValueProperties(
                                "PROVIDER", "PSYCHIATRIST",
                                "VISIT TYPE", "INITIAL");

                    }
                } else {
                    // The non-psychiatrist case of the psych flow is tagged as a psychologist
                    // visit and gets no visit-type key.
                    props = AnalyticsUtils.keyValueProperty("PROVIDER", "PSYCHOLOGIST");
                }
                break;
        }

        return props;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_confirm_visit);
        // The screen event is sent before any view is bound or any flow branch runs, so it fires
        // for every flow.
        ServerRequests.sendEvent(this, "Confirm Visit");

        // Default of 1440 minutes (24 hours). Only the default branch keeps it unchanged; the
        // other branches replace it with the server setting or their own fallback.
        int cancelLimitMinutes = 24 * 60;

        // Built after super.onCreate and setContentView so it gets the same screenHelper,
        // profileStore and flowStore this screen uses.
        actionController = new AppointmentScheduler(this, screenHelper, profileStore, flowStore);

        providerLabel = (TextView) findViewById(R.id.confirmVisitProvider);
        priceView = (TextView) findViewById(R.id.confirmVisitPrice);
        lengthView = (TextView) findViewById(R.id.confirmVisitLength);
        // Despite its name, this view shows the card's last four digits.
        endingInView = (TextView) findViewById(R.id.confirm_visit_credit_card_nr);
        confirmButton = (Button) findViewById(R.id.confirm_visit_btn);
        String scheduleType;
        // passed on to the serviceability check
        boolean appointmentFlow = true;
        // Cleared only in the lactation branch below; both flags are passed to checkServiceability
        // at the end of onCreate.
        boolean nonLactationFlow = true;
        // The first matching case wins. A converted appointment is CONVERTED even when a provider
        // is selected. A provider id above 0 means a provider was chosen. Otherwise the visit was
        // picked by time. The value is only used as the SCHEDULE TYPE analytics property.
        if (flowStore.isConvertedToAppointment()) {
            scheduleType = "CONVERTED";
        } else if (flowStore.getSelectedProvider() > 0) {
            scheduleType = "PROVIDER";
        } else {
            scheduleType = "TIME";
        }

        // With no stored last four digits, the whole card row is hidden instead of showing an
        // empty "ending in".
        if (!Strings.isNullOrEmpty(flowStore.getCardLast4())) {
            endingInView.setText("ending in " + flowStore.getCardLast4());
        } else {
            findViewById(R.id.confirm_card_cell).setVisibility(View.GONE);
        }

        appointmentTimeView = (TextView) findViewById(R.id.confirmVisitTime);
        SettingsResponse settingsResponse = flowStore.getServerSettings();
        // Each branch sets the time row, provider label, cancellation limit and title for its
        // flow; the default branch covers on-demand visits and leaves the time views as the layout
        // defines them.
        switch (flowStore.getCurrentFlow()) {
            case PSYCH:
            case PSYCH_LOGGED_IN:
                // Kept in a field because checkCardExpiry and submitVisit read it later. The
                // default branch never sets it, so it stays 0 there.
                appointmentTime = flowStore.getHoldAppointmentTimestamp();
                appointmentDuration = flowStore.getHoldAppointmentSlotLength();
                appointmentTimeView.setText(DateUtils.formatTimeAndDate(appointmentTime));
                ((TextView) findViewById(R.id.confirmVisitPiece2)).setText("Your appointment is\nscheduled for");
                findViewById(R.id.confirm_visit_appt_cell).setVisibility(View.VISIBLE);
                findViewById(R.id.confirm_visit_length_cell).setVisibility(View.GONE);
                findViewById(R.id.visitTimeRow).setVisibility(View.VISIBLE);
                // Two-line label: provider name, then the role picked from the psych visit type.
                providerLabel.setText(flowStore.getPsychName() + "\n" + (flowStore.isPsychVisitType() ? "Psychiatrist" : "Psychologist"));
                // The server's psych limit is used when settings are loaded; otherwise it falls
                // back to the same 24-hour default.
                if (settingsResponse != null) {
                    cancelLimitMinutes = settingsResponse.getPsych_appointment_cancellation_limit_minutes();
                } else {
                    cancelLimitMinutes = 24 * 60;
                }

                AnalyticsUtils.trackEvent(screenName, "CONFIRM APPOINTMENT", AnalyticsUtils.keyValueProperty("SCHEDULE TYPE", scheduleType));
                setTitle("Confirm Appointment");
                break;
            case LC:
            case LC_LOGGED_IN:
                appointmentTime = flowStore.getHoldAppointmentTimestamp();
                appointmentDuration = flowStore.getHoldAppointmentSlotLength();
                appointmentTimeView.setText(DateUtils.formatTimeAndDate(appointmentTime));
                ((TextView) findViewById(R.id.confirmVisitPiece2)).setText("Your appointment is\nscheduled for");
                findViewById(R.id.confirm_visit_appt_cell).setVisibility(View.VISIBLE);
                findViewById(R.id.confirm_visit_length_cell).setVisibility(View.GONE);
                findViewById(R.id.visitTimeRow).setVisibility(View.VISIBLE);
                providerLabel.setText(flowStore.getPsychName() + "\n" + "Lactation Consultant");
                if (settingsResponse != null) {
                    // Lactation uses its own server limit with the same 24-hour fallback as psych.
                    cancelLimitMinutes = settingsResponse.getLc_appointment_cancellation_limit_minutes();
                } else {
                    cancelLimitMinutes = 24 * 60;
                }

                AnalyticsUtils.trackEvent(screenName, "CONFIRM APPOINTMENT", AnalyticsUtils.keyValueProperty("SCHEDULE TYPE", scheduleType));
                setTitle("Confirm Appointment");
                // Tells the serviceability check this is the lactation flow.
                nonLactationFlow = false;
                break;
            case SCHEDULE_APPOINTMENT:
            case SCHEDULE_APPOINTMENT_LOGGED_IN:
                appointmentTime = flowStore.getHoldAppointmentTimestamp();
                appointmentDuration = flowStore.getHoldAppointmentSlotLength();
                // Unlike psych and lactation, the MD appointment shows a range built from start
                // time plus slot length, so appointmentDuration must already be set.
                appointmentTimeView.setText(DateUtils.formatTimeRangeWithDate(appointmentTime, appointmentDuration));
                findViewById(R.id.confirm_visit_appt_cell).setVisibility(View.VISIBLE);
                findViewById(R.id.confirm_visit_length_cell).setVisibility(View.GONE);
                findViewById(R.id.visitTimeRow).setVisibility(View.VISIBLE);

                // A provider id above 0 adds the provider's name above the role; with no selected
                // provider only the role is shown.
                if (flowStore.getSelectedProvider() > 0) {
                    providerLabel.setText(flowStore.getPsychName() + "\n" + "Medical Doctor");
                } else {
                    providerLabel.setText("Medical Doctor");
                }

                if (settingsResponse != null) {
                    cancelLimitMinutes = settingsResponse.getMd_appointment_cancellation_limit_minutes();
                } else {
                    // Without settings the MD fallback is 240 minutes (4 hours), not the 24 hours
                    // used by the other flows.
                    cancelLimitMinutes = 240;
                }

                AnalyticsUtils.trackEvent(screenName, "CONFIRM APPOINTMENT", AnalyticsUtils.keyValueProperty("SCHEDULE TYPE", scheduleType));
                setTitle("Confirm Appointment");

                // For a converted appointment the card row and duration label are hidden and the
                // button reads "Confirm"; the price check in the callback can still change the
                // button text later.
                if (flowStore.isConvertedToAppointment()) {
                    confirmButton.setText("Confirm");
                    findViewById(R.id.confirm_card_cell).setVisibility(View.GONE);

                    findViewById(R.id.visit_duration_label).setVisibility(View.GONE);

                }
                break;
            // On-demand visits: appointmentFlow is set false for the serviceability check and the
            // title is left as getTitleText returns it.
            default:
                AnalyticsUtils.trackEvent(screenName, "CONFIRM VISIT", AnalyticsUtils.keyValueProperty("SCHEDULE TYPE", scheduleType));
                providerLabel.setText("Medical Doctor");
                appointmentFlow = false;
                break;
        }

        ((TextView) findViewById(R.id.cancellation_policy)).setText("CANCELLATION POLICY: You can cancel your appointment up to " +
                DurationFormatter.formatMinutes(cancelLimitMinutes) +
                " before the start time without being charged.");
        // submitVisit only throws JSONException from the analytics props.put calls; the exception
        // is logged to Crashlytics and the tap is otherwise ignored.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    submitVisit();
                } catch (JSONException e) {
                    com.crashlytics.android.Crashlytics.logException(e);
                }
            }
        });

        // Loading stays on until the serviceability callback runs, and that callback turns it off
        // first, before any other step.
        setLoading(true);

        // Trailing arguments: true, then the two flow flags set above, then null.
        actionController.checkServiceability(new ProceedCallback() {
            @Override
            public void onFinished() {
                setLoading(false);

                // segment is the one chosen for this flow; set, when present, is the list the
                // chosen segment is matched against by id.
                CallSegment segment = null;
                CallSegment[] set = null;

                switch (flowStore.getCurrentFlow()) {
                    case SCHEDULE_APPOINTMENT:
                    case SCHEDULE_APPOINTMENT_LOGGED_IN:
                        segment = flowStore.getScheduledCallSegment();
                        break;
                    case PSYCH:
                    case PSYCH_LOGGED_IN:
                        segment = flowStore.getSelectedPsychSegment();
                        set = flowStore.getPsychologistSegments();
                        break;
                    case LC:
                    case LC_LOGGED_IN:
                        segment = flowStore.getSelectedPsychSegment();
                        set = flowStore.getLcSegments();
                        break;
                    default:
                        // Every flow not listed above, which covers the on-demand visits, takes
                        // the on-demand segment.
                        segment = flowStore.getOnDemandCallSegment();
                        break;
                }
                // The && binds tighter than ||, so this reads (flow is not one of the four
                // see-now/scheduled-MD flows) || no occupational employer || not a work-related
                // injury. A priced segment with no card therefore goes to card entry unless the
                // flow is MD for a work-related injury with an occupational employer.
                if (segment != null && Strings.isNullOrEmpty(flowStore.getCardLast4()) && Double.valueOf(segment.getSegment_price()) > 0) {
                    // Local copy of the flow for the card-redirect test; a second local of the
                    // same name is declared later, after this block ends.
                    Flow flow = flowStore.getCurrentFlow();
                    if (flow != Flow.SEE_MD_NOW && flow != Flow.SEE_MD_NOW_LOGGED_IN
                            && flow != Flow.SCHEDULE_APPOINTMENT && flow != Flow.SCHEDULE_APPOINTMENT_LOGGED_IN
                            || !flowStore.isOccupationalEmployer() || !flowStore.isWorkRelatedInjury()) {
                        //no credit card on file
                        ActivityLauncher.openCreditCardInfo(ConfirmVisitActivity.this);
                        // finish() does not end this callback, so the expiry check and view
                        // updates below still run after a redirect.
                        finish();
                    }
                }

                // Runs before the null-segment return, so an expired-card dialog can appear even
                // when no segment was found.
                checkCardExpiry();
                // With no segment there is nothing to price; only a Crashlytics breadcrumb naming
                // the flow is left, and the price and length views keep their layout values.
                if (segment == null) {
                    com.crashlytics.android.Crashlytics.log("Segment is null for flow " + flowStore.getCurrentFlow());
                    return;
                }
                // The stored segment is swapped for the list entry with the same segment_id, so
                // price and length come from the list copy; if no id matches, the stored segment
                // is used as is.
                if (set != null) {
                    for (CallSegment seg : set) {
                        if (seg.getSegment_id() == segment.getSegment_id()) {
                            segment = seg;
                            break;
                        }
                    }
                }

                Flow flow = flowStore.getCurrentFlow();
                // Same four-flow and employer work-injury test as the card redirect above. Those
                // MD visits show "No Charge" whatever the segment price.
                if ((flow == Flow.SEE_MD_NOW || flow == Flow.SEE_MD_NOW_LOGGED_IN
                        || flow == Flow.SCHEDULE_APPOINTMENT || flow == Flow.SCHEDULE_APPOINTMENT_LOGGED_IN)
                        && flowStore.isOccupationalEmployer() && flowStore.isWorkRelatedInjury()) {
                    // Also sets the button text, overriding the "Confirm" set earlier for
                    // converted appointments.
                    priceView.setText("No Charge");
                    confirmButton.setText("Confirm Visit");
                } else {
                    // The server's display string is shown as is; no formatting is applied here.
                    priceView.setText(segment.getDisplay_price());
                }

                // A display price of "$0" or "FREE", compared case-insensitively, also switches
                // the button to "Confirm Visit", even for priced flows where the label came from
                // the segment.
                if (segment != null && ("$0".equalsIgnoreCase(segment.getDisplay_price()) || "FREE".equalsIgnoreCase(segment.getDisplay_price()))) {
                    confirmButton.setText("Confirm Visit");
                }

                // The segment length divided by 60 gives the minutes shown, for example 900
                // becomes "15 min".
                lengthView.setText((segment.getSegment_length() / 60) + " min");
            }
        },
                true, appointmentFlow, nonLactationFlow, null);
    }

    /**
     * Converted appointments use the shared cancel listener from CancelClickFactory under their
     * own action name; every other flow asks for confirmation through confirmCancelVisit.
     */
    @Override
    protected View.OnClickListener getNavigationListener() {
        // BaseActivity asks for this listener when Up is tapped, so the tap is tracked here.
        AnalyticsUtils.trackEvent(screenName, getScreenEventName(), AnalyticsUtils.actionProperty("CANCEL"));
        if (flowStore.isConvertedToAppointment()) {
            return CancelClickFactory.create(this, screenName, "CONFIRM APPOINTMENT ACTION");
        }

        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmCancelVisit();
            }
        };
    }

    /**
     * Checks the card expiry and shows a blocking dialog. It skips the
     * check when either the expiry month or the expiry year is empty, and Integer.parseInt
     * throws if a field is not numeric.
     */
    void checkCardExpiry() {
        // Returning here means no card data on file is never treated as expired.
        if (Strings.isNullOrEmpty(flowStore.getCardExpirationMonth()) || Strings.isNullOrEmpty(flowStore.getCardExpirationYear())) {
            return;
        }

        // Two checks in order: first whether the card has already expired, then, only if not,
        // whether it expires before the appointment. Only one dialog can appear. Update Card opens
        // card entry and finishes this screen; Cancel opens confirmCancelVisit.
        if (DateUtils.isCardExpiredNow(Integer.parseInt(flowStore.getCardExpirationMonth()), Integer.parseInt(flowStore.getCardExpirationYear()))) {
            DialogHelper.showDialogWithActions(this, "Expired Credit Card", "Your credit card ending in " + flowStore.getCardLast4() + " has expired. Please update your payment method in order to place a call.",
                    "Update Card", "Cancel", new ActionCallback() {
                @Override
                public void onAction() {
                    ActivityLauncher.openCreditCardInfo(ConfirmVisitActivity.this);
                    finish();
                }
            }, new ActionCallback() {
                @Override
                public void onAction() {
                    confirmCancelVisit();
                }
            }, false, "EXPIRED CREDIT CARD");
        } else if (appointmentTime > 0 && DateUtils.isCardExpired(Integer.parseInt(flowStore.getCardExpirationMonth()), Integer.parseInt(flowStore.getCardExpirationYear()), appointmentTime)) {
            DialogHelper.showDialogWithActions(this, "Expired Credit Card", "Your credit card ending in " + flowStore.getCardLast4() + " will expire before the time of your appointment. Please update your payment method in order to confirm your visit.",
                    "Update Card", "Cancel", new ActionCallback() {
                @Override
                public void onAction() {
                    ActivityLauncher.openCreditCardInfo(ConfirmVisitActivity.this);
                    finish();
                }
            }, new ActionCallback() {
                @Override
                public void onAction() {
                    confirmCancelVisit();
                }
            }, false, "EXPIRED CREDIT CARD");
        }
    }

    /**
     * Shown when a save call fails with code 7012. Update Card goes to card entry. Cancel opens a
     * second dialog where Cancel Visit goes home and finishes, and Update Card again goes to card
     * entry; every path but the first Cancel ends this screen.
     */
    void showAuthorizationFailed() {
        DialogHelper.showDialogWithActions(this, "Error", "Credit card authorization failed.\n\nPlease update your payment method in order to confirm your appointment.",
                "Update Card", "Cancel", new ActionCallback() {
            @Override
            public void onAction() {
                ActivityLauncher.openCreditCardInfo(ConfirmVisitActivity.this);
                finish();
            }
        }, new ActionCallback() {
            @Override
            public void onAction() {
                // Its button order is reversed from the first dialog: the destructive choice is
                // first and Update Card is second.
                DialogHelper.showDialogWithActions(ConfirmVisitActivity.this, "CANCEL\nVISIT", "If you cancel now, all of your information will be lost.",
                        "Cancel Visit", "Update Card", new ActionCallback() {
                    @Override
                    public void onAction() {
                        ActivityLauncher.openHomeCleared(ConfirmVisitActivity.this);
                        finish();
                    }
                }, new ActionCallback() {
                    @Override
                    public void onAction() {
                        ActivityLauncher.openCreditCardInfo(ConfirmVisitActivity.this);
                        finish();
                    }
                }, false, "CANCEL VISIT");
            }
        }, false, "AUTHORIZATION FAILED");
    }

    /**
     * "Continue" calls checkCardExpiry again, so an expired-card dialog dismissed through Cancel
     * reappears.
     */
    void confirmCancelVisit() {
        // Cancel Visit tracks the action and opens the home screen; Continue re-runs the expiry
        // check and tracks "Keep".
        DialogHelper.showDialogWithActions(this, "ARE YOU SURE?", "If you cancel now,\n all of the information that you've entered will be lost.", "Cancel Visit", "Continue", new ActionCallback() {
                    @Override
                    public void onAction() {
                        AnalyticsUtils.trackEvent(screenName, "Confirm Visit Cancel Action", AnalyticsUtils.actionProperty("Cancel"));
                        ActivityLauncher.openHomeCleared(ConfirmVisitActivity.this);
                    }
                }, new ActionCallback() {
                    @Override
                    public void onAction() {
                        checkCardExpiry();
                        AnalyticsUtils.trackEvent(screenName, "Confirm Visit Cancel Action", AnalyticsUtils.actionProperty("Keep"));
                    }
                }, false,
                null);
    }

    /**
     * Each appointment flow turns on loading, adds its PROVIDER to the "Purchase" props and starts
     * a save through screenHelper using the last serviceability location, appointmentTime and this
     * step id; all three callbacks turn loading off. The on-demand default branch makes no server
     * call.
     */
    void submitVisit() throws JSONException {
        JSONObject props = AnalyticsUtils.actionProperty("Purchase");
        switch (flowStore.getCurrentFlow()) {
            case PSYCH:
            case PSYCH_LOGGED_IN:
                setLoading(true);
                props.put("PROVIDER", flowStore.isPsychVisitType() ? "PSYCHIATRIST" : "PSYCHOLOGIST");
                // appointmentTime here is the hold time copied in onCreate, so the saved time
                // matches the time shown on screen.
                screenHelper.savePsychAppointment(
                        ConfirmVisitActivity.this, flowStore.getLastServiceabilityLatitude(),
                        flowStore.getLastServiceabilityLongitude(), appointmentTime, getStepId(),
                        new ApiCallback<Call>() {
                            @Override
                            protected void onError(Throwable error) {
                                // onError and deliverError both clear loading, so the spinner ends
                                // whichever error path the callback takes.
                                setLoading(false);
                            }

                            @Override
                            public void deliverError(Context context, Throwable error) {
                                // Skips any UI work when the activity is already finishing, for
                                // example after a card redirect, so no dialog is shown on a
                                // closing screen.
                                if (!isFinishing()) {
                                    setLoading(false);
                                    // 7012: the card could not be authorized
                                    if (error instanceof JsonRpcClientException
                                            &&
                                            ((JsonRpcClientException) error).getCode()
                                                    == 7012) {
                                        showAuthorizationFailed();
                                    } else {
                                        // Any other error goes to the callback's default handling.
                                        super.deliverError(context, error);
                                    }
                                }
                            }

                            @Override
                            public void onSuccess(Call call) {
                                setLoading(false);
                                // The work-related-injury flag is reset and the answers stored
                                // under this step are cleared, so a new flow starts empty.
                                flowStore.setWorkRelatedInjury(false);
                                // The psych answers cleared here are the purpose, medications,
                                // psych review of systems and the PHQ_9 and GAD_7 score arrays,
                                // all keyed by this step id.
                                flowStore.setPurposeOfVisit("", getStepId());
                                flowStore.setMedications((List) null, getStepId());
                                flowStore.setReviewOfSystemsPsych((Map) null, getStepId());
                                flowStore.saveIntArray(null, getStepId(), "PHQ_9");
                                flowStore.saveIntArray(null, getStepId(), "GAD_7");
                                // The success dialog gives two choices. "Visit My Appointments"
                                // opens the appointment list without finishing this screen. "How
                                // Do I Prepare?" opens home, then the preparation page from the
                                // app's assets, then finishes.
                                DialogHelper.showDialogWithActions(ConfirmVisitActivity.this, "YOU'RE\nALL SET!", "Please have this app\nopened a few minutes before\n" +
                                        DateUtils.formatTimeAndMonthDay(appointmentTime) + ".\n\n" + flowStore.getPsychName() + " will start the visit at that time.", "Visit My Appointments", null, new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        ActivityLauncher.openMyAppointments(ConfirmVisitActivity.this);
                                    }
                                }, null, false, "All Set Modal", "How Do I Prepare?", new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        ActivityLauncher.openHomeCleared(ConfirmVisitActivity.this);
                                        ActivityLauncher.openHtmlView(ConfirmVisitActivity.this, "Prepare for Your Video Visit", "file:///android_asset/content/prepare_for_your_visit.html");
                                        finish();
                                    }
                                });
                                // The confirmation is reported to both AppsFlyer and fbLogger
                                // under the same event name, after the dialog is shown.
                                com.appsflyer.AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "psych_appointment_confirmed", null);
                                fbLogger.logEvent("psych_appointment_confirmed");
                            }
                        });
                break;
            case LC:
            case LC_LOGGED_IN:
                setLoading(true);
                // Lactation uses the same save, error and success pattern as psych, with its own
                // server call, answer fields and event name.
                props.put("PROVIDER", "LACTATION");
                screenHelper.saveLcAppointment(
                        ConfirmVisitActivity.this, flowStore.getLastServiceabilityLatitude(),
                        flowStore.getLastServiceabilityLongitude(), appointmentTime, getStepId(),
                        new ApiCallback<Call>() {
                            @Override
                            protected void onError(Throwable error) {
                                setLoading(false);
                            }

                            @Override
                            public void deliverError(Context context, Throwable error) {
                                if (!isFinishing()) {
                                    setLoading(false);
                                    // 7012: the card could not be authorized
                                    if (error instanceof JsonRpcClientException
                                            &&
                                            ((JsonRpcClientException) error).getCode()
                                                    == 7012) {
                                        showAuthorizationFailed();
                                    } else {
                                        super.deliverError(context, error);
                                    }
                                }
                            }

                            @Override
                            public void onSuccess(Call call) {
                                setLoading(false);
                                flowStore.setWorkRelatedInjury(false);
                                flowStore.setPurposeOfVisit("", getStepId());
                                // The lactation answers are integers reset to -1, while text, list
                                // and map answers are reset to empty or null.
                                flowStore.setFedChildren(-1, getStepId());
                                flowStore.setBabyAge(-1, getStepId());
                                flowStore.setBreastfeeding(-1, getStepId());
                                flowStore.setPumping(-1, getStepId());
                                flowStore.setDeliveryWeek(-1, getStepId());
                                flowStore.setMedications((List) null, getStepId());
                                flowStore.setReviewOfSystemsLc((Map) null, getStepId());
                                DialogHelper.showDialogWithActions(ConfirmVisitActivity.this, "YOU'RE\nALL SET!", "Please have this app\nopened a few minutes before\n" +
                                        DateUtils.formatTimeAndMonthDay(appointmentTime) + ".\n\n" + flowStore.getPsychName() + " will start the visit at that time.", "Visit My Appointments", null, new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        ActivityLauncher.openMyAppointments(ConfirmVisitActivity.this);
                                    }
                                }, null, false, "All Set Modal", "How Do I Prepare?", new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        ActivityLauncher.openHomeCleared(ConfirmVisitActivity.this);
                                        ActivityLauncher.openHtmlView(ConfirmVisitActivity.this, "Prepare for Your Video Visit", "file:///android_asset/content/prepare_for_your_visit.html");
                                        finish();
                                    }
                                });
                                // Lactation confirmations use their own event name for both
                                // trackers.
                                com.appsflyer.AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "lc_appointment_confirmed", null);
                                fbLogger.logEvent("lc_appointment_confirmed");
                            }
                        });
                break;
            case SCHEDULE_APPOINTMENT:
            case SCHEDULE_APPOINTMENT_LOGGED_IN:
                setLoading(true);
                props.put("PROVIDER", "MD");
                // Passes this instead of ConfirmVisitActivity.this; both are the same activity
                // here because the call is not inside an anonymous class.
                screenHelper.saveAppointment(
                        this, flowStore.getLastServiceabilityLatitude(),
                        flowStore.getLastServiceabilityLongitude(), appointmentTime, getStepId(),
                        new ApiCallback<Call>() {
                            @Override
                            protected void onError(Throwable error) {
                                setLoading(false);
                            }

                            @Override
                            public void deliverError(Context context, Throwable error) {
                                if (!isFinishing()) {
                                    setLoading(false);
                                    // 7012: the card could not be authorized
                                    if (error instanceof JsonRpcClientException
                                            &&
                                            ((JsonRpcClientException) error).getCode()
                                                    == 7012) {
                                        showAuthorizationFailed();
                                    } else {
                                        super.deliverError(context, error);
                                    }
                                }
                            }

                            @Override
                            public void onSuccess(Call call) {
                                setLoading(false);
                                flowStore.setWorkRelatedInjury(false);
                                flowStore.setPurposeOfVisit("", getStepId());
                                // The scheduled time and duration are reset to 0, and when the
                                // symptoms started is reset to null.
                                flowStore.setHoldAppointmentTimestamp(0);
                                flowStore.setHoldAppointmentSlotLength(0);
                                flowStore.setStartedWhen((String) null, getStepId());
                                flowStore.setMedications((List) null, getStepId());
                                flowStore.setReviewOfSystems((Map) null, getStepId());
                                // Unlike psych and lactation, the MD message names no time or
                                // provider.
                                DialogHelper.showDialogWithActions(ConfirmVisitActivity.this, "YOU'RE\nALL SET!", "Please be ready at the\ntime of your appointment.\n\nThe Doctor will call you at\nsome point during your\nappointment window.", "Visit My Appointments", null, new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        ActivityLauncher.openMyAppointments(ConfirmVisitActivity.this);
                                    }
                                }, null, false, "All Set Modal", "How Do I Prepare?", new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        ActivityLauncher.openHomeCleared(ConfirmVisitActivity.this);
                                        ActivityLauncher.openHtmlView(ConfirmVisitActivity.this, "Prepare for Your Video Visit", "file:///android_asset/content/prepare_for_your_visit.html");
                                        finish();
                                    }
                                });
                                // MD appointment confirmations are reported under their own event
                                // name to both trackers.
                                com.appsflyer.AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "md_appointment_confirmed", null);
                                fbLogger.logEvent("md_appointment_confirmed");
                            }
                        });
                break;
            // On-demand visits are not saved here: the dialog's only action opens the waiting
            // screen and finishes this one, and no loading state is set.
            default:
                props.put("PROVIDER", "MD");
                DialogHelper.showDialogWithActions(
                        this, "YOU'RE\nALL SET!", "Whenever you are ready, we'll connect you with the doctor.",
                        "Start My Visit Now", null, new ActionCallback() {
                            @Override
                            public void onAction() {
                                ActivityLauncher.openWaitingScreen(ConfirmVisitActivity.this);
                                finish();
                            }
                        }, null, true, "All Set Modal");
                break;
        }
        // Sent right after the save request is started or the dialog is shown, not from the
        // callbacks, so the Purchase event is tracked whether or not the save later succeeds.
        AnalyticsUtils.trackEvent(screenName, getScreenEventName(), props);
    }
}
