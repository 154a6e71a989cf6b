/*
 * Base screen that every activity extends. onCreate builds one preferences store, session, member
 * API client, Mixpanel instance and Facebook logger, and assigns each to all of its alias fields.
 * onPostCreate then sets the title and up arrow from overridable hooks. The menu is built from
 * hooks too: a listener hook adds the always-shown action item, whose click re-reads the hooks,
 * and a flag adds the share item. onResume sends the screen's Mixpanel event, and one lazily built
 * loading dialog serves four show/hide names and is dismissed in onDestroy. In each hook group,
 * the earliest overridden hook wins.
 */
package com.solrador.android.patient.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.solrador.android.patient.R;
import com.solrador.android.patient.api.MemberApi;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.GcmRegistrar;
import com.solrador.android.patient.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Base of every screen. It hands out the shared stores and clients, shows the title, up button and
 * one action item that the hooks below describe, tracks the screen, and shows a loading dialog.
 * The screens name the same store, session, API client and tracker in many ways; every alias of a
 * kind holds the same instance.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Menu id of the action item; it differs from SHARE_ITEM_ID and from android.R.id.home, so
     * onOptionsItemSelected can tell the three items apart.
     */
    private static final int ACTION_ITEM_ID = 1;
    /** The share item of screens that enable sharing: it opens the free-visit share screen. */
    private static final int SHARE_ITEM_ID = 2;

    /**
     * Set to this in onCreate, so it is null until then.
     */
    public Context context;

    /** The patient's stored state (PatientPreferences) under all the names the screens use. */
    public PatientPreferences patientInfoStore, flowStateStore, preferences, prefs, userPrefs, dataStore,
            flowStore, flowState, flowHelper, flowManager, appFlags, FlowManager, FlowStateStore, AppFlags,
            LactationPrefs;

    /** The login session. */
    public SessionManager sessionManager, loginState, session, userSession, tokenStore, userService,
            repository, profileStore;

    /** The member API client. */
    public MemberApi partnerLookup, apiClient, memberApi, api, callApi, visitService, VisitService,
            eventTracker, payerLoader, providerService, paymentRequests, locationProvider, patientApi, settings;

    /** Mixpanel. */
    public MixpanelAPI analytics, tracker, mixpanel, screen, screenName, trackingScreen, eventType,
            analyticsScreen, analyticsEvent;

    /** Facebook app events. */
    public AppEventsLogger facebookLogger, fbLogger, appEventsLogger, eventLogger;

    /** The steps of the signup flow, for PatientPreferences.startFlow. */
    protected List signupSteps;

    /** The unread-messages badge of the menu; set by screens that show it. */
    protected TextView messageBadge;

    /**
     * Created on the first showProgress(true) and reused for the rest of the activity's life; it
     * stays null until then, which the hide path and onDestroy check for.
     */
    private LoadingDialog loadingDialog;

    /**
     * A subclass must call super.onCreate before reading any alias field, because every one of
     * them is null until these assignments run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // The store is made first because the Mixpanel token below is read from it.
        PatientPreferences store = PatientPreferences.create(this);
        // Chained assignment: all fifteen names refer to this one store, so a value written
        // through one name is seen through every other.
        patientInfoStore = flowStateStore = preferences = prefs = userPrefs = dataStore = flowStore = flowState
                = flowHelper = flowManager = appFlags = FlowManager = FlowStateStore = AppFlags = LactationPrefs
                = store;

        SessionManager sessionStore = SessionManager.create(this);
        // All eight session names get this one instance.
        sessionManager = loginState = session = userSession = tokenStore = userService = repository
                = profileStore = sessionStore;

        MemberApi memberClient = MemberApi.create(this);
        // All fourteen API-client names share this one client.
        partnerLookup = apiClient = memberApi = api = callApi = visitService = VisitService = eventTracker
                = payerLoader = providerService = paymentRequests = locationProvider = patientApi = settings
                = memberClient;

        // The nine tracking names below all point to this one Mixpanel instance, which onResume
        // and the track methods send through.
        MixpanelAPI mixpanelApi = MixpanelAPI.getInstance(this, BuildProperties.getApiKey(store));
        analytics = tracker = mixpanel = screen = screenName = trackingScreen = eventType = analyticsScreen
                = analyticsEvent = mixpanelApi;

        // One Facebook app-events logger per activity, shared by its four names.
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        facebookLogger = fbLogger = appEventsLogger = eventLogger = logger;

        // Fixed to the signup flow at creation; getFlowSteps instead reads the flow currently
        // stored in patientInfoStore on every call.
        signupSteps = FlowHelper.stepsFor(FlowHelper.Flow.SIGNUP);
    }

    /**
     * Applies the title and up-button hooks once the subclass has built its views.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupToolbar();
    }

    /**
     * The title is the first non-null of the six title hooks, in the order listed; when all return
     * null, the activity keeps the title it already has. The up arrow is only ever turned on here,
     * never off, and only when an action bar exists and showsUp is true.
     */
    protected void setupToolbar() {
        String title = firstNonNull(getScreenTitle(), getTitleText(), getToolbarTitle(), getActivityTitle(),
                getFlowTitle(), getActionBarTitle());
        if (title != null) {
            setTitle(title);
        }
        if (getActionBar() != null && showsUp()) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screens whose name hooks all return null send no screen event at all.
        String name = getAnalyticsScreen();
        if (name != null) {
            // The first of the three property hooks that returns non-null is used; if all three
            // return null, null is passed to track as the properties.
            JSONObject properties = getScreenProperties();
            if (properties == null) {
                properties = getTrackingProperties();
            }
            if (properties == null) {
                properties = getAnalyticsParams();
            }
            mixpanel.track(name, properties);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window does not outlive the activity
        // that owns it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The action item: its label and listener come from the first action hook a screen overrides.
     * Screens call invalidateOptionsMenu when either changes.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The action item appears only when some listener hook returns non-null; its label falls
        // back to R.string.action_next when all fifteen label hooks return null.
        View.OnClickListener listener = getActionItemListener();
        if (listener != null) {
            String label = firstNonNull(getActionLabel(), getNextButtonText(), getNextButtonLabel(), getActionText(),
                    getButtonLabel(), getButtonText(), getSaveLabel(), getDoneLabel(), getRightActionText(),
                    getProgressBarActionText(), getFooterLabel(), getSecondaryLabel(), getSkipLabel(), getNavLabel(),
                    getNavigationLabel());
            MenuItem item = menu.add(Menu.NONE, ACTION_ITEM_ID, Menu.NONE, label != null ? label : getString(R.string.action_next));
            // Always shown in the bar, never moved to the overflow menu.
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        if (isSharingEnabled()) {
            // Added without a show-as-action flag, so it goes to the overflow menu.
            menu.add(Menu.NONE, SHARE_ITEM_ID, Menu.NONE, R.string.action_share_call);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ACTION_ITEM_ID) {
            // The listener is looked up again at click time rather than kept from
            // onCreateOptionsMenu, so a hook that now returns a different listener takes effect
            // without rebuilding the menu; the item is consumed even when this lookup gives null.
            View.OnClickListener listener = getActionItemListener();
            if (listener != null) {
                // The window's decor view is passed as the clicked view, because a menu item has
                // no View of its own.
                listener.onClick(getWindow().getDecorView());
            }
            return true;
        }
        if (item.getItemId() == SHARE_ITEM_ID) {
            ActivityLauncher.openShare(this);
            return true;
        }
        // For the up arrow, the first of the three navigation-listener hooks that returns non-null
        // handles the click; with none, up behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            View.OnClickListener listener = firstNonNull(getNavigationListener(), createNavigationListener(),
                    createBackListener());
            if (listener != null) {
                listener.onClick(getWindow().getDecorView());
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The hooks are tried in this order, and the first non-null result wins. Java evaluates every
     * argument before firstNonNull runs, so all twenty-one hooks are called on each lookup,
     * including the create ones after a hook that already returned a listener. This happens on
     * every menu build and every action-item click.
     */
    private View.OnClickListener getActionItemListener() {
        return firstNonNull(getActionListener(), createActionListener(), createNextClickListener(),
                getNextClickListener(), getActionClickListener(), getActionButtonListener(), getRightAction(),
                getRightActionListener(), createClickListener(), getProgressBarClickListener(), getDoneListener(),
                createSaveListener(), getUploadClickListener(), getSecondaryClickListener(), getFooterListener(),
                getSkipListener(), getHomeClickListener(), getClickListener(), createNavListener(),
                getNavigationClickListener(), getNavClickListener());
    }

    /**
     * Unlike firstNonNull, this || chain stops at the first hook that returns true, so later hooks
     * are not called.
     */
    private boolean showsUp() {
        return usesBackButton() || isBackEnabled() || showsBackButton() || hasBackButton() || isBackButtonShown()
                || isHomeEnabled() || hasBackNavigation() || allowsBackNavigation() || showsBackArrow()
                || showsUpButton() || canGoBack() || shouldShowHomeButton() || hasHomeIcon() || allowsBack();
    }

    /**
     * Returns the first non-null value in argument order, or null when every value is null or none
     * are given; the caller has already evaluated all the arguments.
     */
    @SafeVarargs
    private static <T> T firstNonNull(T... values) {
        for (T value : values) {
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    // ---- loading ----

    /**
     * Shows or hides the loading dialog; the four names are used by different screens.
     */
    public void showProgress(boolean show) {
        if (show) {
            // Built once with the spinner drawable and reused for every later show.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this, R.drawable.loading_spinner);
            }
            // Skipped while the activity is finishing, so no dialog is opened on a window that is
            // going away, and skipped when the dialog is already showing.
            if (!isFinishing() && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            // Hiding before the dialog was ever created, or while it is already hidden, does
            // nothing.
            loadingDialog.dismiss();
        }
    }

    /**
     * Same as showProgress(loading); showLoading and setProgressVisible below also just forward to
     * it.
     */
    public void setLoading(boolean loading) {
        showProgress(loading);
    }

    public void showLoading(boolean loading) {
        showProgress(loading);
    }

    public void setProgressVisible(boolean visible) {
        showProgress(visible);
    }

    public void hideKeyboard() {
        // The keyboard is hidden through the focused view's window token; with no focused view
        // there is no token, and nothing is done.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void dismissKeyboard() {
        hideKeyboard();
    }

    // ---- analytics ----

    /**
     * The screen's analytics name: the first name hook the screen overrides, or null.
     */
    protected String getAnalyticsScreen() {
        // Tried in this order. getSuccessEventName and getFailEventName are not among these, so
        // they never name the screen event.
        return firstNonNull(getScreenName(), getAnalyticsName(), getTrackingName(), getScreenLabel(),
                getAnalyticsScreenName(), getScreenKey(), getAnalyticsCategory(), getEventCategory(), getEventName(),
                getActionEventName(), getScreenEventName(), getActivityName());
    }

    /**
     * Unlike onResume, this uses the caller's name and always attaches the device facts as
     * properties.
     */
    public void trackScreen(String name) {
        mixpanel.track(name, getDeviceProperties());
    }

    public void trackEvent(String event, JSONObject properties) {
        mixpanel.track(event, properties);
    }

    /**
     * Sends the screen's event with the action, as the screens do with {"ACTION": action}.
     */
    public void trackAction(String action) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("ACTION", action);
        } catch (JSONException e) {
            // keep the event without its property
        }
        String name = getAnalyticsScreen();
        // Without any name hook, the event is named after the activity's simple class name, so
        // HomeActivity would send "HomeActivity".
        mixpanel.track(name != null ? name : getClass().getSimpleName(), properties);
    }

    public void trackClick(String action) {
        trackAction(action);
    }

    public void trackTopic(String topic) {
        trackAction(topic);
    }

    public void recordTopic(String topic) {
        trackAction(topic);
    }

    /**
     * Device facts sent with the launch event.
     */
    public JSONObject getDeviceProperties() {
        // Three keys: MANUFACTURER and MODEL from android.os.Build, and "ANDROID API" holding the
        // integer SDK level.
        JSONObject properties = new JSONObject();
        try {
            properties.put("MANUFACTURER", Build.MANUFACTURER);
            properties.put("MODEL", Build.MODEL);
            properties.put("ANDROID API", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            // keep what was put
        }
        return properties;
    }

    // ---- device and flow ----

    /**
     * The GCM registration id stored by GcmRegistrar, or "" when there is none.
     */
    public String getDeviceToken() {
        // A new GcmRegistrar is built on each call from this activity's API client and session, so
        // nothing is cached here between calls.
        return new GcmRegistrar(this, partnerLookup, sessionManager).getRegistrationId();
    }

    /**
     * Same value as getDeviceToken, under another name.
     */
    public String getDeviceInfo() {
        return getDeviceToken();
    }

    /**
     * The steps of the current flow.
     */
    public List getFlowSteps() {
        // Reads the stored flow on every call, so it follows changes to the flow made after
        // onCreate.
        return FlowHelper.stepsFor(patientInfoStore.getFlow());
    }

    /**
     * The key the per-patient intake answers are stored under: -1 while visiting for a child, else 0.
     */
    public int getPatientKey() {
        // Read from the store on each call, not cached.
        return patientInfoStore.getChildVisitOffset();
    }

    /**
     * getFlowKey, getFlowId, getStepId, getPatient and getMemberId all return the same value as
     * getPatientKey.
     */
    public int getFlowKey() {
        return getPatientKey();
    }

    public int getFlowId() {
        return getPatientKey();
    }

    public int getStepId() {
        return getPatientKey();
    }

    public int getPatient() {
        return getPatientKey();
    }

    public int getMemberId() {
        return getPatientKey();
    }

    /**
     * The step indicator shown in the action bar, or null when the screen shows none.
     */
    protected View getProgressBarView() {
        // Gives null both when there is no action bar and when the screen set no custom view on
        // it.
        return getActionBar() != null ? getActionBar().getCustomView() : null;
    }

    /**
     * Shows the unread message count on the badge, hidden at 0.
     */
    public void updateMessageBadge() {
        // Does nothing until a screen sets messageBadge. The count is read from the store on each
        // call: 3 shows "3" and makes the badge visible, while 0 sets the text to "0" and hides
        // the badge with GONE so it takes no space.
        if (messageBadge != null) {
            int unread = patientInfoStore.getTotalUnreadMessages();
            messageBadge.setText(String.valueOf(unread));
            messageBadge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        }
    }

    // ---- hooks: title ----

    protected String getScreenTitle() { return null; }
    /**
     * Together with getScreenTitle above, these are the title hooks setupToolbar reads in this
     * order; all return null here, so a screen that overrides none keeps its existing title.
     */
    protected String getTitleText() { return null; }
    protected String getToolbarTitle() { return null; }
    protected String getActivityTitle() { return null; }
    protected String getFlowTitle() { return null; }
    protected String getActionBarTitle() { return null; }

    // ---- hooks: up button ----

    protected boolean usesBackButton() { return false; }
    /**
     * Together with usesBackButton above, all fourteen up-arrow hooks return false here, so the up
     * arrow stays off until a screen overrides one to return true.
     */
    protected boolean isBackEnabled() { return false; }
    protected boolean showsBackButton() { return false; }
    protected boolean hasBackButton() { return false; }
    protected boolean isBackButtonShown() { return false; }
    protected boolean isHomeEnabled() { return false; }
    protected boolean hasBackNavigation() { return false; }
    protected boolean allowsBackNavigation() { return false; }
    protected boolean showsBackArrow() { return false; }
    protected boolean showsUpButton() { return false; }
    protected boolean canGoBack() { return false; }
    protected boolean shouldShowHomeButton() { return false; }
    protected boolean hasHomeIcon() { return false; }
    protected boolean allowsBack() { return false; }

    // ---- hooks: up button listener (back, cancel or exit); without one, up goes back ----

    protected View.OnClickListener getNavigationListener() { return null; }
    /**
     * Together with getNavigationListener, returning null here lets the next hook decide; if all
     * three are null, the up arrow calls onBackPressed.
     */
    protected View.OnClickListener createNavigationListener() { return null; }
    protected View.OnClickListener createBackListener() { return null; }

    // ---- hooks: action item ----

    protected View.OnClickListener getActionListener() { return null; }
    /**
     * Together with getActionListener, these are the twenty-one listener hooks
     * getActionItemListener reads in this order; a screen that overrides none shows no action
     * item.
     */
    protected View.OnClickListener createActionListener() { return null; }
    protected View.OnClickListener createNextClickListener() { return null; }
    protected View.OnClickListener getNextClickListener() { return null; }
    protected View.OnClickListener getActionClickListener() { return null; }
    protected View.OnClickListener getActionButtonListener() { return null; }
    protected View.OnClickListener getRightAction() { return null; }
    protected View.OnClickListener getRightActionListener() { return null; }
    protected View.OnClickListener createClickListener() { return null; }
    protected View.OnClickListener getProgressBarClickListener() { return null; }
    protected View.OnClickListener getDoneListener() { return null; }
    protected View.OnClickListener createSaveListener() { return null; }
    protected View.OnClickListener getUploadClickListener() { return null; }
    protected View.OnClickListener getSecondaryClickListener() { return null; }
    protected View.OnClickListener getFooterListener() { return null; }
    protected View.OnClickListener getSkipListener() { return null; }
    protected View.OnClickListener getHomeClickListener() { return null; }
    protected View.OnClickListener getClickListener() { return null; }
    protected View.OnClickListener createNavListener() { return null; }
    protected View.OnClickListener getNavigationClickListener() { return null; }
    protected View.OnClickListener getNavClickListener() { return null; }

    /**
     * Label hooks for the action item, read in this order; they matter only when some listener
     * hook returns non-null.
     */
    protected String getActionLabel() { return null; }
    protected String getNextButtonText() { return null; }
    protected String getNextButtonLabel() { return null; }
    protected String getActionText() { return null; }
    protected String getButtonLabel() { return null; }
    protected String getButtonText() { return null; }
    protected String getSaveLabel() { return null; }
    protected String getDoneLabel() { return null; }
    protected String getRightActionText() { return null; }
    protected String getProgressBarActionText() { return null; }
    protected String getFooterLabel() { return null; }
    protected String getSecondaryLabel() { return null; }
    protected String getSkipLabel() { return null; }
    protected String getNavLabel() { return null; }
    protected String getNavigationLabel() { return null; }

    // ---- hooks: analytics names and properties ----

    protected String getScreenName() { return null; }
    /**
     * Together with getScreenName, these are the name hooks getAnalyticsScreen reads in this
     * order; the last three hooks of the group are the property hooks read by onResume.
     */
    protected String getAnalyticsName() { return null; }
    protected String getTrackingName() { return null; }
    protected String getScreenLabel() { return null; }
    protected String getAnalyticsScreenName() { return null; }
    protected String getScreenKey() { return null; }
    protected String getAnalyticsCategory() { return null; }
    protected String getEventCategory() { return null; }
    protected String getEventName() { return null; }
    protected String getActionEventName() { return null; }
    protected String getScreenEventName() { return null; }
    protected String getActivityName() { return null; }
    protected String getSuccessEventName() { return null; }
    protected String getFailEventName() { return null; }
    protected String getContentId() { return null; }
    protected JSONObject getScreenProperties() { return null; }
    protected JSONObject getTrackingProperties() { return null; }
    protected JSONObject getAnalyticsParams() { return null; }

    // ---- hooks: screen flags ----

    protected boolean allowsAnonymousAccess() { return false; }
    /**
     * Default screen flags: isToolbarVisible, isHeaderVisible, hasToolbarShadow and isLogoVisible
     * start true, and the rest are false, 0 or null. Of these, this class itself reads only
     * isSharingEnabled, in onCreateOptionsMenu.
     */
    protected boolean isToolbarVisible() { return true; }
    protected boolean isToolbarHidden() { return false; }
    protected boolean isHeaderVisible() { return true; }
    protected boolean hasToolbarShadow() { return true; }
    protected boolean isCloseable() { return false; }
    protected boolean isCloseAllowed() { return false; }
    protected boolean showsCloseButton() { return false; }
    protected boolean hasCloseButton() { return false; }
    protected boolean hasActionButton() { return false; }
    protected boolean isNextButtonShown() { return false; }
    protected boolean showsNextButton() { return false; }
    protected boolean isNavigationEnabled() { return false; }
    protected boolean isNavigationVisible() { return false; }
    protected boolean showsNavigationButtons() { return false; }
    protected boolean hasNavigationBar() { return false; }
    protected boolean isNavigable() { return false; }
    protected boolean isNavEnabled() { return false; }
    protected boolean isSkippable() { return false; }
    protected boolean isSkipAllowed() { return false; }
    protected boolean isSkipVisible() { return false; }
    protected boolean hasProgressBar() { return false; }
    protected boolean shouldShowProgress() { return false; }
    protected boolean isFlowStep() { return false; }
    protected boolean showsFooter() { return false; }
    protected boolean isDrawerEnabled() { return false; }
    protected boolean isSignupFlow() { return false; }
    protected boolean isAutoFinish() { return false; }
    protected boolean isLogoVisible() { return true; }
    protected boolean isSharingEnabled() { return false; }
    protected int getToolbarColor() { return 0; }
    protected int getActionColor() { return 0; }
    protected int getNavigationColor() { return 0; }
    protected int getHoldMinutes() { return 0; }
    protected String getEmptyMessage() { return null; }
    protected String getVideoId() { return null; }
    protected String getYoutubeLink() { return null; }

    // ---- hooks: data ----

    protected void loadData() { }
    /**
     * Together with loadData, these do nothing unless overridden, and this class calls neither, so
     * a screen triggers its own.
     */
    protected void reloadData() { }
}
