/*
 * Drives WaitingActivity through the outcomes other than an ordinary accepted visit: a payment
 * error, no doctors on duty, a member cancel, acceptance delivered by broadcast, and a wait
 * estimate that follows the queue. Each scenario calls waitingRoom, which signs in a fresh member
 * and replaces the member field, lets Home fetch the server settings and on-demand segment, and
 * then opens a new waiting room. callId polls the room's private call id, because cancellation and
 * acceptance need the call the room created on the server. The doctors-on-duty switch on the
 * server is shared across scenarios, so it is set back to true once the high-demand case is done.
 */
package com.solrador.android.patient.flow.visitation;

import static com.solrador.android.patient.flow.SignedInBackend.locateDevice;
import static com.solrador.android.patient.flow.SignedInBackend.waitFor;
import static com.solrador.android.patient.flow.visitation.shared.SeeDoctorNowTest.dialog;
import static com.solrador.android.patient.flow.visitation.shared.SeeDoctorNowTest.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.HomeActivity;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.flow.shared.payment.CreditCardInfoActivity;
import com.solrador.android.patient.flow.visitation.call.IncallActivity;
import com.solrador.android.patient.flow.visitation.scheduled.AppointmentCalendarActivity;
import com.solrador.android.patient.model.CallEndStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The waiting room's other outcomes: a refused card, no doctor free (offered as an appointment),
 * the member cancelling, the doctor's acceptance arriving as the call_accepted broadcast, and the
 * wait estimate from the calls ahead.
 */
public class WaitingActivityTest extends SignedInTest {
    /** A member who went through Home's check (settings, segments and location are known), now in the waiting room. */
    private SignedInBackend member;

    /**
     * Clears both stored values before Home starts, so the wait below proves Home fetched them
     * again rather than reading old ones.
     */
    private WaitingActivity waitingRoom(String coupon) throws Throwable {
        member = new SignedInBackend().signIn();
        if (coupon != null) member.call("members.apply_coupon", "coupon_code", coupon);
        PatientPreferences prefs = PatientPreferences.create(RuntimeEnvironment.getApplication());
        prefs.setServerSettings(null);
        prefs.setOnDemandCallSegment(null);
        // Home needs the device location (locateDevice) before it stores the settings and segment.
        Robolectric.buildActivity(HomeActivity.class).setup();
        locateDevice();
        waitFor(() -> prefs.getServerSettings() != null && prefs.getOnDemandCallSegment() != null);
        // Drops whatever Home started, so nextIntent only sees screens the waiting room starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return Robolectric.buildActivity(WaitingActivity.class).setup().get();
    }

    /**
     * Reads the private callId field by reflection and polls until it is positive, meaning the
     * room has created its call on the server.
     */
    private static int callId(WaitingActivity waiting) throws InterruptedException {
        waitFor(() -> (Integer) ReflectionHelpers.getField(waiting, "callId") > 0);
        return ReflectionHelpers.getField(waiting, "callId");
    }

    @Test
    public void declinedCardNoDoctorCancelAndBroadcastAcceptance() throws Throwable {
        // No coupon is applied here, so the visit must be paid.
        waitingRoom(null);
        dialog("Error").getPositiveButton().performClick();
        nextIntent(CreditCardInfoActivity.class);

        // With no doctors on duty the room offers an appointment; accepting it marks the visit as
        // converted and switches the flow to logged-in scheduling.
        SignedInBackend.server().setDoctorsOnDuty(false);
        waitingRoom("FREEVISIT");
        dialog("High\nDemand").getPositiveButton().performClick();
        nextIntent(AppointmentCalendarActivity.class);
        PatientPreferences prefs = PatientPreferences.create(RuntimeEnvironment.getApplication());
        assertTrue(prefs.isConvertedToAppointment());
        assertEquals(FlowHelper.Flow.SCHEDULE_APPOINTMENT_LOGGED_IN, prefs.getCurrentFlow());
        SignedInBackend.server().setDoctorsOnDuty(true);

        WaitingActivity waiting = waitingRoom("FREEVISIT");
        int callId = callId(waiting);
        // Menu item 1 opens the cancel dialog. After confirming, the Canceled dialog must appear
        // and the server must record the member-cancel end status for this call id.
        shadowOf(waiting).clickMenuItem(1);
        dialog("Cancel\nVisit").getPositiveButton().performClick();
        dialog("Canceled");
        assertEquals((int) CallEndStatus.MEMBER_CANCELLED.value(), member.call("members.get_call_status", "call_id", callId).get("end_status").asInt());

        waiting = waitingRoom("FREEVISIT");
        callId = callId(waiting);
        // the push of the provider's acceptance reaches the app as the broadcast GcmIntentService sends
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.solrador.call_accepted").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("scope_id", "room-" + callId).putExtra("call_id", "" + callId).putExtra("doctor_id", "101")
                .putExtra("doctor_name", "Dr. Ada Moreno").putExtra("segment_length", "900"));
        Intent video = nextIntent(IncallActivity.class);
        assertEquals(callId, video.getIntExtra("callId", 0));
        assertEquals(900, video.getIntExtra("segmentLength", 0));
    }

    @Test
    public void theWaitEstimateCountsTheCallsAheadAndFallsAsTheQueueMoves() throws Throwable {
        // first keeps the id of the first call queued, the one at the head, because the ternary
        // only assigns it while it is still 0.
        int first = 0;
        for (int k = 0; k < 3; k++) { // three members already waiting
            SignedInBackend other = new SignedInBackend().signIn();
            other.call("members.apply_coupon", "coupon_code", "FREEVISIT");
            int id = other.call("members.initiate_match").get("call_id").asInt();
            first = first == 0 ? id : first;
        }
        WaitingActivity waiting = waitingRoom("FREEVISIT");
        callId(waiting);
        TextView shown = waiting.findViewById(R.id.waitTime);
        // Keeps only the digits of the shown text, so a text such as "About 40 minutes" gives 40.
        int minutes = Integer.parseInt(shown.getText().toString().replaceAll("\\D", ""));
        // Three calls queued ahead put the estimate at 35 minutes or more.
        assertTrue(shown.getText().toString(), minutes >= 35);
        dialog("Wait Time\nIs " + minutes + " Min").getNegativeButton().performClick(); // Wait

        // Accepting the head call shortens the queue by one, and the text must then read exactly
        // 10 minutes less, for example 40 becoming "About 30 minutes".
        SignedInBackend.server().acceptWaitingCall(first, 101);
        assertTrue(waitFor(() -> ("About " + (minutes - 10) + " minutes").equals(shown.getText().toString())));
    }
}
