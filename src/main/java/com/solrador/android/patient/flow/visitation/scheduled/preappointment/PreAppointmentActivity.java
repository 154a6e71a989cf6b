/*
 * Drives the patient's screen before a scheduled video visit: it picks one of three lazily
 * injected views from how many minutes remain until the appointment, and moves to a ringing state
 * when the appointment turns to ringing or an incoming-call event arrives. onResume chooses the
 * view and starts the work that can change it: a refresh timer that reloads the appointment every
 * minute, a one-shot timer that rechecks the time-based state, and a subscription to the first
 * incoming-call event. onStop and showAppointmentNow clear that work. The waiting room and ringing
 * states start a location poll whose result arrives through a Handler and is sent with the accept
 * request when the patient starts the visit. The int field state is shared by all of these paths
 * and decides back handling, analytics labels and what startVisit does.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.appointments.AppointmentRepository;
import com.solrador.android.patient.appointments.api.VideoClientAssigner;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.base.DoDApplication;
import com.solrador.android.patient.bus.Event;
import com.solrador.android.patient.bus.EventBus;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.di.PreAppointmentModule;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.card.WaitingRoomView;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.contract.PreAppointmentView;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.DateUtils;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.misc.LocationPoller;
import com.solrador.android.patient.model.AcceptAppointmentRequest;
import com.solrador.android.patient.model.AcceptAppointmentResponse;
import com.solrador.android.patient.model.AppointmentStatus;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.CallEndStatus;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.model.DoctorBio;
import com.solrador.android.patient.model.call.TokenInfo;
import com.solrador.android.patient.model.events.IncomingCallEvent;
import com.solrador.android.patient.util.RxSchedulers;
import com.solrador.android.patient.widget.ActionCallback;
import com.googlecode.jsonrpc4j.JsonRpcClientException;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Implements the RxJava Observer only for the one-shot timer in startTimeoutTimer, whose emitted
 * Integer states arrive at onNext below.
 */
public class PreAppointmentActivity extends BaseActivity implements PreAppointmentView, io.reactivex.Observer {

    // View states; the state field stays 0 until the first view has been chosen.
    private static final int STATE_INITIAL = 1;
    private static final int STATE_PENDING = 2;
    private static final int STATE_WAITING_ROOM = 3;
    private static final int STATE_RINGING = 4;

    /**
     * Time limit handed to LocationPoller.start in requestLocation.
     */
    private static final int LOCATION_TIMEOUT = 120;
    /**
     * Seconds between appointment reloads; the first reload happens at once because the interval
     * starts with a zero delay.
     */
    private static final int REFRESH_TIMER_PERIOD_SECS = 60;
    /**
     * Seconds the one-shot timer in startTimeoutTimer waits before the time-based state is
     * recomputed.
     */
    private static final int REFRESH_TIMEOUT = 75;

    /**
     * Holds one of the STATE_ constants once a view is chosen; onBackPressed, startVisit, the
     * analytics labels and the incoming-call and refresh handlers branch on it, and onResume
     * compares it with the time-based state to decide whether to swap views.
     */
    int state = 0;

    @Inject
    AppointmentRepository callManager;

    @Inject
    EventBus eventBus;

    /**
     * Each Lazy resolves its view on first get and returns that same instance afterwards, so
     * switching state reuses an existing view rather than building a new one.
     */
    @Inject
    dagger.Lazy defaultView;

    @Inject
    dagger.Lazy pendingView;

    @Inject
    dagger.Lazy waitingRoomView;

    @Inject
    Vibrator vibrator;

    @Inject
    VideoClientAssigner callService;

    /**
     * Set in onSubscribe to the one-shot state timer's subscription, which is also added to
     * disposables.
     */
    io.reactivex.disposables.Disposable tokenSubscription;

    /**
     * Subscription to the first IncomingCallEvent; replaced in subscribeIncomingCalls and disposed
     * in onStop.
     */
    io.reactivex.disposables.Disposable incomingCallSubscription;

    /**
     * The appointment from the launching intent, replaced by each refreshed Call in onCallUpdated;
     * most methods read it without a null check, so onCreate must have set it.
     */
    Call appointment;

