/*
 * Decides whether the member may go on to a visit, redirects them to the screen their state calls
 * for, or explains why not. checkServiceability is the entry point. When requireSchedule is set,
 * it starts a LocationPoller whose messages reach onLocationMessage through
 * ScheduleMessageCallback and handleServiceabilityMessage; otherwise it calls requestLocation with
 * no coordinates. requestLocation asks the server, and applyServiceability writes the response
 * into preferences, then redirects, shows a dialog, or calls the ProceedCallback. Dialog buttons
 * are small ActionCallback classes that call back into the package-private methods here. The
 * callType field must be set by checkServiceability before the response is applied, because
 * applyServiceability reads it.
 */
package com.solrador.android.patient.misc.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;

import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.api.MemberApi;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.AppointmentDateUtils;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.misc.LocationPoller;
import com.solrador.android.patient.misc.LogFile;
import com.solrador.android.patient.misc.SystemUtils;
import com.solrador.android.patient.model.Appointment;
import com.solrador.android.patient.model.AppointmentOrigin;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.model.GetServiceabilityResponse;
import com.solrador.android.patient.model.MemberUnserviceableCode;
import com.solrador.android.patient.model.SettingsResponse;
import com.solrador.android.patient.widget.ActionCallback;

public class AppointmentScheduler {

    /**
     * Mixpanel string tweaks. The second argument is the default text. Both are read with get()
     * only when the wait-time suggestion dialog is built, so the value in effect at that moment is
     * used.
     */
    private static com.mixpanel.android.mpmetrics.Tweak<String> waitButtonText = com.mixpanel.android.mpmetrics.MixpanelAPI.stringTweak("Wait Button", "Wait");
    private static com.mixpanel.android.mpmetrics.Tweak<String> waitDialogText = com.mixpanel.android.mpmetrics.MixpanelAPI.stringTweak("Wait Dialog Would you like to", "Would you like to schedule an appointment ");


    final BaseActivity activity;
    private final MemberApi memberApi;
    private final SessionManager loginState;
    private final PatientPreferences appointmentPrefs;
    /**
     * Starts as MD. It is overwritten by every checkServiceability call and read later in
     * applyServiceability for the serviceability test and the analytics event.
     */
    private CallType callType = CallType.MD;

    public AppointmentScheduler(BaseActivity activity, MemberApi memberApi, SessionManager loginState, PatientPreferences appointmentPrefs) {
        this.activity = activity;
        this.memberApi = memberApi;
        this.loginState = loginState;
        this.appointmentPrefs = appointmentPrefs;
    }

    /**
     * Does nothing if the activity is already finishing, so no request or dialog starts on a
     * closing screen. Any what value other than 1 counts as no location, and the error dialog only
     * appears when showErrors is set.
     */
    private void onLocationMessage(Message msg, final ProceedCallback callback, final boolean showErrors, final boolean isRetry, final boolean requireSchedule) {
        if (activity.isFinishing())
            return;

        switch (msg.what) {
            case 1: // location found, coordinates are sent as microdegrees
                // For example, arg1 = 37774900 gives 37.7749.
                final double lat = ((double) msg.arg1) / 1E6;
                final double lng = ((double) msg.arg2) / 1E6;

                // The coordinates are written before the request is sent, so they are kept even if
                // the serviceability call later fails.
                appointmentPrefs.setLastServiceabilityLatitude(String.valueOf(lat));
                appointmentPrefs.setLastServiceabilityLongitude(String.valueOf(lng));

                requestLocation(String.valueOf(lat), String.valueOf(lng), callback, showErrors, isRetry, requireSchedule);
                return;
            default:
                break;
        }

        // location not found
        if (showErrors) {
            // Turns off the loading state that checkServiceability turned on when showErrors was
            // set.
            activity.setLoading(false);
            showLocationNotFound();
        }
    }

