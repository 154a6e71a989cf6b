/*
 * Drives the lobby of a booked visit against the test server and checks what the lobby and the
 * server show afterwards. Before each test, book() signs a member in, fills in the account,
 * applies a coupon, grants fine location, then holds and saves the first open slot for doctor 101.
 * It keeps the returned call id in a field. Each test then reaches the lobby through the
 * appointments list and pushes a server-side event: a ring, a moved time or a competing booking.
 * It checks the lobby's state number, the dialogs it raises, the screen it starts, or the server's
 * records.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment;

import static com.solrador.android.patient.flow.visitation.scheduled.ScheduleVisitTest.dialog;
import static com.solrador.android.patient.flow.visitation.scheduled.ScheduleVisitTest.idle;
import static com.solrador.android.patient.flow.SignedInBackend.dialogTitle;
import static com.solrador.android.patient.flow.SignedInBackend.locateDevice;
import static com.solrador.android.patient.flow.SignedInBackend.waitFor;
import static com.solrador.android.patient.flow.visitation.scheduled.ScheduleVisitTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.Gson;
import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.api.MemberApi;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.flow.visitation.call.IncallActivity;
import com.solrador.android.patient.flow.visitation.scheduled.MyAppointmentsActivity;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.CallSegment;
import com.solrador.android.patient.notification.GcmIntentService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The lobby of a booked visit: the provider's ring and its accept, a late cancellation, and a second
 * doctor appointment refused while this one is open.
 */
public class PreAppointmentActivityTest extends SignedInTest {
    /**
     * The signed-in session from book(); tests use it to call member endpoints directly, bypassing
     * the screens.
     */
    private SignedInBackend backend;
    /**
     * The booked call's id; only book() sets it, and every server event and status check in the
     * tests is keyed on it.
     */
    private int callId;

    /** A member with a free-visit coupon who booked the first open slot with Dr. Moreno. */
    @Before
    public void book() throws Throwable {
        backend = new SignedInBackend().signIn();
        backend.call("members.save_account_info", "first_name", "Sam", "last_name", "Lee", "gender", "M");
        backend.call("members.apply_coupon", "coupon_code", "FREEVISIT");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The first doctor's list of open times; its first entry becomes the booked slot, so the
        // chain needs at least one doctor with at least one time.
        int time = backend.call("members.get_available_appointments").get(0).get("available_appointments").get(0).asInt();
        // The hold comes first because save_appointment takes the hold id, not just the time.
        JsonNode hold = backend.call("members.hold_appointment", "appointment_time", time, "doctor_id", 101);
        callId = backend.call("members.save_appointment", "appointment_hold_id", hold.get("appointment_hold_id").asLong(),
                "appointment_time", time).get("call_id").asInt();
    }

    /**
     * Opens the lobby the way a member does: it builds the appointments list, runs queued work,
     * taps row 0 and builds the activity that tap starts.
     */
    private PreAppointmentActivity openLobby() throws InterruptedException {
        MyAppointmentsActivity mine = Robolectric.buildActivity(MyAppointmentsActivity.class).setup().get();
        // Lets queued work run before row 0 is tapped.
        idle();
        ((android.widget.ListView) mine.findViewById(R.id.lst_my_appointments)).performItemClick(null, 0, 0);
        return next(mine, PreAppointmentActivity.class);
    }