    /**
     * Holds the refresh timer, the state timer and the accept request; it is cleared, not
     * disposed, in onStop and showAppointmentNow so it can take new subscriptions on the next
     * onResume.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private RelativeLayout container;
    private MediaPlayer ringtone;
    /**
     * Set once showAppointmentNow has created a player and reset by stopRingtone; startRingtone
     * and stopRingtone act only while it is true.
     */
    private boolean ringtonePlaying = false;

    /**
     * Stay null until the location poller reports message code 1; isLocationUnknown tests both,
     * and startVisit sends them as they are.
     */
    private String latitude, longitude;
    /**
     * Filled by onTokenReceived once the video-client assignment started in onCreate succeeds.
     */
    private String token;

    /**
     * Determines which state should be shown based on the appointment time.
     */
    static int stateForTime(int apptTime) {
        // Appointment time is in epoch seconds; the difference becomes whole minutes by integer
        // division, which truncates toward zero. With 600 s left timeLeft is 10 (pending), with
        // 959 s it is 15 (still pending), with 960 s it is 16 (initial), and with 30 s left or any
        // time past the start it is 0 or less, so the waiting room opens in the last minute and
        // stays.
        int timeLeft = (int) ((apptTime - System.currentTimeMillis() / 1000L) / 60);
        if (timeLeft <= 0) return STATE_WAITING_ROOM;
        if (timeLeft > 0 && timeLeft <= 15) return STATE_PENDING;
        return STATE_INITIAL;
    }

    /**
     * Errors of the refresh timer are logged, not shown.
     */
    static void logImportant(Throwable throwable) {
        Crashlytics.logException(throwable);
    }

    /**
     * A failed video-client assignment is logged; the token stays unset.
     */
    static void failedToLoadCallInfo(Throwable throwable) {
        Crashlytics.logException(throwable);
    }

    /**
     * Whether no location has been received yet.
     */
    private boolean isLocationUnknown() {
        // Both coordinates are written together in handleLocationMessage, so both being null means
        // no location has arrived yet.
        return latitude == null && longitude == null;
    }

    private void assignVideoClient() {
        // The TokenInfo result reaches onTokenReceived through TokenInfoConsumer and errors go to
        // ErrorHandlerConsumer; this subscription is not added to disposables, so onStop does not
        // cancel it.
        callService.assignVideoClient(appointment.getCall_id(), appointment.getCallType())
            .compose(RxSchedulers.<Object>getObservableTransformer())
            .subscribe(TokenInfoConsumer.create(this), ErrorHandlerConsumer.instance());
    }

    /**
     * Pending gets the pending view, waiting room and ringing share the waiting-room view, and
     * initial or the unset 0 fall to the default view.
     */
    private View viewForState(int state) {
        View view;
        switch (state) {
            case STATE_PENDING:
                view = (View) pendingView.get();
                break;
            case STATE_WAITING_ROOM:
            case STATE_RINGING:
                view = (View) waitingRoomView.get();
                break;
            default:
                view = (View) defaultView.get();
                break;
        }
        return view;
    }

    private void showView(View view, int state) {
        // The container is emptied first so only one state view is attached; since the views are
        // reused, adding one that still had a parent would throw.
        container.removeAllViews();
        container.addView(view);
        view.setVisibility(View.VISIBLE);
        this.state = state;
        // Entering waiting room or ringing through here starts a new location poll each time, even
        // when coordinates are already known.
        if (this.state == STATE_WAITING_ROOM || this.state == STATE_RINGING) {
            requestLocation();
        }
    }

    private void requestLocation() {
        // A Handler built without a Looper binds to the calling thread's Looper; the callers here
        // run on the main thread, so poll results reach handleMessage there through
        // MessageHandlerCallback.
        Handler handler = new Handler(MessageHandlerCallback.create(this));
        LocationPoller locationPoller = new LocationPoller(this, handler);
        locationPoller.start(LOCATION_TIMEOUT);
    }