    /**
     * Copies response fields into preferences and chooses one outcome: redirect and return, or
     * fill title, message and buttons for a final dialog, or neither. Later blocks can overwrite
     * dialog fields set by earlier ones. For example, the rating prompt text is replaced if the
     * scheduling checks below also set a title and message.
     */
    private void applyServiceability(GetServiceabilityResponse response, ProceedCallback callback, boolean showErrors, boolean isRetry, boolean requireSchedule) {

        appointmentPrefs.setConsentInfo(response.getConsent_info());


        // The count is only updated when the list is present; otherwise the previously stored
        // count stays.
        if(response.getAppointments()!=null)
        {
            appointmentPrefs.setNumMdAppointments(response.getAppointments().size());
        }

        String title = null, okButtonText = null, cancelButtonText = null;
        CharSequence message = null;
        ActionCallback okAction = null, cancelAction = null;
        String headerText = null;

        if (response.getMember_serviceability() != null) {
            // Both flags are set to true first so that each code below only has to clear the one
            // it concerns. A response with no codes leaves both true.
            appointmentPrefs.setBasicInfoAdded(true);
            appointmentPrefs.setPaymentInfoAdded(true);

            MemberUnserviceableCode[] codes = response.getMember_serviceability().getMemberUnserviceableCodes();
            // Codes are handled in array order. A redirecting code returns at once and later codes
            // are not seen, while dialog text set by one code can be replaced by a later one.
            for (MemberUnserviceableCode code : codes) {
                // Null entries are skipped, because a switch on a null enum throws
                // NullPointerException.
                if (code != null) {
                    switch (code) {
                        case PENDING_APPOINTMENT:
                        case ACTIVE_PSYCH_APPOINTMENT:
                        case ACTIVE_LC_APPOINTMENT: {

                            // The first data entry is cast to Call and taken as the appointment
                            // these codes refer to.
                            Call call = (Call) response.getMember_serviceability().getData().get(0);
                            // PENDING sets a wait dialog, ACCEPTED enters the call, and RINGING
                            // stops with no dialog and no callback. Any other status leaves the
                            // dialog fields unchanged and processing continues.
                            switch (call.getAppointmentStatus()) {
                                case PENDING:
                                    title = "PLEASE\nWAIT";
                                    message = "Your scheduled appointment is going to start shortly.";
                                    okButtonText = "Okay";
                                    break;
                                case ACCEPTED: {
                                    // the appointment was accepted, redirect to the incall
                                    ActivityLauncher.openIncall(activity, call.getScope_id(), call.getCall_id(), call.getProviderId(), call.getProviderName(), call.getStart_time(), call.getSegment_length(), call.getCallType(), call.getAppointment_time(), call.isIs_psychiatrist(), false, "", "");
                                    // Closing this activity after the redirect keeps back
                                    // navigation from returning to it.
                                    activity.finish();
                                    return;
                                }
                                case RINGING:
                                    // Returning here means neither a dialog nor
                                    // callback.onFinished runs, so the caller's flow stops.
                                    return;
                                default:
                                    break;
                            }
                            break;
                        }
                        case ACTIVE_PSYCH_CALL:
                        case ACTIVE_LC_CALL:
                        case UNFINISHED_CALL: {
                            final Call call = (Call) response.getMember_serviceability().getData().get(0);
                            // there is an unfinished call, redirect to the incall
                            ActivityLauncher.openIncall(activity, call.getScope_id(), call.getCall_id(), call.getProviderId(), call.getProviderName(), call.getStart_time(), call.getSegment_length(), call.getCallType(), call.getAppointment_time(), call.isIs_psychiatrist(), false, "", "");
                            activity.finish();
                            return;
                        }
                        case UNFINISHED_MATCH: {
                            final Call call = (Call) response.getMember_serviceability().getData().get(0);
                            // there is an unfinished match, redirect to the waiting page
                            ActivityLauncher.openWaiting(activity, call.getCall_id(), call.getProviderId(), call.getProviderName());
                            activity.finish();
                            return;
                        }
                        case NO_TOS: {
                            // member needs to accept TOS, redirect to terms page
                            ActivityLauncher.openLegacyTerms(activity);
                            // Unlike the call redirects, the terms screen is opened without
                            // finishing this activity.
                            return;
                        }
                        case NO_POST_CALL_SURVEY: {
                            final Call call = (Call) response.getMember_serviceability().getData().get(0);
                            title = "OOPS!";
                            message = "You haven't rated your last visit with " + call.getProviderName() + " yet.\n\nPlease submit your rating before starting another visit.";
                            okButtonText = "Submit Rating";
                            cancelButtonText = "Cancel";
                            // Submit Rating goes through resumeCall, which opens the rating screen
                            // and finishes this activity. Cancel has no action.
                            okAction = RatingDialogAction.create(this, call);
                            break;
                        }
                        // Only the basic-info flag is cleared here. EXPIRED_CREDIT_CARD changes
                        // neither flag, and every code not listed in this switch clears the
                        // payment flag.
                        case BASIC_INFO_MISSING:
                            appointmentPrefs.setBasicInfoAdded(false);
                            break;
                        case EXPIRED_CREDIT_CARD:
                            break;
                        default:
                            appointmentPrefs.setPaymentInfoAdded(false);
                            break;
                    }
                }
            }
        }

        if (response.getLocation_serviceability() != null) {
            appointmentPrefs.setOnDemandCallSegment(response.getLocation_serviceability().getOn_demand_segment());
            appointmentPrefs.setScheduledCallSegment(response.getLocation_serviceability().getScheduled_segment());

            appointmentPrefs.setPsychologistSegments(response.getLocation_serviceability().getPsychologist_segments());
            appointmentPrefs.setPsychiatristSegments(response.getLocation_serviceability().getPsychiatrist_segments());
            appointmentPrefs.setLcSegments(response.getLocation_serviceability().getLactation_segments());

            // NumberUtils.toInt returns 0 for a null or non-numeric string: "123" gives 123 and
            // "abc" gives 0. A stored 0 means no favorite doctor for the check further down.
            appointmentPrefs.setFavoriteDoctorId(org.apache.commons.lang.math.NumberUtils.toInt(response.getLocation_serviceability().getQueue()));
        }

        // A missing psychiatry block or an id of 0 or less stores 0, so an id from an earlier
        // response is not kept.
        if (response.getPsychiatry() != null && response.getPsychiatry().getLast_psychiatrist_id() > 0) {
            appointmentPrefs.setLastPsychiatristId(response.getPsychiatry().getLast_psychiatrist_id());
        } else {
            appointmentPrefs.setLastPsychiatristId(0);
        }

        // The stored settings may be null, and each threshold test below checks for that first.
        SettingsResponse serverSettings = appointmentPrefs.getServerSettings();
        int numAvailableDoctors = 0;

        if (response.getDoctor_activity() != null && response.getDoctor_activity().getNext_appointment_hold() != null) {
            appointmentPrefs.setAppointmentHoldId(response.getDoctor_activity().getNext_appointment_hold().getAppointment_hold_id());
        }

        // ArrayUtils.contains returns false for a null array and compares with equals, so the
        // Integer 4 matches by value.
        if (response.getLocation_serviceability() != null && org.apache.commons.lang.ArrayUtils.contains(response.getLocation_serviceability().getLocation_is_serviceable(), Integer.valueOf(4)))
            appointmentPrefs.setPsychiatryEnabled(true);
        else
            appointmentPrefs.setPsychiatryEnabled(false);

        if (response.getDoctor_activity() != null) {
            // The wait estimate is stored as an int whenever doctor activity is present, whatever
            // branch follows.
            appointmentPrefs.setLastDisplayedEstimatedWaitTime(response.getDoctor_activity().getWait_time_estimate().intValue());
        }

        // The scheduling checks run only when requireSchedule is set and the stored favorite
        // doctor id is 0 or less, so a member with a queue skips the not-serviceable and wait-time
        // dialogs.
        if (response.getLocation_serviceability() != null && requireSchedule && appointmentPrefs.getFavoriteDoctorId() <= 0) {
            final Integer[] isServiceable = response.getLocation_serviceability().getLocation_is_serviceable();

            // The current callType's value must appear in the serviceable list. If it does not,
            // the not-available dialog is prepared and an analytics event records the call type's
            // description.
            if (!org.apache.commons.lang.ArrayUtils.contains(isServiceable, callType.value())) {
                final String locationName = response.getLocation_serviceability().getLocation_string();

                title = "WE'RE\nSORRY";
                message = "Unfortunately, Carewell is not yet available in " + locationName + ".\n\nOnce we can service your state you will be the first to know!";
                okButtonText = "Okay";

                AnalyticsUtils.trackEvent(activity.mixpanel, "LOCATION NOT SERVICEABLE", AnalyticsUtils.keyValueProperty("PROVIDER", callType.getDescription()));
            } else {
                // numAvailableDoctors stays 0 when doctor activity is missing, which on a first
                // attempt leads into the required-schedule branch.
                if (response.getDoctor_activity() != null)
                    numAvailableDoctors = response.getDoctor_activity().getNum_available_doctors();

                // The required-schedule branch runs on a first attempt (not a retry) when no
                // doctors are available, or when the estimate exceeds a positive mandate
                // threshold. Example: mandate 30 and estimate 45 enter the branch; a mandate of 0
                // turns the wait test off. Retries skip this branch.
                if ((numAvailableDoctors == 0 && !isRetry) ||
                        (response.getDoctor_activity() != null && serverSettings != null && serverSettings.getWait_time_mandate_appointment_minutes() > 0
                                && response.getDoctor_activity().getWait_time_estimate() > serverSettings.getWait_time_mandate_appointment_minutes() && !isRetry)) {
                    Appointment nextAppointment = response.getDoctor_activity() != null ? response.getDoctor_activity().getNext_appointment_hold() : null;
                    String nextAvailableMessage = "";
                    if (nextAppointment != null) {
                        appointmentPrefs.setAppointmentHoldId(nextAppointment.getAppointment_hold_id());
                        nextAvailableMessage = AppointmentDateUtils.formatDateLabel(nextAppointment.getAppointment_time());
                    }
                    // The label is only wrapped when the date text is non-empty, so the dialog
                    // never shows an empty Next Available heading.
                    if (!com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(nextAvailableMessage)) {
                        nextAvailableMessage = "<br><br><b>Next Available:</b><br>" + nextAvailableMessage;
                    }

                    final String afterHoursMessage = response.getDoctor_activity() != null ? response.getDoctor_activity().getAfter_hours_message() : null;

                    // A non-empty after-hours message takes precedence over both the no-doctors
                    // text and the high-demand text.
                    if (!com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(afterHoursMessage)) {
                        title = "Extended Hours";
                        headerText = "OVERNIGHT COVERAGE";
                        message = Html.fromHtml(afterHoursMessage + nextAvailableMessage);
                        // The appointment origin is recorded only when showErrors is set, which is
                        // also the only case in which this dialog is shown.
                        if (showErrors)
                            appointmentPrefs.setAppointmentOrigin(AppointmentOrigin.CONVERTED_FROM_ON_DEMAND_INTAKE_OVERNIGHT_COVERAGE.value());
                    } else if (numAvailableDoctors == 0) {

                        title = "SORRY";
                        headerText = "NO DOCTORS AVAILABLE";
                        message = Html.fromHtml("All of our doctors are currently unavailable. Please schedule an appointment instead." + nextAvailableMessage);
                        if (showErrors) {
                            appointmentPrefs.setAppointmentOrigin(AppointmentOrigin.CONVERTED_FROM_ON_DEMAND_INTAKE_NO_DOCTORS_AVAILABLE.value());
                        }

                    } else {
                        title = "HIGH\nDEMAND";
                        headerText = "REQUIRE SCHEDULE INTAKE";
                        message = Html.fromHtml("All of our doctors are currently unavailable<br><br>Please schedule an appointment instead." + nextAvailableMessage);

                        if (showErrors)
                            appointmentPrefs.setAppointmentOrigin(AppointmentOrigin.CONVERTED_FROM_ON_DEMAND_INTAKE_REQUIRED.value());
                    }
                    okButtonText = "Schedule";
                    // Schedule opens the calendar through startScheduleFlowAgain. Cancel runs
                    // OpenSettingsAction, which refreshes the date data and opens the location
                    // settings screen.
                    okAction = ScheduleAppointmentAction.create(this);

                    cancelButtonText = "Cancel";
                    cancelAction = OpenSettingsAction.create(this);
                } else if (response.getDoctor_activity() != null && serverSettings != null && serverSettings.getWait_time_suggest_appointment_minutes() > 0
                        && response.getDoctor_activity().getWait_time_estimate() > serverSettings.getWait_time_suggest_appointment_minutes() && !isRetry) {
                    Appointment nextAppointment = response.getDoctor_activity().getNext_appointment_hold();
                    if (nextAppointment != null) {
                        appointmentPrefs.setAppointmentHoldId(nextAppointment.getAppointment_hold_id());
                    }
                    // nextAppointment may be null here, and it is passed on as it is.
                    String dayText = AppointmentDateUtils.getAppointmentDaySuffix(nextAppointment);

                    // An estimate of 20 gives the title "WAIT TIME\nIS 20 MIN".
                    title = "WAIT TIME\nIS " + response.getDoctor_activity().getWait_time_estimate().intValue() + " MIN";
                    message = "The estimated wait time is longer than normal.\n\n" + (String) waitDialogText.get() + dayText + " instead?";

                    okButtonText = "Schedule";
                    okAction = StartScheduleAction.create(this);

                    cancelButtonText = (String) waitButtonText.get();
                    // The wait button runs RetryAction. That refreshes the date data and calls the
                    // callback directly, without another serviceability check.
                    cancelAction = RetryAction.create(this, callback);
                    headerText = "ASK TO SCHEDULE INTAKE";
                    if (showErrors)
                        appointmentPrefs.setAppointmentOrigin(AppointmentOrigin.CONVERTED_FROM_ON_DEMAND_INTAKE_OPTIONAL.value());
                }
            }
        }

        // && binds tighter than ||, so the callback runs when there is neither a title nor a
        // message, or whenever showErrors is false. A title with a null message still shows the
        // dialog.
        if (com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(title) && message == null || !showErrors) {
            callback.onFinished();
        } else if (showErrors) {
            // When the dialog is shown, the callback is not called; the flow continues only
            // through a button action.
            DialogHelper.showDialogWithActions(activity, title, message, okButtonText, cancelButtonText, okAction, cancelAction, false, headerText);
        }
    }

