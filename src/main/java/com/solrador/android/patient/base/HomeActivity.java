/*
 * Drives the app's home screen: it wires each card and button to a navigation or visit-start
 * action, switches between the signed-in and signed-out layouts, and keeps a banner counting down
 * to the next scheduled appointment. onCreate builds the views, handles extras left by a call that
 * ended without taking place, and queues the first-time tip and the guarantee dialog on Timer
 * threads that hand their work back to the UI thread. Each onResume rereads the login state,
 * resets the booking fields in patientInfoStore and starts background refreshes. For signed-in
 * users it also subscribes to call polling, and onPause clears those subscriptions. An update
 * check can replace an earlier update dialog with a forced or an optional prompt.
 */
package com.solrador.android.patient.base;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.flow.visitation.intake.SelectPatientActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsTracker;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.AppPreferences;
import com.solrador.android.patient.misc.AppointmentDateUtils;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.misc.LocationLookup;
import com.solrador.android.patient.misc.LogFile;
import com.solrador.android.patient.misc.NetworkUtils;
import com.solrador.android.patient.misc.TermsFetcher;
import com.solrador.android.patient.misc.schedule.AppointmentScheduler;
import com.solrador.android.patient.api.ServerRequests;
import com.solrador.android.patient.appointments.AppointmentRepository;
import com.solrador.android.patient.appointments.api.EligibilityRepository;
import com.solrador.android.patient.di.SettingsFetcher;
import com.solrador.android.patient.model.AppointmentStatus;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.CallEndStatus;
import com.solrador.android.patient.model.CallSegment;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.model.PartnerInfo;
import com.solrador.android.patient.util.BannerAnimations;
import com.solrador.android.patient.util.InsuranceErrorUtils;
import com.solrador.android.patient.widget.ActionDialog;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.OnMixpanelUpdatesReceivedListener;
import com.mixpanel.android.mpmetrics.Tweak;
import com.google.api.client.repackaged.com.google.common.base.Strings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Home screen activity built on SplashActivity. It relies on the inherited tracker,
 * sessionManager, partnerLookup and patientInfoStore, which must be usable by the time onCreate
 * runs.
 */
public class HomeActivity extends SplashActivity {

    private LinearLayout upcomingLayout, bannerLayout;
    /**
     * Each of these cards gets its click listener in setupViews, and all except lactationCard also
     * get an icon-darkening touch listener in setupTouchFilters.
     */
    private View upcomingCallCard, scheduleCard, visitCard, mentalHealthCard;
    private View bannerView;
    private TextView minutesText;
    private Button accountButton;
    private Button seeMdButton;
    private Button messagesButton;
    private View lactationCard;
    /**
     * Runs the serviceability check that comes before any visit start; the See-MD paths pass
     * onSeeMdNow to it as the continuation.
     */
    private AppointmentScheduler callStarter;
    /**
     * Cached from sessionManager in onResume, then read by onCreateOptionsMenu and onSeeMdNow, so
     * both see the state of the most recent resume.
     */
    private boolean loggedIn;
    /**
     * Holds the call-polling and countdown-timer subscriptions. onPause clears it and keeps it
     * usable, so the next onResume can add new subscriptions to the same container.
     */
    private CompositeDisposable disposables;

    /**
     * Holds the update prompt on screen, so a later check can dismiss it before showing another
     * and two update dialogs never stack.
     */
    Dialog updateDialog;

    /**
     * Written on the GuaranteeTask Timer thread and read on the main thread in onDestroy; volatile
     * makes that write visible across the two threads.
     */
    private volatile OnMixpanelUpdatesReceivedListener guaranteeUpdatesListener;