    private String cancelMessage(boolean chargable) {
        // The first part depends on whether the cancel is charged; the second always uses a
        // charged_cancel_second string chosen by call type, the MD text for MD and the psych text
        // for any other type.
        String first = getString(chargable ? R.string.charged_cancel_first : R.string.uncharged_cancel_first);
        String last = appointment.getCallType() == CallType.MD ? getString(R.string.charged_cancel_second_md) : getString(R.string.charged_cancel_second_psych);
        return first + last;
    }

    private io.reactivex.functions.Function newTimeoutCondition() {
        // The mapper is built with this activity and forms the map step of the timer chain in
        // startTimeoutTimer.
        return LongToCallMapper.create(this);
    }

    /**
     * Report analytics when the waiting room is shown.
     */
    private void showWaitingRoom() {
        trackAction("APPOINTMENT WAITING ROOM", AnalyticsUtils.getCallTypeLabel(appointment.getCallType()));
    }


    private void showLocationNotFound() {
        // DismissAction and CancelVisitListener are passed as the dialog's two actions; the latter
        // cancels through cancelVisit, which charges the patient.
        DialogHelper.showDialogWithActions(this,
                "LOCATION\nNOT FOUND!",
                "Please go to your device Settings, make sure your location settings are enabled.\n\nIf you cancel, you will still be charged for the full amount of your appointment.",
                "Check Settings",
                "Cancel Visit",
                DismissAction.create(this),
                CancelVisitListener.create(this),
                false,
                null
        );
    }

    private void stopRingtone() {
        // The flag guards against stopping a player that was never created or is already stopped;
        // looping is switched off before stop.
        if (ringtone != null && ringtonePlaying) {
            ringtonePlaying = false;
            ringtone.setLooping(false);
            ringtone.stop();
        }
    }