    private void requestLocation(final String lat, final String lng, final ProceedCallback callback, final boolean showErrors, final boolean isRetry, final boolean requireSchedule) {
        // The third argument is true only on a first attempt with errors shown. Both coordinates
        // are null when checkServiceability skipped location polling.
        memberApi.checkServiceability(lat, lng, !isRetry && showErrors,
                new ApiCallback() {

                    @Override
                    public void deliverError(Context context, Throwable t) {
                        // With showErrors set, error delivery is left to ApiCallback's own
                        // handling; otherwise it goes straight to the local onError.
                        if (showErrors) {
                            super.deliverError(context, t);
                        } else {
                            this.onError(t);
                        }
                    }

                    public void handleResponse(GetServiceabilityResponse response) {
                        if (showErrors) {
                            // The progress indicator is hidden before the response is applied,
                            // because applyServiceability may finish the activity or open a
                            // dialog.
                            activity.showProgress(false);
                        }

                        applyServiceability(response, callback, showErrors, isRetry, requireSchedule);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The result is cast to GetServiceabilityResponse, so a result of any
                        // other type would throw ClassCastException.
                        this.handleResponse((GetServiceabilityResponse) result);
                    }

                    @Override
                    protected void onError(Throwable t) {
                        // Only hides the progress indicator; errors are otherwise swallowed here
                        if (showErrors) {
                            activity.showProgress(false);
                        }
                    }
                });
    }

