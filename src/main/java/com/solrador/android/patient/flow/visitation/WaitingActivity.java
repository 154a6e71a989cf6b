/*
 * Shows a waiting room while the server matches the member with a doctor for an MD video call, and
 * moves to the in-call screen once a doctor is assigned. Either onCreate takes an existing call id
 * from the intent, or startSearch creates a call (with a favorite doctor or by general match) and
 * applyCallStatus adopts the returned id. Progress arrives through a 10-second status poll, Pusher
 * events bound on a background thread, and app-local broadcasts for accepted and ended calls. An
 * acceptance opens IncallActivity and finishes; an end, timeout or member cancel goes through
 * endCall, which the cancelled flag lets act only once, and then exitAfterCancel. Timers and the
 * Pusher connection are torn down in onDestroy through cancelTimers.
 */
package com.solrador.android.patient.flow.visitation;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.appsflyer.AppsFlyerLib;
import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.appointments.api.VideoClientAssigner;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.base.DoDApplication;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.flow.visitation.call.IncallActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.AppointmentDateUtils;
import com.solrador.android.patient.misc.BundleJsonSerializer;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.misc.LogFile;
import com.solrador.android.patient.misc.PusherPresence;
import com.solrador.android.patient.model.Appointment;
import com.solrador.android.patient.model.AppointmentOrigin;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.CallEndStatus;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.model.call.TokenInfo;
import com.solrador.android.patient.util.RxSchedulers;
import com.solrador.android.patient.widget.ActionCallback;
import com.googlecode.jsonrpc4j.JsonRpcClientException;
import com.pusher.client.channel.PresenceChannelEventListener;
import com.pusher.client.channel.User;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PresenceChannelEventListener so the activity itself receives the bound Pusher events
 * in onEvent; the presence and subscription callbacks are left empty.
 */
public class WaitingActivity extends BaseActivity implements PresenceChannelEventListener {

    /**
     * Zero means no call is known yet. It is set from the intent extra in onCreate or from the
     * created call in applyCallStatus, and it gates polling, the token request and whether endCall
     * notifies the server.
     */
    private int callId;
    TextView statusText;
    private TextView waitTimeText;
    /**
     * Set once in the posted body of startSearch, so a repeated startSearch does not start a
     * second timeout timer or a second call request.
     */
    volatile boolean searching;
    /**
     * Once true it stays true: endCall acts only when it was false, and onEvent, pollStatus and
     * applyCallStatus check it. It is volatile because Timer tasks and Pusher callbacks read it
     * alongside the UI thread.
     */
    volatile boolean cancelled;
    /**
     * Non-null once a wait-time or high-demand dialog has been shown; it is not cleared
     * afterwards, so updateWaitTime then only records the latest minutes and raises no further
     * prompts.
     */
    Dialog waitTimeDialog;
    /**
     * Whether this dialog is showing when a doctor accepts is handed to
     * IncallActivity.doctorReady.
     */
    Dialog cancelVisitDialog;
    private Timer statusTimer;
    /**
     * Previous wait estimate in minutes. The value 0 means no estimate yet and disables the
     * increase check in updateWaitTime.
     */
    private int lastWaitTime;
    /**
     * Filled by storeToken; a non-null value stops applyCallStatus from requesting a second video
     * client assignment.
     */
    private String token;

    private Timer messageTimer;
    private ViewFlipper messageFlipper;
    /**
     * Holds every child index shown by showRandomMessage, repeats included, and is joined with
     * commas for analytics in onDestroy; for example shows of 4, 9 and 4 report "4,9,4".
     */
    private ArrayList viewedMessages = new ArrayList();

    /**
     * Static, so it is shared by all instances; startSearch replaces it, and cancelTimers cancels
     * whichever Timer it currently holds.
     */
    static Timer timeoutTimer;
    private static Timer retryTimer;

    @Inject VideoClientAssigner callService;
    /**
     * Assigned on the background thread started in onCreate, so it can still be null when
     * cancelTimers runs; that method checks for this.
     */
    PusherPresence pusher;