    /**
     * Injected in onCreate; it is null until then, and onResume is the first place that uses it.
     */
    @Inject AppointmentRepository apiClient;
    @Inject EligibilityRepository videoService;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removes the guarantee listener so Mixpanel does not keep calling into this activity
        // after it is destroyed. The listener captures a GuaranteeTask, which holds a reference to
        // this activity.
        if (guaranteeUpdatesListener != null) {
            tracker.getPeople().removeOnMixpanelUpdatesReceivedListener(guaranteeUpdatesListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The event fires only while the preference reads false, and the preference is set first,
        // so later launches skip the event.
        if (!AppPreferences.isFirstTimeHomeScreen(this)) {
            AppPreferences.setFirstTimeHomeScreen(this, true);
            AnalyticsUtils.trackEvent(tracker, "FIRST TIME HOME SCREEN", null);
        }

        // setContentView has to run before any findViewById below, and injection has to run before
        // onResume reads apiClient or videoService.
        setContentView(R.layout.activity_home);

        ((DoDApplication)getApplicationContext()).getAppComponent().inject(this);

        // Created here and not in onResume, because onPause clears the same instance and onResume
        // adds to it.
        disposables = new CompositeDisposable();

        setTitle(getString(R.string.app_name));


        FrameLayout topContainer = (FrameLayout)findViewById(R.id.paralax_container);
        // Sets the parallax container's foreground drawable fully transparent at startup.
        topContainer.getForeground().setAlpha(0);

        upcomingLayout = (LinearLayout)findViewById(R.id.upcoming_layout);
        bannerLayout = (LinearLayout)findViewById(R.id.banner_layout);

        mentalHealthCard = findViewById(R.id.mental_health_card);
        upcomingCallCard = findViewById(R.id.upcoming_call_card);
        scheduleCard = findViewById(R.id.schedule_card);
        visitCard = findViewById(R.id.visit_card);
        bannerView = findViewById(R.id.banner);
        minutesText = (TextView)findViewById(R.id.minutes);
        seeMdButton = (Button)findViewById(R.id.see_md_btn);
        lactationCard = findViewById(R.id.lactation_card);
        accountButton = (Button)findViewById(R.id.account);
        messagesButton = (Button)findViewById(R.id.messages_button);

        // The scheduler has to exist before setupViews, because startMdCall and startCall use it
        // from click handlers.
        callStarter = new AppointmentScheduler(this, partnerLookup, sessionManager, patientInfoStore);

        setupViews();

        TermsFetcher.fetchTerms(this, patientInfoStore, partnerLookup, null);

        // Has to run after the card fields are assigned above, because each touch listener is
        // attached to one of those views.
        setupTouchFilters();

        // check if returning after a call that ended without taking place
        Bundle extras = getIntent().getExtras();
        // This branch runs only when the launching intent carries a non-empty end_status. call_id
        // must come with it as a decimal string, because Integer.parseInt throws on null or
        // non-numeric text.
        if (extras != null && !Strings.isNullOrEmpty(extras.getString("end_status"))) {
            CallEndStatus endStatus = CallEndStatus.fromValue(Integer.parseInt(extras.getString("end_status")));
            int callId = Integer.parseInt(extras.getString("call_id"));

            CallType callType;
            // Picks the provider type from whichever name extra is present. psychologist_name wins
            // over lc_name, and MD is the fallback when neither is set.
            if (!Strings.isNullOrEmpty(extras.getString("psychologist_name"))) {
                callType = CallType.PSYCH;
            } else if (!(Strings.isNullOrEmpty(extras.getString("lc_name")))) {
                callType = CallType.LC;
            } else {
                callType = CallType.MD;
            }

            // A provider no-show offers to start a new visit through startCallAfterDelay. CANCEL
            // has no action, so it only closes the dialog.
            if (endStatus != null && endStatus == CallEndStatus.PROVIDER_MISSED_APPOINTMENT) {
                DialogHelper.showDialogWithActions(HomeActivity.this, getString(R.string.provider_missed_title), getString(R.string.provider_missed_message), "OK", "CANCEL", () -> startCallAfterDelay(callId, callType), null, false, null);
            }

            // A server-side cancellation offers support through startCallNow. That method and
            // startCallAfterDelay forward to the same startCall(int, CallType).
            if (endStatus != null && endStatus == CallEndStatus.SERVER_APPOINTMENT_CANCELLATION) {
                DialogHelper.showDialogWithActions(HomeActivity.this, "SORRY!", "We're sorry, but our system is having difficulty starting your appointment. Would you like to connect to a support agent for assistance?", "OK", "CANCEL", () -> startCallNow(callId, callType), null, false, null);
            }
        }

        if (!Strings.isNullOrEmpty(patientInfoStore.getPartnerIconPath())) {
            // Downloads the partner icon off the main thread and applies it in onPostExecute,
            // which runs on the UI thread.
            new AsyncTask<Void, Void, Drawable>() {
                @Override
                protected Drawable doInBackground(Void... voids) {
                    Drawable icon;
                    try {
                        // The icon URL is the base URL with the stored path appended directly. Any
                        // exception, including a failed download or a bitmap that cannot be
                        // decoded, ends up as a null icon.
                        icon = loadIcon(BuildProperties.getBaseUrl() + patientInfoStore.getPartnerIconPath());
                    } catch (Exception e) {
                        icon = null;
                    }
                    return icon;
                }

                @Override
                protected void onPostExecute(Drawable icon) {
                    applyIcon(icon);
                }

                protected void applyIcon(Drawable icon) {
                    getActionBar().setIcon(icon);
                }

            }.execute();
            // The title is cleared as soon as an icon path exists, before the download finishes,
            // so the partner icon takes the title's place in the action bar.
            setTitle("");
        }

        SettingsFetcher.fetchSettings(this, patientInfoStore, partnerLookup);

        // if the intent extras have key "OPEN_CREATE_ACCOUNT" open the create account screen
        if (extras != null && extras.getBoolean("OPEN_CREATE_ACCOUNT")) {
            // Sets the flow before opening the create-account screen. onResume leaves the flow as
            // SIGNUP while this extra is true.
            patientInfoStore.setFlow(FlowHelper.Flow.SIGNUP, tracker);
            ActivityLauncher.openCreateAccount(this);
        }

        // show the first-time banner if needed
        showFirstTimeBanner();

        // if they're eligible, show them the guarantee dialog
        showGuaranteeIfEligible();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Picks the menu from loggedIn as of the last onResume. onResume calls
        // invalidateOptionsMenu after updating the flag, so the menu is rebuilt to match.
        if (!loggedIn) {
            getMenuInflater().inflate(R.menu.menu_medical_questions_not_authenticated, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_medical_questions_authenticated, menu);

            // The item uses a custom action view that holds the badge. A custom action view does
            // not route its own clicks to onOptionsItemSelected, so its click listener forwards
            // them through performIdentifierAction.
            MenuItem item = menu.findItem(R.id.action_medical_questions);
            messageBadge = (TextView) item.getActionView().findViewById(R.id.badge);
            updateMessageBadge();

            // on click listener for message badge menu item.
            item.getActionView().setOnClickListener(view -> menu.performIdentifierAction(item.getItemId(), 0));
        }

        return true;
    }

    /**
     * Returns true for the three items handled here; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_sign_in:
                patientInfoStore.setFlow(FlowHelper.Flow.SIGNUP, tracker);
                startActivity(new Intent(this, SignInActivity.class));
                break;
            case R.id.action_my_account:
                ActivityLauncher.openMyAccount(this);
                trackScreen("My Account");
                break;
            case R.id.action_medical_questions:
                AnalyticsUtils.trackEvent(tracker, "MESSAGES", AnalyticsUtils.keyValueProperty("Flow", "Home"));
                ActivityLauncher.openMedicalQuestionsList(this);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing stops the call poll and every countdown timer while the screen is hidden.
        // onResume starts polling again for signed-in users.
        disposables.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();

        loggedIn = sessionManager.isLoggedIn();

        // Exactly one of the two layouts is visible at a time, chosen by the freshly read login
        // state.
        findViewById(R.id.layout_unauthenticated).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        findViewById(R.id.layout_authenticated).setVisibility(loggedIn ? View.VISIBLE : View.GONE);

        patientInfoStore.setViewingInStore(false);
        patientInfoStore.setViewingInStoreDetail(false);

        // Returning home resets every booking field to zero, null or false, so the next booking
        // flow starts empty.
        patientInfoStore.setBookingProviderId(0);
        patientInfoStore.setBookingTimeSlot(null);
        patientInfoStore.setBookingStateId(0);
        patientInfoStore.setBookingRescheduled(false);
        patientInfoStore.setBookingPatientId(0);
        patientInfoStore.setBookingCallId(0);

        // reset flow type
        if (getIntent().getExtras() == null || !getIntent().getExtras().getBoolean("OPEN_CREATE_ACCOUNT")) {
            // Keeps the SIGNUP flow set in onCreate while the create-account extra is present;
            // otherwise the flow resets to NONE.
            patientInfoStore.setFlow(FlowHelper.Flow.NONE, tracker);
        }

        patientInfoStore.setInBookingFlow(false);

        // Runs the serviceability check with a callback that does nothing and passes no call type.
        callStarter.checkServiceability(() -> { }, false, false, true, null);

        LocationLookup.requestLocation(this, partnerLookup, patientInfoStore, tracker);

        invalidateOptionsMenu();

        // Logs the current network state, or "No network" when there is none, plus the app version
        // code. A failed package lookup skips the version line.
        NetworkInfo activeNetworkInfo = NetworkUtils.getNetworkInfo(this);
        LogFile.appendLogAsync(this, "Network Info: " + (activeNetworkInfo != null ? activeNetworkInfo.toString() : "No network"));
        try {
            LogFile.appendLogAsync(this, "App Version: " + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) { }

        if (sessionManager.isLoggedIn()) {
            if (videoService.isRefreshNeeded()) {
                // Refreshes the repository on an IO thread. Results and errors are both ignored;
                // the call only updates the repository's own state.
                videoService.refresh().subscribeOn(Schedulers.io()).subscribe(list -> { }, throwable -> { });
            }

            partnerLookup.fetchPaymentInfo(true, new ApiCallback<Map<String, Map<String, String>>>() {
                @Override
                protected String getOkText(Throwable t) {
                    return null;
                }

                @Override
                protected void onError(Throwable t) {
                }

                @Override
                public void onSuccess(Map<String, Map<String, String>> result) {
                    // Only credit-card fields are stored, and only when the response contains a
                    // credit_card entry, so a missing entry leaves the stored card details
                    // unchanged.
                    if (result != null && result.get("credit_card") != null) {
                        // only save credit card info if present in response
                        patientInfoStore.setCardLastFour(result.get("credit_card").get("last_4"));
                        patientInfoStore.setCardExpirationMonth(result.get("credit_card").get("expiration_month"));
                        patientInfoStore.setCardExpirationYear(result.get("credit_card").get("expiration_year"));
                    }
                }
            });

            AnalyticsTracker.initTracking(sessionManager, partnerLookup, patientInfoStore, tracker, null);
            AnalyticsTracker.attachAccountCallback(partnerLookup, patientInfoStore);

            // Queues a log upload once the session is more than 10 * 60 * 1000 = 600,000 ms (10
            // minutes) old.
            if (patientInfoStore.getSessionStartTime() + 10 * 60 * 1000 < System.currentTimeMillis()) {
                // more than 10 minutes have passed, try to upload data
                LogFile.scheduleUpload(this);
            }

            // Starts the call poll that drives the appointment banner; it is added to disposables,
            // so onPause stops it.
            loadPartnerCredit();

            partnerLookup.fetchEligibilityFlag(new ApiCallback<Boolean>() {
                @Override
                protected String getOkText(Throwable t) {
                    return null;
                }

                @Override
                protected void onError(Throwable t) {
                }

                @Override
                public void onSuccess(Boolean result) {
                    // Stores the server's eligibility flag.
                    patientInfoStore.setEligibilityFlag(result.booleanValue());
                }
            });

            loadHistory();
            loadNotifications();
        }

        // check for update and prompt if necessary
        checkForUpdate();
        // The update check and this fetch run whether or not the user is signed in.
        AppointmentDateUtils.fetchUpdates(partnerLookup);

        com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(this, "CONVERSION_ID");

        // Runs on every resume.
        ServerRequests.refreshTokenIfExpired(patientInfoStore);
    }

    /**
     * Attaches one click listener per card or button. Each listener is a method reference to one
     * of the handlers below.
     */
    private void setupViews() {
        setupUpcomingListener();
        setupBottomListener();
        setupMentalHealthListener();
        setupSeeMdListener();
        setupVisitListener();
        setupVisitCardListener();
        setupSeeMdButtonListener();
        setupLactationListener();
        setupAccountListeners();
    }

    private void setupAccountListeners() {
        accountButton.setOnClickListener(this::onSignUpClick);
        messagesButton.setOnClickListener(this::onOpenRecordsClick);
    }

    private void setupVisitListener() {
        scheduleCard.setOnClickListener(this::onVisitClick);
    }

    private void setupVisitCardListener() {
        visitCard.setOnClickListener(this::onMentalHealthClick);
    }

    /**
     * Polls for calls using apiClient.pollCalls(15). Each emitted Call goes to onCallStatusChanged
     * on the main thread, errors are ignored, and on completion showBannerIfNotStarted gets the
     * flag array.
     */
    private void loadPartnerCredit() {
        // Single-element array so the doOnNext lambda can mutate it. It turns true once any call
        // has been emitted.
        final boolean[] done = { false };

        // The poll is subscribed on an IO thread and observed on the main thread, because
        // onCallStatusChanged and showBannerIfNotStarted change views.
        disposables.add(((Flowable<Call>) apiClient.pollCalls(15))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(call -> done[0] = true)
                .subscribe(this::onCallStatusChanged,
                        throwable -> { },
                        () -> showBannerIfNotStarted(done)
                ));
    }

    private void showGuaranteeIfEligible() {
        showGuaranteeFlag.get();

        // Not eligible when the dialog has been shown more than once, when it is suppressed, or
        // when less than 2 * 24 * 3600 * 1000 = 172,800,000 ms (48 hours) have passed since it was
        // last shown. With a shown count of 0 or 1, the check goes on.
        if (patientInfoStore.getGuaranteeShownCount() > 1 ||
                patientInfoStore.isGuaranteeSuppressed() ||
                System.currentTimeMillis() - patientInfoStore.getLastGuaranteeTime() < 2 * 24 * 3600 * 1000) {
            return; //not eligible
        }

        // The task registers a Mixpanel listener after 1500 ms. The dialog itself appears only
        // when an update arrives and the showGuaranteeFlag tweak is true.
        new Timer().schedule(new GuaranteeTask(), 1500);
    }

    /**
     * Runs 1500 ms after onCreate on a Timer thread; HomeDismissListener, HomeRunnable and
     * HomeMixpanelCallback call its methods.
     */
    final class GuaranteeTask extends TimerTask {

            /**
             * Mixpanel updates arrive off the main thread, so the dialog is built on the UI
             * thread.
             */
            void showGuaranteeOnUiThread() {
                runOnUiThread(() -> showGuaranteeDialog());
            }

            /**
             * Tracks a DISMISS action. The dialog has no other dismiss listener, so this also runs
             * after the Learn-more span closes the dialog, which means both events are recorded in
             * that case.
             */
            void trackGuaranteeDismiss(DialogInterface dialogInterface) {

                JSONObject properties = new JSONObject();
                try {

                    properties.put("ACTION", "DISMISS");
                } catch (JSONException e) {

                }
                AnalyticsUtils.trackEvent(tracker, "GUARANTEE ACTION", properties);

            }

            void showGuaranteeDialog() {
                // Shows nothing unless the tweak is true, so the tweak's default of false keeps
                // the dialog hidden. isFinishing prevents showing a dialog over an activity that
                // is closing.
                if ((Boolean) showGuaranteeFlag.get() && !isFinishing()) {
                    final ActionDialog dialog = new ActionDialog(HomeActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_guarantee);

                    // The clickable and coloured spans cover the last 10 characters. The default
                    // text ends with "Learn more", which is exactly 10 characters; any replacement
                    // text must be at least 10 characters long, or setSpan gets a negative start.
                    String learnMoreText = (String) guaranteeLearnMoreText.get();
                    SpannableString spannableString = new SpannableString(Html.fromHtml(learnMoreText));
                    // Tapping the link opens the FAQ page in the bundled assets, records LEARN
                    // MORE and closes the dialog.
                    spannableString.setSpan(new ClickableSpan() {
                        public void onClick(View view) {
                            ActivityLauncher.openHtmlView(HomeActivity.this, "FAQ", "file:///android_asset/content/faq.html#s2");

                            JSONObject properties = new JSONObject();
                            try {

                                properties.put("ACTION", "LEARN MORE");
                            } catch (JSONException e) {
                            }
                            AnalyticsUtils.trackEvent(tracker, "GUARANTEE ACTION", properties);

                            dialog.dismiss();
                        }

                        // Removes the underline that ClickableSpan adds by default; the
                        // ForegroundColorSpan below provides the colour instead.
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    }, spannableString.length() - 10, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_primary)), spannableString.length() - 10, spannableString.length(), 0);

                    ((TextView)dialog.findViewById(R.id.guarantee_learn_more_text)).setText(spannableString);
                    ((TextView)dialog.findViewById(R.id.guarantee_refund_text)).setText(Html.fromHtml((String) guaranteeRefundText.get()));

                    ((TextView)dialog.findViewById(R.id.guarantee_learn_more_text)).setMovementMethod(LinkMovementMethod.getInstance());

                    // The LinkMovementMethod set just above is what makes the span respond to
                    // taps.
                    dialog.setOnDismissListener(dialogInterface -> trackGuaranteeDismiss(dialogInterface));


                    DialogHelper.positionDialog(HomeActivity.this, dialog);

                    // The count and timestamp are updated only after the dialog is shown. They
                    // feed the eligibility check in showGuaranteeIfEligible.
                    dialog.show();
                    tracker.getPeople().set("GUARANTEE", true);
                    AnalyticsUtils.trackEvent(tracker, "GUARANTEE", null);

                    patientInfoStore.setGuaranteeShownCount(patientInfoStore.getGuaranteeShownCount() + 1);
                    patientInfoStore.setLastGuaranteeTime(System.currentTimeMillis());
                }
            }