    private void showLocationNotFound() {
        // Check Settings opens the system location-source settings screen; Cancel has no action.
        DialogHelper.showDialogWithActions(activity, "LOCATION\nNOT FOUND!", "Please go to your device Settings, make sure your location settings are enabled, and then try again.", "Check Settings", "Cancel", new ActionCallback() {
            @Override
            public void onAction() {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivity(intent);
            }
        }, null, false, null);
    }

    void startScheduleFlow() {
        // The list view flag and the flow are stored before the calendar opens. The flow variant
        // depends on whether the session is logged in, and the change is passed the activity's
        // mixpanel instance.
        appointmentPrefs.setShowListViewInCalendar(true);
        if (loginState.isLoggedIn())
            appointmentPrefs.setCurrentFlow(FlowHelper.Flow.SCHEDULE_APPOINTMENT_LOGGED_IN, activity.mixpanel);
        else
            appointmentPrefs.setCurrentFlow(FlowHelper.Flow.SCHEDULE_APPOINTMENT, activity.mixpanel);
        ActivityLauncher.openAppointmentCalendar(activity);
    }

    void proceedAfterLocation(final ProceedCallback callback) {
        // Refreshes the date data, then continues the caller's flow through the callback; the Wait
        // button reaches this through RetryAction.
        AppointmentDateUtils.fetchUpdates(memberApi);

        callback.onFinished();
    }