    /**
     * Starts the two frame animations, reads the call id, starts searching, connects Pusher, loads
     * the optional cobranding logo, registers the accepted receiver and starts rotating the
     * waiting messages.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_waiting);
        statusText = (TextView)findViewById(R.id.waitStatus);
        waitTimeText = (TextView)findViewById(R.id.waitTime);

        // Load frame animation
        ((ImageView)findViewById(R.id.progressCirlce))
                .setBackgroundResource(R.drawable.spinning_progress_animation);
        // The background is set just above, and this cast works only while that drawable resource
        // is a frame animation.
        AnimationDrawable progressCircle = (AnimationDrawable)((ImageView)findViewById
                (R.id.progressCirlce)).getBackground();
        progressCircle.start();

        AnimationDrawable spinnerAnimation =
                (AnimationDrawable)((ImageView)findViewById(R.id.loadingSpinner))
                        .getDrawable();
        spinnerAnimation.start();

        // Inject dependencies
        ((DoDApplication)getApplication()).getAppComponent().inject(this);

        // The dependency injection above must come first, because requestCall below uses the
        // injected callService. Missing extras leave callId at 0.
        if(getIntent().getExtras() != null) {
            callId = getIntent().getExtras().getInt("callId");
        }

        // A call id from the intent starts polling and the token request at once; startSearch then
        // sees callId > 0 and does not create another call.
        if(callId > 0) {
            statusText.setText("Finding a Doctor...");
            startStatusPolling();
            requestCall(callId);
        }

        // Connect to Pusher and listen for call events
        new Thread(new Runnable() {
            @Override public void run() {
                // Connecting runs off the UI thread; the three event names bound here are the ones
                // matched in onEvent, with this activity as the listener.
                pusher = PusherPresence.create(WaitingActivity.this);
                pusher.connect();

                pusher.bind("call_accepted", WaitingActivity.this);
                pusher.bind("call_ended", WaitingActivity.this);
                pusher.bind("wait_time_update", WaitingActivity.this);
            }
        }).start();

        // Arms the 30-minute timeout and, when no call id came in the intent, creates the call.
        startSearch();

        // The logo path from the flow state is relative and is appended to the base URL; a null or
        // empty path skips loading.
        if (!com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(flowStateStore.getCobrandingLogoWaiting())) {
            String imageUrl = BuildProperties.getBaseUrl() + flowStateStore.getCobrandingLogoWaiting();
            Picasso.with(this).load(imageUrl).into((ImageView) findViewById(R.id.pictureImageView));
        }

        // set receiver
        IntentFilter intent = new IntentFilter("com.solrador.call_accepted");
        // The accepted receiver is registered for the whole lifetime of the activity, while the
        // ended receiver is registered only after a call exists, in applyCallStatus.
        registerAppReceiver(acceptedReceiver, intent);

        // Set up message flipper
        messageFlipper = (ViewFlipper)findViewById(R.id.messageFlipper);
        // Every 12 s, starting 12 s in, a random message is shown; the work is posted to the UI
        // thread because it changes the ViewFlipper.
        messageTimer = new Timer();
        messageTimer.schedule(new TimerTask() {
            @Override public void run() {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        showRandomMessage();
                    }
                });
            }
        }, 12000L, 12000L);
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        // Both unregisters sit in one try because endedReceiver is registered only after a call
        // was created, and Android throws when unregistering a receiver that was never registered.
        try {
            unregisterReceiver(acceptedReceiver);
            unregisterReceiver(endedReceiver);
        } catch(Exception e) {

        }

        // Stops timeout, polling and message timers and disconnects Pusher so no callback acts on
        // this finished activity.
        cancelTimers();

        // Reports every message index shown during this visit, comma-joined, in one analytics
        // event.
        AnalyticsUtils.trackEvent(analytics, "WAITING ROOM COPY",
                AnalyticsUtils.keyValueProperties(
                        "EXPERIMENT", "1",
                        "MESSAGES VIEWED", com.google.api.client.util.Joiner.on(',').join(viewedMessages)));
    }

    /**
     * Builds the cancel button handler, which depends on whether an appointment hold already
     * exists.
     */
    @Override protected View.OnClickListener getActionListener() {
        // A positive hold id means an appointment is already held, for example from the 4060 reply
        // in startSearch, so only a plain cancel confirmation is shown.
        if(flowStateStore.getAppointmentHoldId() > 0) {
            return new View.OnClickListener() {
                @Override public void onClick(View view) {
                    cancelVisitDialog = DialogHelper.showDialogWithActions(WaitingActivity.this,
                            "CANCEL\nVISIT",
                            "If you cancel now,\n all of the information that you've entered will be lost.",
                            "Cancel Visit", "Back", new ActionCallback() {
                        @Override public void onAction() {
                            AnalyticsUtils.trackEvent(analytics, getAnalyticsName(),
                                    AnalyticsUtils.actionProperty("cancel"));
                            // Ends with MEMBER_CANCELLED; the server is told only if a call id
                            // exists, and the exit is the CANCELED dialog, not scheduling.
                            endCall(false, true, CallEndStatus.MEMBER_CANCELLED, false);
                        }
                    }, null, false, "CANCEL VISIT");
                }
            };
        }

        // Without a hold, it first asks the server to hold the next appointment and then offers
        // cancel, back or schedule in one dialog.
        return new View.OnClickListener() {
            @Override public void onClick(View view) {
                showProgress(true);
                // The progress shown here is hidden by both onSuccess and onError below before the
                // dialog appears.
                callApi.holdNextAppointment(flowStateStore.getLastServiceabilityLatitude(),
                        flowStateStore.getLastServiceabilityLongitude(), flowStateStore.isVisitingForChild(),
                        new ApiCallback<Appointment>() {
                            private void showScheduleOption(Appointment appointment) {
                                String dayString = AppointmentDateUtils
                                        .getAppointmentDaySuffix(appointment);
                                cancelVisitDialog = DialogHelper
                                        .showDialogWithActions(WaitingActivity.this,
                                                "CANCEL\nVISIT", "Appointments are available"
                                                        + dayString + "\n\nWould you " +
                                                        "like to exit the waiting room " +
                                                        "and " +
                                                        "schedule an appointment instead?",
                                                "Cancel Visit", "Back", new ActionCallback() {
                                                    @Override public void onAction() {
                                                        AnalyticsUtils.trackEvent(analytics,
                                                                getAnalyticsName(),
                                                                AnalyticsUtils.actionProperty("cancel"));
                                                        // Both Cancel and Back refresh appointment data
                                                        // through fetchUpdates; only Cancel ends the call.
                                                        AppointmentDateUtils.fetchUpdates(callApi);
                                                        endCall(false, true,
                                                                CallEndStatus.MEMBER_CANCELLED,
                                                                false);
                                                    }
                                                }, new ActionCallback() {
                                                    @Override public void onAction() {
                                                        AppointmentDateUtils.fetchUpdates(callApi);
                                                    }
                                                }, false, "CANCEL VISIT " +
                                                        "(SCHEDULE)", "Schedule " + "an " +
                                                        "Appointment", new ActionCallback() {
                                                    @Override public void onAction() {
                                                        // The origin is recorded before endCall, whose
                                                        // isSchedule=true path leads exitAfterCancel into
                                                        // the scheduling flow.
                                                        flowStateStore.setAppointmentOrigin(
                                                                AppointmentOrigin
                                                                        .CONVERTED_FROM_WAITING_ROOM_OPTIONAL
                                                                        .value());
                                                        endCall(false, true, CallEndStatus
                                                                .CONVERTED_TO_APPOINTMENT,
                                                                true);
                                                    }
                                                });
                            }

                            @Override public void onSuccess(Appointment appointment) {
                                WaitingActivity.this.showProgress(false);
                                // The held appointment id is kept in the flow state, which the
                                // positive-hold branch above checks.
                                flowStateStore.setAppointmentHoldId(appointment.getAppointment_hold_id());
                                showScheduleOption(appointment);
                            }

                            @Override protected void onError(Throwable e) {
                                WaitingActivity.this.showProgress(false);
                                // On failure the same dialog is still offered, with a null
                                // appointment passed for the day suffix.
                                showScheduleOption(null);
                            }

                            // Returns null as the OK text for this request's errors, since both
                            // outcomes lead to the dialog above.
                            @Override protected String getOkText(Throwable e) {
                                return null;
                            }
                        });
            }
        };
    }

