/*
 * Feeds push payloads into the app along GCM's path and checks what the app makes of each.
 * Title/body and mp_message pushes become notifications, a campaign_id is kept as the token, and
 * call, message and document events become broadcasts. appointment_ready goes either to the event
 * bus or to a started PreAppointmentActivity. deliver() sends an ordered RECEIVE broadcast, takes
 * the service the receiver started and calls its onHandleIntent directly, draining the main looper
 * before and after. broadcasts accumulates over a whole test, so its counts include every earlier
 * push in that test.
 */
package com.solrador.android.patient.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.solrador.android.patient.base.DoDApplication;
import com.solrador.android.patient.base.HomeActivity;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.bus.Event;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.healthmgmt.DocumentsListActivity;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.PreAppointmentActivity;
import com.solrador.android.patient.misc.TokenCache;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.events.IncomingCallEvent;
import com.fasterxml.jackson.databind.JsonNode;
import io.reactivex.observers.TestObserver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Each push goes to the app's GcmBroadcastReceiver as GCM delivers it; the service the receiver
 * starts then handles it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoDApplication.class)
public class GcmIntentServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> broadcasts = new ArrayList<>();

    /**
     * Extras come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException when
     * reading the last name's value.
     */
    private static void deliver(String... extras) {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        for (int i = 0; i < extras.length; i += 2) {
            push.putExtra(extras[i], extras[i + 1]);
        }
        app.sendOrderedBroadcast(push, null);
        // Idling lets the receiver run and start its service before the started intent is read
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // Robolectric only records started services without running them, so the service is built
        // from that intent and its handler is called by hand.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().get().onHandleIntent(started);
        // Lets work the handler posted to the main looper finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification lastNotification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The most recently posted notification of any earlier push, or null when none has been
        // posted at all.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private void listen(String... actions) {
        for (String action : actions) {
            // One receiver per action, registered on the application; every matching broadcast is
            // appended in arrival order.
            app.registerReceiver(new BroadcastReceiver() {
                @Override public void onReceive(Context context, Intent intent) {
                    broadcasts.add(intent);
                }
            }, new IntentFilter(action));
        }
    }

    @Test
    public void titleAndMixpanelPushesBecomeNotificationsAndTheCampaignIsKept() {
        deliver("title", "Flu season", "campaign_id", "fall-flu");
        // The null also relies on this being the test's first push, since lastNotification looks
        // at every notification posted so far.
        assertNull("no body, no notification", lastNotification());

        // With a body present, the push's title and body become the notification's title and text.
        deliver("title", "Flu season", "body", "Get seen today", "link", "https://example.org/flu");
        assertEquals("Get seen today", String.valueOf(lastNotification().extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals("Flu season", String.valueOf(lastNotification().extras.getCharSequence(Notification.EXTRA_TITLE)));

        deliver("mp_message", "A doctor is one tap away");
        assertEquals("A doctor is one tap away", String.valueOf(lastNotification().tickerText));
        // The campaign_id from the first push is still the valid token after two later pushes that
        // carry none.
        assertEquals("fall-flu", TokenCache.getValidToken(PatientPreferences.create(app)));
    }

    @Test
    public void callEventsBecomeTheBroadcastsTheVisitScreensListenTo() {
        listen("com.solrador.call_accepted", "com.solrador.call_ended", "com.solrador.paid_extend_call_request", "com.solrador.timer_update");
        deliver("event", "call_accepted", "notification_timestamp", "1700000001", "call_id", "7", "scope_id", "room-7");
        deliver("event", "timer_update", "notification_timestamp", "1700000002", "call_id", "7");
        deliver("event", "paid_extend_call_request", "notification_timestamp", "1700000003", "call_id", "7");
        deliver("event", "call_ended", "notification_timestamp", "1700000004", "call_id", "7", "end_status", "6");
        // Five pushes give four broadcasts: this timer_update, sent after call_ended and with the
        // same timestamp, produces none.
        deliver("event", "timer_update", "notification_timestamp", "1700000004", "call_id", "7");

        assertEquals(4, broadcasts.size());
        assertEquals("com.solrador.call_accepted", broadcasts.get(0).getAction());
        // The call_accepted broadcast carries the push's scope_id through unchanged.
        assertEquals("room-7", broadcasts.get(0).getStringExtra("scope_id"));
        assertEquals("com.solrador.timer_update", broadcasts.get(1).getAction());
        assertEquals("com.solrador.paid_extend_call_request", broadcasts.get(2).getAction());
        assertEquals("com.solrador.call_ended", broadcasts.get(3).getAction());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // call_ended also starts HomeActivity carrying the push's end_status as a string.
        assertEquals("6", home.getStringExtra("end_status"));
    }

    @Test
    public void appointmentReadyGoesToTheWaitingLobby() {
        // Subscribing before the push lets the TestObserver record what the service posts to the
        // app's event bus.
        TestObserver<Event> lobby = ((DoDApplication) app).getDeviceInfo().provideEventBus().observe(IncomingCallEvent.class).test();
        deliver("event", "appointment_ready", "notification_timestamp", "1700000010", "call_id", "42",
                "provider_bio", "{\"name\":\"Dr. Ada Moreno\",\"credentials\":\"MD\"}");

        // The provider_bio JSON string arrives parsed, so the bio's name can be read off the
        // event.
        IncomingCallEvent event = (IncomingCallEvent) lobby.values().get(0).getValue();
        assertEquals("Dr. Ada Moreno", event.getProviderBio().getName());
        assertEquals("42", event.getExtras().getString("call_id"));
        // No activity starts here; in the next test, where nothing observes the bus,
        // PreAppointmentActivity opens instead.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void appointmentReadyOpensTheLobbyWhenNoScreenTakesIt() throws Throwable {
        // The backend runs only for this test; the finally block stops it even when an assertion
        // fails.
        SignedInBackend.startServer();
        try {
            SignedInBackend backend = new SignedInBackend().signIn();
            backend.call("members.apply_coupon", "coupon_code", "FREEVISIT");
            JsonNode hold = backend.call("members.hold_next_appointment", "is_minor", false);
            int callId = backend.call("members.save_appointment", "appointment_hold_id", hold.get("appointment_hold_id").asLong(),
                    "appointment_time", hold.get("appointment_time").asInt()).get("call_id").asInt();
            // Moves that appointment to 300 seconds from now, in epoch seconds.
            SignedInBackend.server().moveAppointment(callId, (int) (System.currentTimeMillis() / 1000) + 300);

            deliver("event", "appointment_ready", "notification_timestamp", "1700000011", "call_id", String.valueOf(callId));

            Intent lobby = shadowOf(app).getNextStartedActivity();
            assertEquals(PreAppointmentActivity.class.getName(), lobby.getComponent().getClassName());
            assertTrue(lobby.getBooleanExtra("doc_ready", false));
            // The lobby gets doc_ready true and the appointment as a Call parcel whose id matches
            // the scheduled call.
            assertEquals(callId, ((Call) lobby.getParcelableExtra("appointment")).getCall_id());
        } finally {
            SignedInBackend.stopServer();
        }
    }

    @Test
    public void noteMessageAndDocumentPushesNotifyAndTheLastTwoBroadcast() {
        listen("com.solrador.new_async_message", "com.solrador.new_document");
        deliver("event", "note_ready", "notification_timestamp", "1700000020", "call_id", "7");
        assertTrue(String.valueOf(lastNotification().tickerText).startsWith("The Visit Note for your recent visit is now ready!"));
        // note_ready posts a notification but sends neither of the two listened broadcasts.
        assertTrue(broadcasts.isEmpty());

        deliver("event", "new_async_message", "notification_timestamp", "1700000021", "thread_id", "5");
        assertEquals("You have a new message from Doctor On Demand.", String.valueOf(lastNotification().tickerText));
        deliver("event", "new_document", "notification_timestamp", "1700000022", "document_id", "9");
        assertEquals("New document from Doctor On Demand", String.valueOf(lastNotification().tickerText));
        assertEquals(DocumentsListActivity.class.getName(),
                shadowOf(lastNotification().contentIntent).getSavedIntent().getComponent().getClassName());

        // Two broadcasts in order: the message one carrying thread_id, then the document one.
        assertEquals(2, broadcasts.size());
        assertEquals("5", broadcasts.get(0).getStringExtra("thread_id"));
        assertEquals("com.solrador.new_document", broadcasts.get(1).getAction());
    }
}