            @Override
            public void run() {
                // Runs on the Timer thread. The listener is stored in the field before
                // registration so onDestroy can remove it.
                if (!isFinishing()) {
                    guaranteeUpdatesListener = () -> showGuaranteeOnUiThread();
                    tracker.getPeople().addOnMixpanelUpdatesReceivedListener(guaranteeUpdatesListener);
                    // Asks Mixpanel for experiment data. When it arrives, the registered listener
                    // fires and shows the dialog.
                    tracker.getPeople().joinExperimentIfAvailable();
                }
            }
    }

    private void setupBottomListener() {
        bannerLayout.setOnClickListener(this::onPaymentClick);
    }

    final void startMdCall() {
        callStarter.checkServiceability(this::onSeeMdNow, true, true, true, CallType.MD);
    }

    private void setupMentalHealthListener() {
        mentalHealthCard.setOnClickListener(this::onMentalHealthCardClick);
    }

    private void setupSeeMdListener() {
        upcomingCallCard.setOnClickListener(this::onAccountClick);
    }

    private void setupUpcomingListener() {
        upcomingLayout.setOnClickListener(this::onBillingClick);
    }

    private void setupSeeMdButtonListener() {
        seeMdButton.setOnClickListener(this::onSeeMdClick);
    }

    private void setupLactationListener() {
        lactationCard.setOnClickListener(this::onLactationClick);
    }

    private void showFirstTimeBanner() {
        // Skipped when the activity was opened to create an account. Otherwise it needs partner
        // info that enables the first-time tip and a tip that has not been shown yet.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("OPEN_CREATE_ACCOUNT")) {
        } else {
            PartnerInfo partnerInfo = patientInfoStore.getPartnerInfo();
            if (partnerInfo == null || !partnerInfo.isShow_ftu() || patientInfoStore.isFirstTimeTipShown()) {
            } else {
                // Marked as shown before scheduling, so the tip is not offered again even if the
                // activity closes before the 400 ms delay ends.
                patientInfoStore.setFirstTimeTipShown(true);

                new Timer().schedule(new FirstTimeTipTask(), 400);
            }
        }
    }

    /**
     * Shows the first-time tip 400 ms after onCreate; DialogRunnable and DialogClickListener call
     * its methods.
     */
    final class FirstTimeTipTask extends TimerTask {
                    /**
                     * Runs on the Timer thread and posts the dialog work to the UI thread.
                     */
                    @Override
                    public void run() {
                        runOnUiThread(() -> showFirstTimeDialog());
                    }

                    void showFirstTimeDialog() {
                        // platform dialog theme
                        final Dialog dialog = new Dialog(HomeActivity.this, 16973841);
                        dialog.setContentView(R.layout.dialog_first_time_user);

                        View floater = dialog.findViewById(R.id.outer);

                        Rect rectangle = new Rect();
                        Window window = getWindow();
                        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
                        int barHeight = rectangle.top;
                        // Adds the visible frame's top offset, the action bar height and the
                        // heights of both auth layouts. Used as top padding, this sum pushes the
                        // tip's content below those bars.
                        int contentViewTop = barHeight + getActionBar().getHeight() + findViewById(R.id.layout_unauthenticated).getHeight() + findViewById(R.id.layout_authenticated).getHeight();

                        floater.setPadding(0, contentViewTop, 0, 0);

                        // OK only closes the tip; the start button closes it and then goes through
                        // the See-MD start path.
                        dialog.findViewById(R.id.first_time_ok).setOnClickListener(v -> dialog.dismiss());
                        dialog.findViewById(R.id.first_time_start).setOnClickListener(v -> dismissAndStartCall(dialog, v));

                        dialog.show();

                    }

                    void dismissAndStartCall(Dialog dialog, View v) {
                        dialog.dismiss();
                        startMdCall();
                    }
    }

    /**
     * Passes the version check to UpdateCheckCallback; a failed request leaves the current dialog
     * unchanged.
     */
    private void checkForUpdate() {
        partnerLookup.fetchVersionInfo(new UpdateCheckCallback());
    }

    /**
     * Picks a forced or optional update prompt from the server's version flags. Any prompt already
     * showing is dismissed first.
     */
    final class UpdateCheckCallback extends ApiCallback<Map<String, Boolean>> {
            @Override
            protected String getOkText(Throwable t) {
                return null;
            }

            @Override
            public void onSuccess(Map<String, Boolean> versionInfo) {
                // meets_minimum false shows a prompt with only an "Update Now" action and no
                // second button.
                if (!versionInfo.get("meets_minimum")) {
                    if (updateDialog != null) {
                        updateDialog.dismiss();
                    }
                    updateDialog = DialogHelper.showDialogWithActions(HomeActivity.this,
                            "UPDATE\nREQUIRED!",
                            "Good news! There is a new and improved version of MediCall available.\n\n" +
                                    "Updating will improve your experience and needs to be done before you can use the app.",
                            "Update Now", null,
                            () -> openMarketListing(), null, false, null);

                } else if (!versionInfo.get("is_current") &&
                        System.currentTimeMillis() - patientInfoStore.getLastUpdatePromptTime() > 24 * 60 * 60 * 1000) {
                    // Records the prompt time before showing, so choosing "Update Later" does not
                    // bring the prompt back until 24 * 60 * 60 * 1000 = 86,400,000 ms (24 hours)
                    // have passed.
                    patientInfoStore.setLastUpdatePromptTime(System.currentTimeMillis());
                    if (updateDialog != null) {
                        updateDialog.dismiss();
                    }
                    updateDialog = DialogHelper.showDialogWithActions(HomeActivity.this,
                            "UPDATE\nAVAILABLE!",
                            "Good news! There is a new and improved version of MediCall available.\n\n" +
                                    "Updating will improve your experience.",
                            "Update Now", "Update Later",
                            () -> openMarketListingForOptionalUpdate(), null, false, null);
                }
            }

            @Override
            public void onError(Throwable t) {
                //no update info available
            }

            /**
             * Opens the store listing with the market scheme. If no app handles that scheme,
             * ActivityNotFoundException triggers the fallback to the web listing.
             */
            void openMarketListing() {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.medicalapp")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.medicalapp")));
                }
            }

            void openMarketListingForOptionalUpdate() {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.medicalapp")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.medicalapp")));
                }
            }
    }

    /**
     * Scales the bitmap to the action bar's height and keeps its aspect ratio, rounding the width
     * down. For example, 200×100 with a 56 px bar gives 56 / 100 × 200 = 112, so the result is
     * 112×56.
     */
    private Bitmap scaleToActionBar(Bitmap bitmap) {
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();
        final int actionBarHeight = getActionBar().getHeight();
        return Bitmap.createScaledBitmap(bitmap, (int) Math.floor((double) actionBarHeight / bitmapHeight * bitmapWidth), actionBarHeight, true);
    }

    /**
     * The listener only changes the icon's colour filter. onIconTouch returns false, so the card
     * still receives its click.
     */
    private void attachTouchFilter(View button, final ImageView iconView) {
        // darken the icon while its card is pressed
        button.setOnTouchListener((v, event) -> onIconTouch(iconView, v, event));
    }

    static boolean onIconTouch(ImageView iconView, View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // On press, the icon is multiplied by this lighting colour with nothing added,
                    // which darkens it.
                    iconView.setColorFilter(new LightingColorFilter(-7829368, 0));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Both UP and CANCEL restore the icon, so a press that slides off the card
                    // does not leave the icon darkened.
                    iconView.setColorFilter(null);
                    break;
                default:
                    break;
            }
            // Returning false lets the event continue to the view, which keeps click handling
            // working; returning true would consume every touch and stop all clicks.
            return false;
    }

    /**
     * Each pairing links a card to the icon that is darkened while the card is pressed.
     */
    private void setupTouchFilters() {
        attachTouchFilter(mentalHealthCard, (ImageView)findViewById(R.id.upcoming_icon));
        attachTouchFilter(scheduleCard, (ImageView)findViewById(R.id.schedule_icon));
        attachTouchFilter(upcomingCallCard, (ImageView)findViewById(R.id.see_md_icon));
        attachTouchFilter(visitCard, (ImageView)findViewById(R.id.mental_health_icon));
    }

    /**
     * Shows the countdown banner for a future appointment, or opens the pre-appointment screen
     * when the appointment is less than a minute away or already past.
     */
    private void showAppointmentBanner(Call call) {
        final int appointmentTime = call.getAppointment_time();
        // The appointment time is in seconds, so the current time in milliseconds is divided by
        // 1000. Integer division rounds down: 150 s ahead gives 2 minutes, and 59 s ahead gives 0.
        int minutes = (int) ((appointmentTime - System.currentTimeMillis() / 1000) / 60);
        minutes = Math.max(minutes, 0);
        if (minutes > 0) {
            showMinutesUntilCall(minutes);

            // Animates the banner in and tracks the event only when it was hidden, so repeated
            // polls do not replay the animation or log the event again.
            if (bannerView.getVisibility() == View.GONE) {
                BannerAnimations.switchViews(this, bannerView, bannerLayout);
                AnalyticsUtils.trackEvent(tracker, "HOME SCREEN BANNER", null);
            }

            setBannerListener(call);

            // Emits every 30 seconds on the main thread and recomputes the countdown in startCall.
            // Adding it to disposables means onPause stops it.
            Disposable timerSubscription = Observable.timer(30, TimeUnit.SECONDS)
                    .repeat()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.trampoline())
                    .subscribe(tick -> startCall(appointmentTime, call, tick), throwable -> { })
                    ;
            disposables.add(timerSubscription);
        } else {
            // the appointment time has come, open the pre-appointment screen
            ActivityLauncher.openPreAppointment(this, call);
        }
    }

    /**
     * Fetches and decodes the image, then scales it to the action bar height. The stream is closed
     * and the connection disconnected on both success and failure.
     */
    private Drawable loadIcon(String content) throws IOException {
        final URL url = new URL(content);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestProperty("User-agent", "Mozilla/4.0");

        conn.connect();
        // getInputStream throws IOException for an error response, and that exception reaches
        // doInBackground, which turns it into a null icon.
        try (InputStream inputStream = conn.getInputStream()) {
            final Bitmap regularBmp = BitmapFactory.decodeStream(inputStream);
            final Bitmap bmp = scaleToActionBar(regularBmp);
            return new BitmapDrawable(getResources(), bmp);
        } finally {
            conn.disconnect();
        }
    }

    private void setBannerListener(final Call call) {
        bannerView.setOnClickListener(v -> onBannerClick(call, v));
    }

    void openAccount() {
        ActivityLauncher.openLcLanding(this);
    }

    void openMessages() {
        ActivityLauncher.openSchedulePsychologistAppointment(this);
    }

    /**
     * Timer tick handler. It uses the same rounding as showAppointmentBanner and, once 0 minutes
     * remain, opens the pre-appointment screen. The third argument receives the timer's tick
     * value.
     */
    void startCall(int startTime, Call call, Long callId) {
        int minutes = (int) Math.max((int) ((startTime - System.currentTimeMillis() / 1000) / 60), 0);
        if (minutes > 0) {
            showMinutesUntilCall(minutes);
        } else {
            ActivityLauncher.openPreAppointment(HomeActivity.this, call);
        }
    }

    void onAccountClick(View v) {
        ActivityLauncher.openMyHealth(this);
    }

    void onCallStatusChanged(Call call) {
        // Scheduled or pending calls drive the banner. A call that is ringing but has no start
        // time opens the psychologist bio screen. Any other status is ignored.
        if (call.getAppointmentStatus() == AppointmentStatus.SCHEDULED || call.getAppointmentStatus() == AppointmentStatus.PENDING) {
            showAppointmentBanner(call);
        } else if (call.getAppointmentStatus() == AppointmentStatus.RINGING && call.getStart_time() == 0) {
            ActivityLauncher.openPsychBio(this, call);
        }
    }

    void onBannerClick(Call call, View v) {
        ActivityLauncher.openPreAppointment(HomeActivity.this, call);
        AnalyticsUtils.trackEvent(tracker, "HOME SCREEN BANNER ACTION", AnalyticsUtils.actionProperty("VIEW APPOINTMENT"));
    }

    /**
     * Runs when the poll completes. If no call was emitted and the banner is still showing, it
     * switches back to the banner layout. The argument order here is the reverse of
     * showAppointmentBanner's.
     */
    void showBannerIfNotStarted(boolean[] totalDone) {
        if (!totalDone[0] && bannerView.getVisibility() == View.VISIBLE) {
            BannerAnimations.switchViews(this, bannerLayout, bannerView);
        }
    }

    /**
     * Forwards its int to startCall(int, CallType), exactly as startCallNow does.
     */
    void startCallAfterDelay(int startTime, CallType type) {
        startCall(startTime, type);
    }

    void onOpenRecordsClick(View v) {
        ActivityLauncher.openMyAppointments(this);
    }

    public void showMinutesUntilCall(int minutes) {
        // Values above zero use the plural resource, so 1 and 5 each get their correct wording.
        // Zero or less shows the soon string instead.
        String text = minutes > 0 ? getResources().getQuantityString(R.plurals.minutes_until_call, minutes, minutes) : getString(R.string.soon);
        minutesText.setText(text);
    }

    void startCallNow(int startTime, CallType type) {
        startCall(startTime, type);
    }

    /**
     * Starts a new visit of the given type after a call ended without taking place; the call id
     * is not reused. It runs the serviceability check and then the See-MD route.
     */
    void startCall(int callId, CallType type) {
        callStarter.checkServiceability(this::onSeeMdNow, true, true, true, type);
    }

    /**
     * Opens the appointment scheduler; false is passed as its second argument.
     */
    void startVisit() {
        ActivityLauncher.openScheduleAppointment(this, false);
    }

    void startMentalHealth() {
        ActivityLauncher.openSchedulePsychologistAppointment(this);
    }

    /**
     * Refreshes the member's documents in the background.
     */
    void loadHistory() {
        AnalyticsTracker.attachLoadCallback(partnerLookup, patientInfoStore, documents -> invalidateOptionsMenu());
    }

    /**
     * Refreshes the message inbox, then the unread badge.
     */
    void loadNotifications() {
        AnalyticsTracker.attachRefreshCallback(partnerLookup, patientInfoStore, inbox -> updateMessageBadge());
    }


    void onSignUpClick(View v) {
        ActivityLauncher.openCreateAccount(this);
        patientInfoStore.setFlow(FlowHelper.Flow.SIGNUP, tracker);
    }

    void onVisitClick(View v) {
        startVisit();
    }

    void onMentalHealthClick(View v) {
        startMentalHealth();
    }

    @Override
    protected void openMainScreen() {
        // this is the main screen. Do nothing.
    }

    void onSeeMdClick(View v) {
        startMdCall();
    }

    /**
     * With no warning, it opens the LC landing screen directly. With a warning, it first shows a
     * dialog whose "Proceed Anyway" action opens the same screen through openAccount.
     */
    void onLactationClick(View v) {
        String warningMessage = patientInfoStore.getLactationWarning();
        if (Strings.isNullOrEmpty(warningMessage)) {
            ActivityLauncher.openLcLanding(this);
        } else {
            DialogHelper.showDialogWithActions(HomeActivity.this, "LACTATION", warningMessage, "Proceed Anyway", "Okay",
                    () -> openAccount(), null,
                    true, null);
        }
    }

    /**
     * Continuation after a successful serviceability check. A partner code with no known insurance
     * error leads to co-branding; otherwise it goes to patient selection. The flow is then set
     * from loggedIn.
     */
    void onSeeMdNow() {
        CallSegment callSegment = patientInfoStore.getCallSegment();

        if (!Strings.isNullOrEmpty(patientInfoStore.getPartnerCode()) && !InsuranceErrorUtils.hasKnownInsuranceError(callSegment)) {
            ActivityLauncher.openCobranding(this, false);
        } else {
            startActivity(new Intent(this, SelectPatientActivity.class));
        }

        if (loggedIn) {
            patientInfoStore.setFlow(FlowHelper.Flow.SEE_MD_NOW_LOGGED_IN, tracker);
        } else {
            patientInfoStore.setFlow(FlowHelper.Flow.SEE_MD_NOW, tracker);
        }
    }

    /**
     * Same pattern as onLactationClick: "Proceed Anyway" reaches the psychologist scheduling
     * screen through openMessages, which is also the direct path when there is no warning.
     */
    void onMentalHealthCardClick(View v) {
        String warningMessage = patientInfoStore.getMentalHealthWarning();
        if (Strings.isNullOrEmpty(warningMessage)) {
            ActivityLauncher.openSchedulePsychologistAppointment(this);
        } else {
            DialogHelper.showDialogWithActions(HomeActivity.this, "MENTAL\nHEALTH", warningMessage, "Proceed Anyway", "Okay",
                    () -> openMessages(), null,
                    true, null);
        }
    }

    /**
     * Both onBillingClick and onPaymentClick open the same meet-us screen.
     */
    void onBillingClick(View v) {
        ActivityLauncher.openMeetUs(this);
    }

    void onPaymentClick(View v) {
        ActivityLauncher.openMeetUs(this);
    }

    /**
     * Mixpanel tweaks read by the guarantee dialog. Until Mixpanel delivers values, these defaults
     * apply, and the flag's default of false keeps the dialog hidden.
     */
    static Tweak<Boolean> showGuaranteeFlag = MixpanelAPI.booleanTweak("Show guarantee", false);
    static Tweak<String> guaranteeRefundText = MixpanelAPI.stringTweak("Guarantee Refund Text", "If we can't help you through video,<br>we'll refund your visit, guaranteed!");
    static Tweak<String> guaranteeLearnMoreText = MixpanelAPI.stringTweak("Guarantee Learn More Text", "It's easy - reply to your receipt and we'll take care of the rest. Learn more");
}