    @Override protected String getTitleText() {
        return getTitle().toString();
    }

    @Override protected String getActionLabel() {
        return getResources().getString(R.string.cancel_btn);
    }

    @Override protected boolean isCloseable() {
        return false;
    }

    @Override protected boolean isToolbarVisible() {
        return false;
    }

    /**
     * Back is ignored, so leaving the waiting room goes through the cancel action and endCall or
     * through an accepted call.
     */
    @Override public void onBackPressed() {
        // do nothing to disable
    }

    /**
     * The state check and all work run inside the posted Runnable on the UI thread, so overlapping
     * calls are ordered there; a cancelled activity starts nothing.
     */
    private void startSearch() {
        synchronized(this) {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    if(! searching && !cancelled) {
                        // Prevent multiple calls of searching status
                        searching = true;

                        statusText.setText("Finding a Doctor...");


                        // When it fires, onSearchTimeout ends the call with the "WE'RE SORRY"
                        // dialog and tells the server if a call id exists.
                        timeoutTimer = new Timer();
                        timeoutTimer.schedule(new TimerTask() {
                            @Override public void run() {
                                onSearchTimeout();
                            }
                        }, 30 * 60 * 1000L); // 30 Minutes

                        // A call id from the intent is a match already under way; onCreate
                        // polls it, and no second call is created.
                        if(callId > 0) {
                            return;
                        }

                        // A positive favorite doctor id selects the call that carries it. Both
                        // branches fire the same tracking events before sending the request.
                        int rescheduleId = flowStateStore.getFavoriteDoctorId();
                        if(rescheduleId > 0) {
                            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "call_attempt", null);
                            fbLogger.logEvent("fb_mobile_initiated_checkout");
                            com.google.ads.conversiontracking.AdWordsConversionReporter.reportWithConversionId(WaitingActivity.this, "CONVERSION_ID",
                                    "CONVERSION_LABEL", "1", true);
                            // The favorite doctor id is sent as the doctor to call, together with
                            // the last serviceability location and the member id.
                            callApi.callFavoriteDoctor(WaitingActivity.this, flowStateStore.getLastServiceabilityLatitude(),
                                    flowStateStore.getLastServiceabilityLongitude(), rescheduleId,
                                    getMemberId(), new ApiCallback<Call>() {
                                        // Runs only while the activity is not finishing. Setting
                                        // cancelled directly, without endCall, means a later
                                        // timeout or cancel tap does nothing, so the dialog shown
                                        // here is the way out.
                                        @Override public void deliverError(Context context,
                                                                           Throwable error) {
                                            if(!WaitingActivity.this.isFinishing()) {
                                                cancelled = true;
                                                WaitingActivity.this.showProgress(false);
                                                // Show error for credit card failure
                                                if((error instanceof JsonRpcClientException)
                                                        &&
                                                        (((JsonRpcClientException)error).getCode() ==
                                                                7012)) {
                                                    showCardAuthorizationError();
                                                } else {
                                                    super.deliverError(context, error);
                                                }
                                            }
                                        }

                                        // The primary action of the inherited error dialog is
                                        // replaced by one that goes home with the back stack
                                        // cleared.
                                        @Override protected ActionCallback getPrimaryStyle() {
                                            return createDismissAction();
                                        }

                                        // Adopts the created call's id and wait time and starts
                                        // polling.
                                        @Override public void onSuccess(Call call) {
                                            applyCallStatus(call);
                                        }

                                        @Override protected void onError(Throwable e) {

                                        }
                                    });
                        } else {
                            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "call_attempt", null);
                            fbLogger.logEvent("fb_mobile_initiated_checkout");
                            com.google.ads.conversiontracking.AdWordsConversionReporter.reportWithConversionId(WaitingActivity.this, "CONVERSION_ID",
                                    "CONVERSION_LABEL", "1", true);
                            // General match: the server picks a doctor for the member at the last
                            // serviceability location.
                            callApi.initiateMatch(WaitingActivity.this, flowStateStore.getLastServiceabilityLatitude(),
                                    flowStateStore.getLastServiceabilityLongitude(), getMemberId(), new
                                    ApiCallback<Call>() {
                                        // Same handling as the favorite-doctor request: only while
                                        // not finishing, cancelled is set first, and 7012 leads to
                                        // the card dialog.
                                        @Override public void deliverError(Context context,
                                                Throwable error) {
                                            if(!WaitingActivity.this.isFinishing()) {
                                                cancelled = true;
                                                WaitingActivity.this.showProgress(false);

                                                // Show error for credit card failure
                                                if((error instanceof JsonRpcClientException)
                                                        &&
                                                        (((JsonRpcClientException)error).getCode
                                                                () ==
                                                                7012)) {
                                                    showCardAuthorizationError();
                                                } else {
                                                    super.deliverError(context, error);
                                                }
                                            }
                                        }

                                        @Override protected ActionCallback getPrimaryStyle() {
                                            return createDismissAction();
                                        }

                                        @Override public void onSuccess(Call call) {
                                            applyCallStatus(call);
                                        }

                                        @Override protected void onError(Throwable e) {
                                            // Code 4060 carries appointment_time and
                                            // appointment_hold_id in its data. The resulting
                                            // dialog offers only Schedule or Cancel, both leaving
                                            // through exitAfterCancel.
                                            if(e instanceof JsonRpcClientException) {
                                                // Other RPC codes and non-RPC errors do nothing
                                                // here.
                                                JsonRpcClientException rpcE = (JsonRpcClientException)e;
                                                if(rpcE.getCode() == 4060) {
                                                    // Show appointment dialog
                                                    int apptTime = rpcE.getData().get
                                                            ("appointment_time").asInt();

                                                    // The held appointment from the error data is stored
                                                    // so the cancel button takes its plain-cancel
                                                    // branch.
                                                    flowStateStore.setAppointmentHoldId(rpcE.getData().get
                                                            ("appointment_hold_id").asInt());

                                                    // The appointment time arrives as an int and is
                                                    // turned into the label shown under "Next
                                                    // Available".
                                                    String dateString = AppointmentDateUtils
                                                            .formatDateLabel(apptTime);
                                                    waitTimeDialog = DialogHelper
                                                            .showDialogWithActions(WaitingActivity.this,
                                                                    "HIGH\nDEMAND",
                                                                    Html.fromHtml("All of our " +
                                                                            "doctors" +
                                                                            " are " +
                                                                            "currently unavailable" + "<br><br>" +
                                                                            "Please schedule an appointment instead.<br><br>" +
                                                                            "<b>Next " +
                                                                            "Available:</b><br>" + dateString),
                                                                    "Schedule",
                                                                    "Cancel", new ActionCallback() {
                                                                        @Override public void onAction() {
                                                                            // Marked as a required conversion, unlike the
                                                                            // optional origin used when the member chooses to
                                                                            // schedule from a long wait.
                                                                            flowStateStore.setAppointmentOrigin(
                                                                                    AppointmentOrigin.CONVERTED_FROM_WAITING_ROOM_REQUIRED.value());
                                                                            // No call was created and cancelled is already set, so this
                                                                            // leaves directly (endCall would do nothing).
                                                                            exitAfterCancel(false, true);
                                                                        }
                                                                    }, new ActionCallback() {
                                                                        @Override public void onAction() {
                                                                            // Refreshes appointment data, then shows the
                                                                            // CANCELED dialog, which leads home.
                                                                            AppointmentDateUtils.fetchUpdates(callApi);
                                                                            exitAfterCancel(false, false);
                                                                        }
                                                                    }, false, "REQUIRE SCHEDULE " +
                                                                            "WAITING ROOM");
                                                }
                                            }
                                        }

                                        // Returns null only for 4060, the case this callback
                                        // answers with its own dialog; every other error keeps the
                                        // inherited OK text.
                                        @Override protected String getOkText(Throwable e) {
                                            if((e instanceof JsonRpcClientException) && (
                                                    (JsonRpcClientException)e).getCode() ==
                                                    4060) {
                                                return null;
                                            }

                                            return super.getOkText(e);
                                        }
                                    });
                        }
                    }
                }
            });
        }
    }

    /**
     * Two-level dialog for code 7012. Update Card opens the card screen and finishes; Cancel asks
     * again, where Cancel Visit goes home and Update Card opens the card screen, each finishing
     * this activity.
     */
    final void showCardAuthorizationError() {
        DialogHelper.showDialogWithActions(this, "Error",
                "Credit card authorization failed.\n\nPlease update your payment method in order " +
                        "to place your call.", "Update Card", "Cancel", new ActionCallback() {
            @Override public void onAction() {
                ActivityLauncher.openCreditCardInfo(WaitingActivity.this);
                finish();
            }
        }, new ActionCallback() {
            @Override public void onAction() {
                DialogHelper.showDialogWithActions(WaitingActivity.this, "CANCEL\nVISIT",
                        "If you cancel now, all of your information will be lost.",
                        "Cancel Visit", "Update Card", new ActionCallback() {
                            @Override public void onAction() {
                                ActivityLauncher.openHomeCleared(WaitingActivity.this);
                                finish();
                            }
                        }, new ActionCallback() {
                            @Override public void onAction() {
                                ActivityLauncher.openCreditCardInfo(WaitingActivity.this);
                                finish();
                            }
                        }, false, "CANCEL VISIT");
            }
        }, false, "AUTHORIZATION FAILED");
    }

    /**
     * Goes home with the back stack cleared; unlike the card dialog, it does not call finish
     * itself.
     */
    final ActionCallback createDismissAction() {
        return new ActionCallback() {
            @Override public void onAction() {
                ActivityLauncher.openHomeCleared(WaitingActivity.this);
            }
        };
    }

    /**
     * Called on the timeout Timer thread, so it posts to the UI thread; showSorry=true selects the
     * "WE'RE SORRY" text, and mayNotifyServer=true ends the call on the server when a call id
     * exists.
     */
    final void onSearchTimeout() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                endCall(true, true, CallEndStatus.MEMBER_CANCELLED, false);
            }
        });
    }

    /**
     * Asks for an MD video client assignment for call id i; the transformer sets the Rx threads
     * and success goes to a TokenInfoConsumer built on this activity.
     */
    private void requestCall(int i) {
        // Errors while fetching the token are ignored
        callService.assignVideoClient(i, CallType.MD)
                .compose(RxSchedulers.getObservableTransformer())
                .subscribe(TokenInfoConsumer.create(this), ErrorConsumer.getInstance());
    }

    /**
     * Picks children 1 to 20: nextInt(20) yields 0 to 19 and the +1 shifts it, so 0 gives child 1
     * and 19 gives child 20, and child 0 is not picked. The flipper must have at least 21
     * children.
     */
    final void showRandomMessage() {
        synchronized(this) {
            Random r = new Random();
            int i = r.nextInt(20) + 1;
            viewedMessages.add(i);
            messageFlipper.setDisplayedChild(i);
        }
    }

    /**
     * Keeps the token so applyCallStatus does not repeat the request.
     */
    void storeToken(TokenInfo info) {
        token = info.getToken();
    }

    /**
     * Runs when createCall succeeds, which happens only when the intent gave no call id. The
     * token request and polling then use the server's call id.
     */
    final private void applyCallStatus(Call tmpCall) {
        // From here on polling, the token request and endCall use the server's call id.
        callId = tmpCall.getCall_id();
        // Asks for a video token only if none is held yet and the member has not cancelled.
        if(token == null && !cancelled) {
            requestCall(callId);
        }
        // The member may have cancelled while the create request was in flight; endCall then saw
        // callId 0 and exited without telling the server. This ends the new call with
        // MEMBER_CANCELLED, ignores the result and skips everything below.
        if(cancelled) {
            callApi.endCall(callId, 0L, 0L, System.currentTimeMillis() / 1000L, 0,
                    CallEndStatus.MEMBER_CANCELLED, CallType.MD, new ApiCallback<Call>() {
                        @Override public void onSuccess(Call call) {
                        }

                        @Override protected void onError(Throwable e) {
                        }

                        @Override public void deliverError(Context context, Throwable error) {
                        }
                    });
            return;
        }

        // Registered here because an ended broadcast only makes sense once a call exists.
        registerEndedReceiver();
        // The first estimate may already trigger the suggest-appointment dialog.
        updateWaitTime(tmpCall.getWait_time_display(), tmpCall.getWait_time_estimate());

        // startStatusPolling cancels any earlier timer first, so the poll started in onCreate is
        // replaced rather than doubled.
        startStatusPolling();
    }

    /**
     * Turns the broadcast extras into JSON so the broadcast and Pusher paths share one parser, and
     * posts the work to the UI thread.
     */
    final private void handleCallAcceptedBundle(final Bundle bundle) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                onCallAccepted(BundleJsonSerializer.toJson2(bundle));
            }
        });
    }

    /**
     * Shows the display text and stores the estimate, then may prompt. For example, with a suggest
     * threshold of 30 and an increase threshold of 10: 35 minutes holds an appointment and asks;
     * after 8, a value of 20 rises by 12 > 10 and shows HIGH DEMAND; with lastWaitTime 0 no
     * increase check is made.
     */
    private void updateWaitTime(String s, final int minutes) {
        waitTimeText.setText(s);
        flowStateStore.setLastDisplayedEstimatedWaitTime(minutes);

        // Once any prompt dialog exists, only the estimate is recorded, so the increase check
        // later compares against the latest value.
        if(waitTimeDialog != null) {
            lastWaitTime = minutes;
            return;
        }

        // The server setting decides when a long wait should suggest scheduling; an appointment is
        // held before the dialog is shown.
        if(minutes > flowStateStore.getServerSettings().getWait_time_suggest_appointment_minutes()) {
            callApi.holdNextAppointment(flowStateStore.getLastServiceabilityLatitude(),
                    flowStateStore.getLastServiceabilityLongitude(), flowStateStore.isVisitingForChild(),
                    new ApiCallback<Appointment>() {
                        private void showScheduleDialog(Appointment appointment) {
                            String dayString = AppointmentDateUtils
                                    .getAppointmentDaySuffix(appointment);
                            // The title carries the current estimate, for example "WAIT TIME IS 45
                            // MIN".
                            waitTimeDialog = DialogHelper.showDialogWithActions
                                    (WaitingActivity.this,
                                            "WAIT TIME\nIS " + minutes + " MIN",
                                            "The estimated wait time is longer than normal." +
                                                    "\n\nWould you like to exit the " +
                                                    "waiting room and schedule an appointment" +
                                                    dayString + " instead?",
                                            "Schedule",
                                            "Wait", new ActionCallback() {
                                                @Override public void onAction() {
                                                    flowStateStore.setAppointmentOrigin(
                                                            AppointmentOrigin
                                                                    .CONVERTED_FROM_WAITING_ROOM_OPTIONAL
                                                                    .value());
                                                    // Ends with CONVERTED_TO_APPOINTMENT and
                                                    // isSchedule=true, so exitAfterCancel opens the
                                                    // appointment calendar.
                                                    endCall(false, true,
                                                            CallEndStatus
                                                                    .CONVERTED_TO_APPOINTMENT,
                                                            true);
                                                }
                                            }, new ActionCallback() {
                                                // Wait only refreshes appointment data; because
                                                // waitTimeDialog stays set, no further wait prompts
                                                // follow.
                                                @Override public void onAction() {
                                                    AppointmentDateUtils
                                                            .fetchUpdates(callApi);
                                                }
                                            }, false, "ASK TO SCHEDULE " + "WAITING ROOM");
                        }

                        @Override public void onSuccess(Appointment appointment) {
                            WaitingActivity.this.showProgress(false);
                            flowStateStore.setAppointmentHoldId(appointment.getAppointment_hold_id());
                            showScheduleDialog(appointment);
                        }

                        @Override protected void onError(Throwable e) {
                            WaitingActivity.this.showProgress(false);
                            // A failed hold still shows the dialog, with a null appointment passed
                            // for the day suffix.
                            showScheduleDialog(null);
                        }

                        @Override protected String getOkText(Throwable e) {
                            return null;
                        }
                    });
        } else if(lastWaitTime > 0 && minutes - lastWaitTime > flowStateStore.getServerSettings()
                .getWait_time_max_increase_threshold_minutes()) {
            // Reached only with a known earlier estimate. The first button, Wait, has no action
            // and simply closes; the second, Schedule, converts the call to an appointment.
            waitTimeDialog = DialogHelper
                    .showDialogWithActions
                            (this, "HIGH\nDEMAND",
                                    Html.fromHtml("Due to high demand the " +
                                            "estimated wait " +
                                            "time has increased to <b>" + minutes + " " +
                                            "MIN</b>.<br><br>Would you like to exit the waiting " +
                                            "room and schedule an appointment for later today " +
                                            "instead?"),
                                    "Wait",
                                    "Schedule",
                                    null,
                                    new ActionCallback() {
                                        @Override public void onAction() {
                                            flowStateStore.setAppointmentOrigin(
                                                    AppointmentOrigin
                                                            .CONVERTED_FROM_WAITING_ROOM_OPTIONAL
                                                            .value());
                                            endCall(false, true,
                                                    CallEndStatus.CONVERTED_TO_APPOINTMENT,
                                                    true);
                                        }
                                    }, false, "ESTIMATION " + "INCREASE");
        }

        // Recorded in both branches and when no dialog is shown, so each update compares against
        // the one before.
        lastWaitTime = minutes;
    }

    /**
     * isSchedule takes precedence: showSorry matters only when not scheduling.
     */
    private void exitAfterCancel(boolean showSorry, boolean isSchedule) {
        if(isSchedule) {
            // Finishes the waiting room, marks the conversion, starts the logged-in scheduling
            // flow and opens the calendar.
            this.finish();
            flowStateStore.setConvertedToAppointment(true);
            flowStateStore.setConvertedToAppointment(true);
            flowStateStore.startFlow(FlowHelper.Flow.SCHEDULE_APPOINTMENT_LOGGED_IN, analytics);
            ActivityLauncher.openAppointmentCalendar(this);
        } else {
            String title;
            String messageBody;
            // showSorry picks the "unable to find doctors" text for timeouts and server-side ends;
            // member cancels get the plain CANCELED text.
            if(showSorry) {
                title = "WE'RE\nSORRY";
                messageBody = "We were unable to find doctors at this time.\n\nPlease try again " +
                        "later.\nYour credit card has not been charged.";
            } else {
                title = "CANCELED";
                messageBody = "Your Video Visit has been canceled and your credit card has not " +
                        "been charged.";
            }

            // The single OK action goes home with the back stack cleared; the dialog is not
            // cancelable.
            DialogHelper.showDialogWithActions(this, title,
                    messageBody, "OK", null,
                    new ActionCallback() {
                        @Override public void onAction() {
                            ActivityLauncher.openHomeCleared(WaitingActivity.this);
                        }
                    }, null, false, null);
        }
    }

    /**
     * Only the first call acts, because cancelled is tested and set under the lock. For example, a
     * member cancel with callId 42 sends MEMBER_CANCELLED for call 42 and then shows CANCELED; a
     * later timeout finds cancelled true and does nothing.
     */
    private void endCall(final boolean showCardDeclineSorry, final boolean mayNotifyServer, final CallEndStatus status, final boolean isSchedule) {
        synchronized(this) {
            if(!cancelled) {
                cancelled = true;

                // The server is skipped when no call exists yet or when mayNotifyServer is false,
                // as for events where the server already ended the call.
                if(callId > 0 && mayNotifyServer) {
                    showProgress(true);
                    callApi.endCall(callId, 0L, 0L, System.currentTimeMillis() / 1000L, 0, status,
                            CallType.MD, new ApiCallback<Call>() {
                                @Override public void onSuccess(Call call) {
                                    WaitingActivity.this.showProgress(false);
                                    exitAfterCancel(showCardDeclineSorry, isSchedule);
                                }

                                // Both success and the overridden deliverError call
                                // exitAfterCancel, so a failed end request still leaves the
                                // waiting room.
                                @Override protected void onError(Throwable e) {
                                    WaitingActivity.this.showProgress(false);
                                }

                                @Override public void deliverError(Context context, Throwable
                                        error) {
                                    WaitingActivity.this.showProgress(false);
                                    exitAfterCancel(showCardDeclineSorry, isSchedule);
                                }
                            });
                } else {
                    exitAfterCancel(showCardDeclineSorry, isSchedule);
                }
            }
        }
    }

    @Override public void onAuthenticationFailure(String s, Exception e) {

    }

    /**
     * Pusher callback. Events are dropped when the activity is finishing or cancelled, or when the
     * flow state reports the notification as already processed.
     */
    @Override public void onEvent(String channel, String event, final String data) {

        if(isFinishing() || cancelled) {
            return;
        }

        LogFile.appendLogAsync(this,
                ("Received pusher event with values " + channel + " --- " + event + " --- "));

        // A true result means this notification was seen before, per the log line, so it is not
        // acted on twice.
        if(flowStateStore.markNotificationFromJson(data)) {
            LogFile.appendLogAsync(this, "Already processed this pusher notification : Ignoring");
            return;
        }

        // Acceptance is handled directly, without posting to the UI thread.
        if("call_accepted".equals(event)) {
            onCallAccepted(data);
            return;
        }
        // The server already ended the call, so mayNotifyServer is false and only the "WE'RE
        // SORRY" dialog follows.
        if("call_ended".equals(event)) {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    endCall(true, false, CallEndStatus.MEMBER_CANCELLED, false);
                }
            });
        } else if("wait_time_update".equals(event)) {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    try {
                        new JSONObject(data);
                    } catch(JSONException e) {

                    }
                }
            });

        }

    }

    /**
     * Reads scope, call, doctor and segment fields as strings and opens the in-call screen with
     * them. A missing key throws JSONException, which is logged, and the activity stays open.
     */
    public void onCallAccepted(String data) {
        try {
            JSONObject json = new JSONObject(data);

            // Passes whether the cancel dialog is open at the moment the doctor is ready.
            IncallActivity.doctorReady = cancelVisitDialog != null && cancelVisitDialog.isShowing();
            ActivityLauncher.openIncall(this, json.getString("scope_id"),
                    parseIntOrZero(json.getString("call_id")),
                    parseIntOrZero(json.getString("doctor_id")),
                    json.getString("doctor_name"), 0,
                    parseIntOrZero(json.getString("segment_length")), CallType.MD, 0, false, false,
                    "", "");

            // Finishes only after the launch, so the waiting room is not left in the back stack.
            finish();
        } catch(JSONException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }

    /**
     * Maps null, "" and the literal "null" to 0, for example "12" gives 12; other non-numeric text
     * throws NumberFormatException, which the JSONException catch in onCallAccepted does not
     * handle.
     */
    private static int parseIntOrZero(String s) {
        if(com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(s) || "null".equals(s)) {
            return 0;
        }
        return Integer.parseInt(s);
    }

    @Override public void userSubscribed(String s, User user) {

    }

    @Override public void userUnsubscribed(String s, User user) {

    }

    @Override public void onUsersInformationReceived(String s, Set<User> set) {

    }

    @Override public void onSubscriptionSucceeded(String s) {

    }

    /**
     * Registered in onCreate for "com.solrador.call_accepted"; its extras go through
     * handleCallAcceptedBundle.
     */
    final BroadcastReceiver acceptedReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            handleCallAcceptedBundle(intent.getExtras());
        }
    };

    /**
     * Registered in applyCallStatus for "com.solrador.call_ended".
     */
    final BroadcastReceiver endedReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            handleCallEnded();
        }
    };

    /**
     * Same outcome as a Pusher call_ended event: a sorry dialog, with no server notification.
     */
    final void handleCallEnded() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                endCall(true, false, CallEndStatus.MEMBER_CANCELLED, false);
            }
        });
    }

    /**
     * Polls every 10 s, first after 10 s. Any earlier statusTimer is cancelled before a new Timer
     * is stored there.
     */
    private void startStatusPolling() {
        if(statusTimer != null) {
            statusTimer.cancel();
        }
        statusTimer = new Timer();
        statusTimer.schedule(new TimerTask() {
            @Override public void run() {
                pollStatus();
            }
        }, 10000L, 10000L);
    }

    /**
     * Runs on the polling Timer thread and does nothing until a call id exists. An ended call ends
     * the waiting room with the sorry dialog; a positive provider id opens the in-call screen with
     * the polled call's fields and finishes; otherwise only the wait time is updated.
     */
    final void pollStatus() {
        if(callId > 0) {
            callApi.getCallStatus(callId, CallType.MD, new ApiCallback<Call>() {
                @Override public void onSuccess(Call call) {
                    if(!cancelled) {
                        updateWaitTime(call.getWait_time_display(), call.getWait_time_estimate());
                        // The end status is checked before the provider, so a call that has ended
                        // is not opened even if it has a provider.
                        if(call.getEndStatus() != CallEndStatus.NOT_ENDED) {
                            endCall(true, false, CallEndStatus.MEMBER_CANCELLED, false);
                        } else if(call.getProviderId() > 0) {
                            IncallActivity.doctorReady = cancelVisitDialog != null &&
                                    cancelVisitDialog.isShowing();
                            ActivityLauncher.openIncall(WaitingActivity.this, call.getScope_id(),
                                    call.getCall_id(), call.getProviderId(),
                                    call.getProviderName(), call.getStart_time(),
                                    call.getSegment_length(), call.getCallType(),
                                    call.getAppointment_time(), false, false, "", "");
                            finish();
                        }
                    }
                }

                @Override public void onError(Throwable e) {

                }

                // Poll failures get no OK text, and onError above ignores them; the next tick
                // simply tries again.
                @Override protected String getOkText(Throwable e) {
                    return null;
                }
            });
        }
    }

    /**
     * Public so it can be called from outside; here applyCallStatus calls it once per created
     * call.
     */
    public void registerEndedReceiver() {
        IntentFilter intent = new IntentFilter("com.solrador.call_ended");
        registerAppReceiver(endedReceiver, intent);
    }

    /**
     * On Android 13 and later, runtime receivers must declare whether they are exported;
     * RECEIVER_NOT_EXPORTED accepts broadcasts only from this app or the system.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Cancels whichever Timers are stored and disconnects Pusher; each is checked for null because
     * a timer or the connection may not have been created yet.
     */
    private void cancelTimers() {
        if(timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if(retryTimer != null) {
            retryTimer.cancel();
        }
        if(statusTimer != null) {
            statusTimer.cancel();
        }
        if(messageTimer != null) {
            messageTimer.cancel();
        }
        if(pusher != null) {
            pusher.disconnect();
        }
    }
}