    private void subscribeIncomingCalls() {
        // An earlier subscription is disposed first, so repeated resumes leave a single listener.
        if (incomingCallSubscription != null && !incomingCallSubscription.isDisposed()) {
            incomingCallSubscription.dispose();
        }
        // firstElement takes only the first event, so each subscription reacts at most once;
        // onResume subscribes again.
        eventBus.observe(IncomingCallEvent.class).firstElement()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.MaybeObserver<Event>() {
                            @Override
                            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                                incomingCallSubscription = d;
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // Do nothing
                            }

                            @Override
                            public void onComplete() {
                                // Do nothing
                            }

                            @Override
                            public void onSuccess(Event event) {
                                IncomingCallEvent callEvent = (IncomingCallEvent) event.getValue();
                                // An event arriving while already ringing is ignored so the
                                // ringing setup does not run twice; otherwise the provider bio
                                // from the event is handed on.
                                if (state != STATE_RINGING) {
                                    showAppointmentNow(callEvent.getProviderBio());
                                }
                            }
                        }
                );
    }

    /**
     * Periodically reloads the appointment so that a ringing or missed status is picked up.
     */
    private void startRefreshTimer() {
        // The interval fires at once and then every 60 s; LongToDataMapper turns each tick into a
        // flow whose results reach CallConsumer on the main thread. Adding it to disposables lets
        // onStop and showAppointmentNow stop it.
        disposables.add(
            io.reactivex.Flowable.interval(0L, REFRESH_TIMER_PERIOD_SECS, TimeUnit.SECONDS)
                .flatMap(LongToDataMapper.create(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(CallConsumer.create(this), ErrorConsumer.instance())
        );
    }

    /**
     * Re-evaluates the state for the appointment time after a delay.
     */
    private void startTimeoutTimer() {
        // Fires a single tick after 75 s; the subscription is reported to onSubscribe, which adds
        // it to disposables, and each state reaching onNext goes to onStateChanged. distinct drops
        // a state equal to one this chain already emitted.
        io.reactivex.Observable.timer(REFRESH_TIMEOUT, TimeUnit.SECONDS)
                .map(newTimeoutCondition())
                .flatMap(IntegerToDataMapper.create(this))
                .distinct()
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this);
    }

    void cancelVisit() {
        // Reached from the location-not-found dialog through CancelVisitListener; this path always
        // asks for a charged cancel.
        cancelAppointment(true);
    }

    void openLocationSettings() {
        // The ringtone is stopped before switching to the system location settings screen.
        stopRingtone();
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    void leaveWaitingRoom() {
        ActivityLauncher.openHomeCleared(this);
        finish();
    }

    void leaveAppointment() {
        ActivityLauncher.openHomeCleared(this);
        finish();
    }

    void backFromCancelConfirm() {
        trackActionNamed("CONFIRM CANCEL APPOINTMENT ACTION", "BACK");
    }

    void confirmCancelAppointment() {
        // The choice is logged before the request, so it is counted even if the cancel fails.
        trackActionNamed("CONFIRM CANCEL APPOINTMENT ACTION", "CANCEL");
        cancelAppointment(true);
    }

    void dismissCancelConfirm() {
        trackActionNamed("CONFIRM CANCEL APPOINTMENT ACTION", "BACK");
    }

    void cancelAppointmentAndLeave() {
        // Logs the cancel twice, once with the plain action property and once through
        // trackActionNamed, then cancels without a charge.
        AnalyticsUtils.trackEvent(mixpanel, "CONFIRM CANCEL APPOINTMENT ACTION", AnalyticsUtils.actionProperty("cancel"));
        trackActionNamed("CONFIRM CANCEL APPOINTMENT ACTION", "CANCEL");
        cancelAppointment(false);
    }

    private void cancelAppointment(boolean chargable) {
        // Progress stays visible until the callback answers; on success the call is removed from
        // the repository before the activity finishes.
        showProgress(true);
        apiClient.cancelAppointment(appointment.getCall_id(), chargable, appointment.getCallType(), new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                showProgress(false);
                callManager.removeCall(appointment);
                finish();
            }

            @Override
            public void deliverError(Context context, Throwable t) {
                // A callback arriving after the activity began finishing touches no views or
                // dialogs.
                if (!isFinishing()) {
                    showProgress(false);
                    // Server error code 11031 opens a confirm dialog with the charged message,
                    // whose action retries as a charged cancel; any other error goes to the
                    // ApiCallback's default handling.
                    if (t instanceof JsonRpcClientException && ((JsonRpcClientException) t).getCode() == 11031) {
                        DialogHelper.showDialogWithActions(PreAppointmentActivity.this,
                                "ARE YOU\nSURE?",
                                cancelMessage(true),
                                "Cancel Visit",
                                "Back",
                                new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        cancelAppointment(true);
                                    }
                                },
                                null,
                                false,
                                null);
                    } else {
                        super.deliverError(context, t);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    void onAcceptResponse(AcceptAppointmentResponse response) {
        showProgress(false);
        // On success the in-call screen gets the fields of the returned call, an empty credential
        // string when it has no provider bio, and the call type of the stored appointment; this
        // activity then finishes.
        if (response.isAccept_succeeded()) {
            Call call = response.getCall();
            DoctorBio docBio = call.getProviderBio();
            String creds = docBio != null ? docBio.getCredentials() : "";
            ActivityLauncher.openIncall(
                    this,
                    call.getScope_id(),
                    call.getCall_id(),
                    call.getProviderId(),
                    call.getProviderName(),
                    call.getStart_time(),
                    call.getSegment_length(),
                    appointment.getCallType(),
                    call.getAppointment_time(),
                    call.isIs_psychiatrist(),
                    true,
                    call.getProviderPicUrl(),
                    creds
            );
            finish();
        } else {
            // A refused accept shows an error whose OK action is LeaveAppointmentAction.
            DialogHelper.showDialogWithActions(this,
                    "ERROR!",
                    "We were unable to accept call at this time! We will try calling you again!",
                    "OK",
                    null,
                    LeaveAppointmentAction.create(this),
                    null,
                    false,
                    null);
        }
    }

    void onCallFailed(Throwable t) {
        // Hides progress and shows the same text as a refused accept, but with
        // LeaveWaitingRoomAction as its action.
        showProgress(false);
        DialogHelper.showDialogWithActions(PreAppointmentActivity.this,
                "ERROR!",
                "We were unable to accept call at this time! We will try calling you again!",
                "OK",
                null,
                LeaveWaitingRoomAction.create(this),
                null,
                false,
                null);
    }

    void onCallUpdated(Call call) {
        // Each refresh replaces the stored appointment so later reads see the newest fields.
        // Neither branch runs once the state is ringing: a RINGING status starts the ringing
        // setup, and a MISSED status opens home with end_status set to the provider-missed code.
        appointment = call;
        if (appointment.getAppointmentStatus() == AppointmentStatus.RINGING && state != STATE_RINGING) {
            showAppointmentNow(null);
        } else if (appointment.getAppointmentStatus() == AppointmentStatus.MISSED && state != STATE_RINGING) {
            Bundle extras = new Bundle();
            extras.putString("end_status", String.valueOf(CallEndStatus.PROVIDER_MISSED_APPOINTMENT.value()));
            ActivityLauncher.openHomeWithExtras(this, extras);
        }
    }

    /**
     * Stores the token assigned for the video client.
     */
    void onTokenReceived(TokenInfo tokenInfo) {
        token = tokenInfo.getToken();
    }

    void updateProviderBio(DoctorBio doctorBio) {
        // The provider is bound to the waiting-room view only when a bio is given and the
        // appointment is transferable; otherwise the view just starts its animations.
        if (doctorBio != null && appointment.isIs_transferable()) {
            ((WaitingRoomView) waitingRoomView.get()).bindDoctor(doctorBio, true);
        } else {
            ((WaitingRoomView) waitingRoomView.get()).startAnimations();
        }
    }

    /**
     * Show the view for the given state.
     */
    public void onStateChanged(Integer integer) {
        // The Integer is unboxed for the comparison; an equal state does nothing, so a repeated
        // value neither re-logs analytics nor rebuilds the view.
        if (integer != state) {
            if (integer == STATE_WAITING_ROOM) showWaitingRoom();
            showView(viewForState(integer), integer);
        }
    }

    Integer getAppointmentTime(Long aLong) {
        // The tick value is ignored; the current appointment's time in seconds is returned.
        return appointment.getAppointment_time();
    }

    /**
     * Emits the state for the given appointment time as a single value.
     *
     * @return a single source that yields the state for the appointment time.
     */
    io.reactivex.ObservableSource delayedState(final Integer apptTime) {
        // The state is computed when a subscriber arrives, not when this source is built, so it
        // reflects the clock at that moment.
        return new io.reactivex.Observable() {
            @Override
            protected void subscribeActual(io.reactivex.Observer observer) {
                observer.onNext(stateForTime(apptTime));
            }
        };
    }

    org.reactivestreams.Publisher createCallFlow(Long aLong) {
        // The tick is ignored; each call asks the repository for the current appointment again.
        return callManager.findCall(appointment);
    }

    public void trackAction(String name, String value) {
        AnalyticsUtils.trackEvent(mixpanel, name, AnalyticsUtils.keyValueProperty("TYPE", value));
    }

    public void trackActionNamed(String name, String value) {
        AnalyticsUtils.trackEvent(mixpanel, name, AnalyticsUtils.actionProperty(value));
    }

    public void trackActionWithParam(String name, String value, String param) {
        // Here value is used as the property key and param as its value.
        AnalyticsUtils.trackEvent(mixpanel, name, AnalyticsUtils.keyValueProperty(value, param));
    }

    @Override
    public void showLoading() {
        // This method opens the visit tips: it logs the tap, labelled as a review in the initial
        // state and as upcoming otherwise, then a tips event typed by call kind.
        String action_label = state == STATE_INITIAL ? "REVIEW APPOINTMENT ACTION" : "UPCOMING APPOINTMENT ACTION";
        trackActionNamed(action_label, "MORE");
        AnalyticsUtils.trackEvent(
                mixpanel,
                "TIPS FOR A SUCCESSFUL VISIT",
                AnalyticsUtils.keyValueProperty("TYPE",
                        appointment.getCallType() == CallType.MD ? "MEDICAL" : "BEHAVIORAL HEALTH")
        );

        String title = "Prepare for Your Video Visit";
        // MD appointments get the medical tips page; every other call type gets the psych page.
        String assetPath = appointment.getCallType() == CallType.MD
                ? "file:///android_asset/content/prepare_for_your_visit.html"
                : "file:///android_asset/content/prepare_for_your_visit_psych.html";
        ActivityLauncher.openHtmlView(this, title, assetPath);
    }

    public void contactSupport() {
        String action_label = state == STATE_INITIAL ? "REVIEW APPOINTMENT ACTION" : "UPCOMING APPOINTMENT ACTION";
        trackActionNamed(action_label, "SUPPORT");
        ActivityLauncher.openHelp(this);
    }

    public void onRetry() {
        // Do nothing
    }

    public void startRingtone() {
        // Restarts only when showAppointmentNow has prepared a player and stopRingtone has not run
        // since; looping is then switched on.
        if (ringtone != null && ringtonePlaying) {
            ringtone.start();
            ringtone.setLooping(true);
        }
    }

    public void confirmCancel(String eventName) {
        // The ringtone stops as soon as the cancel flow opens. The second event records whether
        // this cancel would be charged, as the inverse of free_cancellation.
        stopRingtone();
        AnalyticsUtils.trackEvent(mixpanel, eventName, AnalyticsUtils.actionProperty("Cancel"));
        AnalyticsUtils.trackEvent(
                mixpanel,
                "CONFIRM CANCEL APPOINTMENT",
                AnalyticsUtils.keyValueProperty("CHARGEABLE", String.valueOf(!appointment.isFree_cancellation()))
        );
        // Free cancellation builds the uncharged message and wires ReloadAction and RetryAction;
        // otherwise the charged message comes with CancelAction and ConfirmAction.
        if (appointment.isFree_cancellation()) {
            DialogHelper.showDialogWithActions(this,
                    "Cancel\n Appointment?",
                    cancelMessage(false),
                    "Cancel Visit",
                    "Back",
                    ReloadAction.create(this),
                    RetryAction.create(this),
                    false,
                    null
            );
        } else {
            DialogHelper.showDialogWithActions(this,
                    "Cancel\nAppointment?",
                    cancelMessage(true),
                    "Cancel Visit",
                    "Back",
                    CancelAction.create(this),
                    ConfirmAction.create(this),
                    false,
                    null
            );
        }
    }

    @Override
    public void onBackPressed() {
        // Before the waiting room a normal back is allowed; in the waiting room, while ringing and
        // in the unset state 0, back opens the cancel dialog instead, logged as an appointment-now
        // action only while ringing.
        if (state == STATE_INITIAL || state == STATE_PENDING) {
            super.onBackPressed();
        } else {
            confirmCancel(state == STATE_RINGING ? "APPOINTMENT NOW ACTION" : "APPOINTMENT WAITING ROOM ACTION");
        }
    }

    public void addToCalendar() {
        AnalyticsUtils.trackEvent(mixpanel, "REVIEW APPOINTMENT ACTION", AnalyticsUtils.actionProperty("ADD TO CALENDAR"));
        // Appointment time and length are seconds; casting to long before multiplying by 1000
        // keeps the milliseconds from overflowing int, since a time around 1,700,000,000 s times
        // 1000 is far beyond 2,147,483,647. The end time adds the segment length before the
        // conversion.
        startActivity(new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, (long) appointment.getAppointment_time() * 1000)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, ((long) appointment.getAppointment_time() + appointment.getAppointment_segment_length()) * 1000)
                .putExtra(CalendarContract.Events.TITLE,
                        "MediVisit Appointment")
                .putExtra(CalendarContract.Events.DESCRIPTION,
                        "To prepare for your video visit:\n" +
                                "" + (char) 8226 + " Log in a few minutes early\n" +
                                "" + (char) 8226 + " Choose a private location\n" +
                                "" + (char) 8226 + " Ensure you have a strong internet connection\n" +
                                "" + (char) 8226 + " You will be alerted when your doctor arrives\n" +
                                "" + (char) 8226 + " From the alert, tap accept to begin your visit\n" +
                                "\n" +
                                "http://deeplink.me/patient.medivisit.example/appointment/" + appointment.getCallType().value() + "/" + appointment.getCall_id())
                .putExtra(CalendarContract.Events.EVENT_LOCATION, "MediVisit App")
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY));
    }

    public void startVisit() {
        // Only a ringing visit can be accepted: the request carries the call id and whatever
        // coordinates have arrived, and is added to disposables so onStop cancels it.
        if (state == STATE_RINGING) {
            trackActionNamed("APPOINTMENT NOW ACTION", "START VISIT");
            stopRingtone();
            AnalyticsUtils.trackEvent(mixpanel, getScreenName(), AnalyticsUtils.actionProperty("Begin"));
            AcceptAppointmentRequest request = AcceptAppointmentRequest.create(this)
                    .callId(appointment.getCall_id())
                    .location(latitude, longitude)
                    .build();
            disposables.add(
                callManager.acceptAppointment(request, appointment.getCallType())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(AcceptResponseConsumer.create(this), ErrorLogConsumer.create(this))
            );
        } else {
            // Before ringing, the button only explains when the visit starts; the label is the
            // waiting-room action in the waiting room and the upcoming action in any other
            // non-ringing state.
            String action_label = state == STATE_WAITING_ROOM ? "APPOINTMENT WAITING ROOM ACTION" : "UPCOMING APPOINTMENT ACTION";
            trackActionNamed(action_label, "START VISIT");
            // The end is the start plus the segment length in seconds, e.g. 36000 + 1800 = 37800;
            // psych visits show only the start, other types show start and end.
            int endTime = (appointment.getAppointment_time() + appointment.getAppointment_segment_length());
            String body = appointment.getCallType() == CallType.PSYCH
                    ? getString(R.string.start_visit_body_psych, DateUtils.formatTime(appointment.getAppointment_time()))
                    : getString(R.string.start_visit_body, DateUtils.formatTime(appointment.getAppointment_time()), DateUtils.formatTime(endTime));
            DialogHelper.showDialog(this,
                    getString(R.string.start_visit_title),
                    body,
                    getString(android.R.string.ok),
                    null,
                    null,
                    null,
                    false,
                    "Appointment Starting Soon"
            );
        }
    }

    private void showAppointmentNow(DoctorBio docBio) {
        // Clearing disposables stops the refresh timer, the state timer and any pending accept
        // before ringing begins.
        disposables.clear();
        trackAction("APPOINTMENT NOW", AnalyticsUtils.getCallTypeLabel(appointment.getCallType()));
        try {
            // If create throws, ringtone and the flag keep their earlier values and the rest of
            // the ringing setup still runs.
            ringtone = MediaPlayer.create(this, R.raw.ringtone);
            ringtonePlaying = true;
        } catch(Exception ignored) {}

        // From any state but the waiting room, the waiting-room view is shown as ringing, which
        // also starts a location poll; when it is already showing, only the state flips and a poll
        // starts just if no location has arrived.
        if (state != STATE_WAITING_ROOM) {
            showView((View) waitingRoomView.get(), STATE_RINGING);
        } else {
            state = STATE_RINGING;
            if (isLocationUnknown()) {
                requestLocation();
            }
        }

        ((WaitingRoomView) waitingRoomView.get()).post(BioRunnable.create(this, docBio));
        // The bio is applied by a runnable posted to the waiting-room view, so it runs on the UI
        // thread after the current work; state is set to ringing here in either branch.
        state = STATE_RINGING;
        // Tags later crash reports with this call id.
        Crashlytics.setInt("call_id", appointment.getCall_id());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preappoint);
        container = (RelativeLayout) findViewById(R.id.container);
        // The launching intent must carry a Call under the extra key appointment; without extras
        // this line fails before anything else is set up.
        appointment = (Call) getIntent().getExtras().get("appointment");
        // Created before injection and before the first onResume, since the timers and startVisit
        // add to it.
        disposables = new io.reactivex.disposables.CompositeDisposable();
        ((DoDApplication) getApplicationContext()).getAppComponent().getPreAppointmentBuilder()
                .module(new PreAppointmentModule(this, this, appointment))
                .build().inject(this);

        // No view is chosen here: state is still 0, so the first onResume sees a different
        // time-based state and attaches the matching view; creation only sends the waiting-room
        // analytics event.
        if (stateForTime(appointment.getAppointment_time()) == STATE_WAITING_ROOM) {
            showWaitingRoom();
        }

        // Requested once per creation; the token arrives later through onTokenReceived.
        assignVideoClient();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped before release and the vibrator is cancelled, so neither outlives
        // the screen.
        stopRingtone();
        if (ringtone != null) {
            ringtone.release();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the waiting-room state pauses the adapter; onResume resumes it when the state is
        // still the waiting room.
        if (state == STATE_WAITING_ROOM) {
            ((WaitingRoomView) waitingRoomView.get()).pauseAdapter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The doc_ready extra is read from the launching intent on every resume, so while it stays
        // true resumes take one of the first two branches and the timers and incoming-call
        // subscription below are not started.
        boolean fromDoctorReady = getIntent().getBooleanExtra("doc_ready", false);
        if (fromDoctorReady && state != STATE_RINGING) {
            showAppointmentNow(null);
        } else if (fromDoctorReady || state == STATE_RINGING) {
            if (isLocationUnknown()) {
                requestLocation();
            }
        } else {
            // Time-based path: stateForTime never returns 0, so on the first resume a view is
            // always attached. A changed state swaps views directly rather than through showView,
            // so it starts no location poll and logs nothing; the tag records the state on the
            // view.
            int newState = stateForTime(appointment.getAppointment_time());
            if (newState != state) {
                container.removeAllViews();
                state = newState;
                View view = viewForState(newState);
                view.setTag(newState);
                container.addView(view);
            } else if (newState == STATE_WAITING_ROOM) {
                ((WaitingRoomView) waitingRoomView.get()).resumeAdapter();
                // An unchanged waiting room resumes the adapter paused in onPause and polls for a
                // location if none has arrived.
                if (isLocationUnknown()) {
                    requestLocation();
                }
            }
            // The state timer is needed only before the waiting room, since stateForTime keeps
            // returning the waiting room once the start is within a minute or past.
            if (newState != STATE_WAITING_ROOM) {
                startTimeoutTimer();
            }
            // Both are restarted on each such resume because onStop cleared and disposed them.
            startRefreshTimer();
            subscribeIncomingCalls();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear rather than dispose keeps the container usable for the subscriptions onResume adds
        // next.
        disposables.clear();
        if (incomingCallSubscription != null && ! incomingCallSubscription.isDisposed()) {
            incomingCallSubscription.dispose();
        }
    }

    boolean handleMessage(Message msg) {
        handleLocationMessage(msg);
        // Returning true tells the Handler the message was handled, so its own handleMessage is
        // not called.
        return true;
    }

    private void handleLocationMessage(Message msg) {
        switch (msg.what) {
            // Message code 1 carries the coordinates as scaled integers in arg1 and arg2; dividing
            // by 1E6 gives decimal values, e.g. 37422000 becomes "37.422". Any other code shows
            // the location-not-found dialog.
            case 1:
                this.latitude = String.valueOf(msg.arg1 / 1E6);
                this.longitude = String.valueOf(msg.arg2 / 1E6);
                break;
            default:
                showLocationNotFound();
                break;
        }
    }

    @Override
    public boolean allowsBack() {
        return true;
    }

    /**
     * Keeps the timer subscription so that it is disposed along with the others.
     */
    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        tokenSubscription = d;
        disposables.add(tokenSubscription);
    }

    @Override
    public void onError(Throwable throwable) {
        // Do nothing
    }

    @Override
    public void onNext(Object o) {
        // Each emitted value must be an Integer state; it goes straight to onStateChanged.
        onStateChanged((Integer) o);
    }

    @Override
    public void onComplete() {
    }
}