    public void checkServiceability(final ProceedCallback callback, final boolean showErrors, final boolean isRetry, final boolean requireSchedule, final CallType callType) {
        // A null callType is derived from the stored flow: both PSYCH flows give PSYCH, both LC
        // flows give LC, and any other flow gives MD.
        if (callType == null) {
            switch (appointmentPrefs.getCurrentFlow()) {
                case PSYCH_LOGGED_IN:
                case PSYCH:
                    this.callType = CallType.PSYCH;
                    break;
                case LC_LOGGED_IN:
                case LC:
                    this.callType = CallType.LC;
                    break;
                default:
                    this.callType = CallType.MD;
                    break;
            }
        } else {
            this.callType = callType;
        }

        String cpuArch = SystemUtils.getOsArch();
        String cpuAbi = Build.CPU_ABI;
        // The CPU architecture and ABI are always logged, but x86 devices are blocked only when
        // showErrors is set; otherwise the check goes ahead.
        LogFile.appendLogAsync(activity, "CPU Arch: " + cpuArch + ", CPU ABIU: " + cpuAbi);

        if (showErrors && ("x86".equals(cpuArch) || "x86".equals(cpuAbi))) {
            DialogHelper.showDialogWithActions(activity, "Device Not\nSupported", "To see a doctor, please log into Carewell from your desktop browser or another " +
                    "mobile device.", "OK", null, null, null, true, "DEVICE NOT SUPPORTED");
            activity.setLoading(false);
            return;
        }

        // The loading state is only changed for visible checks. It is turned off again by
        // onLocationMessage when no location is found.
        if (showErrors)
            activity.setLoading(true);

        if (requireSchedule) {
            // The Handler is built without an explicit Looper, so this method must run on a thread
            // that has one, such as the main thread. The poller is started with 30.
            final Handler h = new Handler(ScheduleMessageCallback.create(this, callback, showErrors, isRetry, requireSchedule));
            new LocationPoller(activity, h).start(30);
        } else {
            requestLocation(null, null, callback, showErrors, isRetry, requireSchedule);
        }
    }

