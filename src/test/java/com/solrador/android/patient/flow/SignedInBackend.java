package com.solrador.android.patient.flow;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;

import backend.StandInServer;

import com.google.android.gms.common.zze;

import com.fasterxml.jackson.databind.JsonNode;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BlankActivity;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.flow.shared.payment.CreditCardInfoActivity;
import com.solrador.android.patient.widget.ActionDialog;

import io.branch.referral.Branch;

import java.lang.reflect.Field;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Test fixture: the backend stand-in on loopback, the app pointed at it, and a new member signed
 * in both in the app's session and here, so a test can read what the app saved. The server starts
 * before the app does (the app's clients read the server address when they are made).
 */
public final class SignedInBackend {
    private static StandInServer server;
    private final Map<String, String> headers = new HashMap<>();
    private JsonRpcHttpClient rpc;
    private String email;

    public static void startServer() throws Exception {
        server = new StandInServer();
        server.start(0);
        System.setProperty(BuildProperties.BASE_URL_PROPERTY, server.baseUrl());
        System.setProperty(BuildProperties.PUSHER_PORT_PROPERTY, String.valueOf(server.pusherPort()));
    }

    /** The stand-in, for the provider-side actions a test plays. */
    public static StandInServer server() {
        return server;
    }

    /**
     * The launcher, built as a tap starts it. Play services keeps the first caller's app metadata for
     * the whole test JVM; a library's background advertising-id lookup left over from an earlier test
     * can leave it empty, so the launcher's Play services check reads it afresh.
     */
    public static ActivityController<BlankActivity> launcher() throws ReflectiveOperationException {
        Field cached = zze.class.getDeclaredField("zzafO");
        cached.setAccessible(true);
        cached.set(null, null);
        return Robolectric.buildActivity(BlankActivity.class);
    }

    /**
     * Opens a link as the device does: the screen whose intent-filter takes it, built from the VIEW
     * intent. The app starts as on a cold start: Branch keeps one instance for the whole test JVM, so
     * the one the app made at its start is made afresh. Branch waits up to 1.5 s for the store's
     * install referrer, which this device lacks, so the main looper's clock moves on past that.
     */
    public static Activity openLink(String link) throws ReflectiveOperationException {
        launcher();
        for (String name : new String[] {"Branch.branchReferral_", "PrefHelper.prefHelper_", "ServerRequestQueue.SharedInstance"}) {
            Field field = Class.forName("io.branch.referral." + name.split("\\.")[0]).getDeclaredField(name.split("\\.")[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        Branch.getAutoInstance(RuntimeEnvironment.getApplication());
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        view.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).getComponentInfo().getComponentName());
        Activity opened = Robolectric.buildActivity(Class.forName(view.getComponent().getClassName()).asSubclass(Activity.class), view).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return opened;
    }

    /** Fills the card form with a good card that expires in two years and saves it. */
    public static void saveCard(CreditCardInfoActivity card) {
        ((EditText) card.findViewById(R.id.card_number)).setText("4111 1111 1111 1111");
        ((EditText) card.findViewById(R.id.card_expiry_month)).setText("11");
        ((EditText) card.findViewById(R.id.card_expiry_year)).setText(String.valueOf((Calendar.getInstance().get(Calendar.YEAR) + 2) % 100));
        ((EditText) card.findViewById(R.id.card_cvv)).setText("123");
        ((EditText) card.findViewById(R.id.card_zipcode)).setText("98101");
        card.findViewById(R.id.save_button).performClick();
    }

    public static void stopServer() throws Exception {
        server.stop();
        System.clearProperty(BuildProperties.BASE_URL_PROPERTY);
    }

    public SignedInBackend signIn() throws Throwable {
        email = "m" + System.nanoTime() + "@example.org";
        rpc = new JsonRpcHttpClient(new URL(server.baseUrl() + "/json/"));
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + "/csrf/").openConnection();
        String csrf = HttpCookie.parse(conn.getHeaderField("Set-Cookie")).get(0).getValue();
        headers.put("X-CSRFToken", csrf);
        headers.put("Referer", server.baseUrl());
        headers.put("Cookie", "csrftoken=" + csrf);
        call("members.register", "email", email, "password", "Secret123", "dob", "1985-05-06", "consent", true, "app_type", 1);
        JsonNode login = call("members.login", "email", email, "password", "Secret123", "app_type", 1);
        String sid = login.get("session_id").asText();
        headers.put("Cookie", "csrftoken=" + csrf + "; sessionid=" + sid);
        SessionManager.create(RuntimeEnvironment.getApplication()).saveSessionId(sid);
        SessionManager.create(RuntimeEnvironment.getApplication()).saveIds(login.get("user_id").asInt(), login.get("member_id").asInt());
        return this;
    }

    /** The member's email; the password is Secret123. */
    public String email() {
        return email;
    }

    /** The device grants location and is in Seattle (account setup checks serviceability where the device is). */
    public static void locateDevice() {
        locateDevice(47.61, -122.33);
    }

    public static void locateDevice(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        locations.simulateLocation(here);
    }

    /** The screen the activity started last, built from the Intent the app sent. */
    public static <T extends Activity> T openNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the date field and picks the date (month 1-12) in the picker it opens. */
    public static void pickDate(Activity activity, int field, int year, int month, int day) {
        activity.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.my_datepicker)).updateDate(year, month - 1, day);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The title of the app's dialog on screen, or null. */
    public static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ActionDialog && dialog.isShowing() ? ((ActionDialog) dialog).getTitleView().getText().toString() : null;
    }

    /** The targets of the links on a page the stand-in serves (the signals the app's WebViewClients catch). */
    public static List<String> links(String pathAndQuery) throws Exception {
        String html = new String(new URL(server.baseUrl() + pathAndQuery).openStream().readAllBytes());
        List<String> links = new ArrayList<>();
        for (Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(html); m.find(); ) links.add(m.group(1));
        return links;
    }

    /**
     * Where a page's link leads as the WebView follows it with its cookies: a link through the stand-in's /confirm/
     * records the member's choice and redirects to the signal the app's WebViewClient catches; other links stay.
     */
    public static String followed(String link) throws Exception {
        if (!link.startsWith("/confirm/")) return link;
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + link).openConnection();
        conn.setInstanceFollowRedirects(false);
        String cookies = android.webkit.CookieManager.getInstance().getCookie(server.baseUrl());
        if (cookies != null) conn.setRequestProperty("Cookie", cookies);
        return conn.getHeaderField("Location");
    }

    /**
     * The class name of the next screen the activity starts, once its async calls have led there
     * (null if none). The main looper's clock runs on meanwhile (up to 40 s), so timeouts such as
     * the location poll's fire.
     */
    public static String nextScreen(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The simple name of the next screen the activity has started, or null. */
    public static String opened(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    public JsonNode call(String method, Object... kv) throws Throwable {
        Map<String, Object> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        p.put("api_version", 7);
        return rpc.invoke(method, p, JsonNode.class, headers);
    }

    /** Runs the main looper until the app's state passes the check (its calls are async, and the waiting room polls every 10 s); returns the check. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 480 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return done.getAsBoolean();
    }

    /** Runs the main looper until the call's result passes the check (the app's calls are async). */
    public JsonNode await(Predicate<JsonNode> done, String method, Object... kv) throws Throwable {
        JsonNode result = call(method, kv);
        for (int i = 0; i < 200 && !done.test(result); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            result = call(method, kv);
        }
        return result;
    }
}