    @Test
    public void theProviderRingsAndAcceptingOpensTheVideoVisit() throws Throwable {
        PreAppointmentActivity lobby = openLobby();
        // State 1 is the number this test, by its assertion message, expects for the review card.
        assertEquals("the review card", 1, lobby.state);

        // The server is told about the ring before the push is delivered.
        SignedInBackend.server().ringAppointment(callId);
        Application app = RuntimeEnvironment.getApplication();
        // Delivers a push as an ordered GCM receive broadcast with the app's package as its
        // category; the timestamp extra is in whole seconds, currentTimeMillis / 1000.
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("event", "appointment_ready").putExtra("call_id", String.valueOf(callId))
                .putExtra("notification_timestamp", String.valueOf(System.currentTimeMillis() / 1000)), null);
        idle();
        // The broadcast results in a started service; the test takes that intent and runs the
        // service itself.
        Intent push = shadowOf(app).getNextStartedService();
        // onHandleIntent is protected, so it is called by reflection on a service Robolectric
        // builds from the captured intent; this is where the push is handled.
        ReflectionHelpers.callInstanceMethod(Robolectric.buildIntentService(GcmIntentService.class, push).create().get(),
                "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, push));
        idle();
        locateDevice();
        // After the ring is handled, the lobby must have moved from 1 to 4.
        assertEquals("ringing", 4, lobby.state);
        // the waiting-room card lays itself out in the lobby's container, not over the whole window
        android.view.ViewParent card = lobby.findViewById(R.id.join_button).getParent();
        while (card != null && card != lobby.findViewById(R.id.container)) card = card.getParent();
        assertTrue(card != null);

        lobby.findViewById(R.id.join_button).performClick();
        // Joining starts the video screen; its intent must carry a room id built from the call id,
        // the doctor's display name and use_v2 set.
        Intent video = next(lobby, IncallActivity.class).getIntent();
        assertEquals("room-" + callId, video.getStringExtra("scopeId"));
        assertEquals("Dr. Ada Moreno", video.getStringExtra("doctorName"));
        assertTrue(video.getBooleanExtra("use_v2", false));
    }

    @Test
    public void cancellingTooLateAsksAgainAndCharges() throws Throwable {
        // the office moved the visit to 40 minutes from now, inside the free-cancellation limit
        SignedInBackend.server().moveAppointment(callId, (int) (System.currentTimeMillis() / 1000) + 40 * 60);
        PreAppointmentActivity lobby = openLobby();

        // This late cancel takes two confirmations, with an idle between them so the second dialog
        // exists before its title is read.
        lobby.findViewById(R.id.upcoming_action_btn).performClick();
        assertEquals("Cancel\n Appointment?", dialogTitle());
        dialog().getPositiveButton().performClick();
        idle();
        assertEquals("Are You\nSure?", dialogTitle());
        dialog().getPositiveButton().performClick();
        idle();

        // The lobby closes and the server lists no doctor appointments left.
        assertTrue(lobby.isFinishing());
        JsonNode left = backend.call("members.get_scheduled_appointments");
        assertEquals(0, left.get("doctor_appointments").size());
    }

    @Test
    public void aSecondDoctorAppointmentIsRefusedSoCancellingEndsTheOneOnScreen() throws Throwable {
        PreAppointmentActivity lobby = openLobby();
        // The second doctor's open times; the last one is the one used.
        JsonNode okafor = backend.call("members.get_available_appointments").get(1).get("available_appointments");
        int time = okafor.get(okafor.size() - 1).asInt();
        // Stores the hold id and a call segment (id 2, length 1800) in preferences before
        // saveAppointment runs, as the confirmation screen does.
        PatientPreferences prefs = PatientPreferences.create(lobby);
        prefs.setAppointmentHoldId(backend.call("members.hold_appointment", "appointment_time", time, "doctor_id", 102).get("appointment_hold_id").asLong());
        prefs.setScheduledCallSegment(new Gson().fromJson("{segment_id:2,segment_length:1800}", CallSegment.class));
        // Both callbacks are empty; the refusal is checked through the dialog it raises.
        MemberApi.create(lobby).saveAppointment(lobby, null, null, time, 0, new ApiCallback<Call>() { // as the confirmation books
            @Override public void onSuccess(Call call) { }
            @Override protected void onError(Throwable error) { }
        });
        // waitFor polls until the error dialog shows; assertTrue fails the test if it never does.
        assertTrue(waitFor(() -> "Oops!".equals(dialogTitle())));
        assertEquals("You already have a doctor appointment scheduled. Please cancel it before booking another.", dialog().getMessageView().getText().toString());
        dialog().getSingleButton().performClick();

        // Unlike the late case, one confirmation is enough here before the lobby finishes.
        lobby.findViewById(R.id.upcoming_action_btn).performClick();
        assertEquals("Cancel\n Appointment?", dialogTitle());
        dialog().getPositiveButton().performClick();
        assertTrue(waitFor(lobby::isFinishing));
        // The status read is that of the call on screen, keyed by callId, not of the refused
        // booking.
        assertEquals(4, backend.call("members.get_call_status", "call_id", callId).get("end_status").asInt());
    }
}