    void resumeCall(Call call) {
        // Opens the rating screen for the given call, then finishes this activity.
        ActivityLauncher.openRateUs(activity, call.getCall_id(), call.getCallType(), false);
        activity.finish();
    }

    boolean handleServiceabilityMessage(ProceedCallback callback, boolean showErrors, boolean isRetry, boolean requireSchedule, Message msg) {
        onLocationMessage(msg, callback, showErrors, isRetry, requireSchedule);
        // Always returns true, so the Handler treats every message as handled.
        return true;
    }

    void openLocationSettings() {
        // Refreshes the date data before opening the location settings screen.
        AppointmentDateUtils.fetchUpdates(memberApi);
        ActivityLauncher.openLocationSettings((Context) activity);
    }

    void startScheduleFlowAgain() {
        // Same steps as startScheduleFlow: show the list view, set the flow by login state, and
        // open the calendar.
        appointmentPrefs.setShowListViewInCalendar(true);
        if (loginState.isLoggedIn()) {
            appointmentPrefs.setCurrentFlow(FlowHelper.Flow.SCHEDULE_APPOINTMENT_LOGGED_IN, activity.mixpanel);
        } else {
            appointmentPrefs.setCurrentFlow(FlowHelper.Flow.SCHEDULE_APPOINTMENT, activity.mixpanel);
        }
        ActivityLauncher.openAppointmentCalendar(activity);
    }

}
