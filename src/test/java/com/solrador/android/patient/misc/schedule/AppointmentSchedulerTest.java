/*
 * Walks a signed-in member through the serviceability outcomes they meet on SelectPatientActivity,
 * against the test backend. The outcomes are an unserved location, a queue with a wait, no doctors
 * on duty, outside operating hours, a finished visit, and a match still waiting. Cases sign in a
 * fresh member through member(), then chooseMe picks "me" and simulates a GPS fix. The test then
 * reads the dialog by its title or the next started activity's intent. Server state changed for
 * one case (duty, hours, queued calls) is put back before the following case.
 */
package com.solrador.android.patient.misc.schedule;

import static com.solrador.android.patient.flow.SignedInBackend.locateDevice;
import static com.solrador.android.patient.flow.visitation.shared.SeeDoctorNowTest.dialog;
import static com.solrador.android.patient.flow.visitation.shared.SeeDoctorNowTest.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.widget.RadioButton;

import com.solrador.android.patient.R;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.flow.visitation.WaitingActivity;
import com.solrador.android.patient.flow.visitation.intake.SelectPatientActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Each serviceability outcome the check handles, as the member meets it on choosing who the visit
 * is for: a dialog, or a redirect to the visit already under way.
 */
public class AppointmentSchedulerTest extends SignedInTest {
    /** A signed-in member with a free visit coupon, whose basic info is in. */
    private static SignedInBackend member() throws Throwable {
        SignedInBackend member = new SignedInBackend().signIn();
        member.call("members.save_account_info", "first_name", "Ann", "last_name", "Lee");
        member.call("members.apply_coupon", "coupon_code", "FREEVISIT");
        return member;
    }

    /** The member picks "me" with the device at the given place. */
    private static void chooseMe(double lat, double lng) {
        // setup() takes the activity through creation and resume, so its views exist before the
        // radio button is checked.
        SelectPatientActivity patient = Robolectric.buildActivity(SelectPatientActivity.class).setup().get();
        ((RadioButton) patient.findViewById(R.id.patient_radio_inner_me)).setChecked(true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // The fix is stamped with the current time and delivered through the LocationManager
        // shadow after the "me" choice is already made.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService("location")).simulateLocation(here);
    }

    @Test
    public void eachOutcomeShowsItsDialogOrOpensTheVisitUnderWay() throws Throwable {
        member();
        com.solrador.android.patient.di.PatientPreferences prefs = com.solrador.android.patient.di.PatientPreferences.create(RuntimeEnvironment.getApplication());
        // Home fetches the settings and checks serviceability where the device is
        Robolectric.buildActivity(com.solrador.android.patient.base.HomeActivity.class).setup();
        locateDevice();
        // Blocks until both the server settings and the on-demand call segment are stored, so the
        // checks below run on fetched data.
        SignedInBackend.waitFor(() -> prefs.getServerSettings() != null && prefs.getOnDemandCallSegment() != null);
        // This first location gets the not-served message, compared in full; every later case uses
        // 47.61, -122.33.
        chooseMe(40.71, -74.0);
        assertEquals("Unfortunately, Carewell is not yet available in your state.\n\nOnce we can service your state you will be the first to know!",
                dialog("We're\nSorry").getMessageView().getText().toString());

        int[] queued = new int[3];
        // Three other members each start a match in segment 1, leaving three calls queued ahead of
        // the next member.
        for (int i = 0; i < 3; i++) queued[i] = member().call("members.initiate_match", "segment_id", 1).get("call_id").asInt();
        // A new member, so the one checking is not among the three queued.
        member();
        chooseMe(47.61, -122.33);
        dialog("Wait Time\nIs 35 Min");

        // With no doctors on duty the "Sorry" dialog shows; duty is restored straight after so
        // later cases are unaffected.
        SignedInBackend.server().setDoctorsOnDuty(false);
        member();
        chooseMe(47.61, -122.33);
        dialog("Sorry");
        SignedInBackend.server().setDoctorsOnDuty(true);
        // outside the operating hours where the member is, the reply carries the after-hours message
        int hour = java.time.ZonedDateTime.now(java.time.ZoneId.of("America/Los_Angeles")).getHour();
        // The window starts two hours after the current Los Angeles hour and lasts one hour, so
        // now is outside it. The modulo wraps past midnight: hour 23 gives 1 to 2.
        SignedInBackend.server().setOperatingHours((hour + 2) % 24, (hour + 3) % 24);
        member();
        chooseMe(47.61, -122.33);
        // Only the message's first line, split on newline, is compared.
        assertEquals("Our doctors see on-demand visits from " + (hour + 2) % 24 + ":00 to " + (hour + 3) % 24 + ":00 local time.",
                dialog("Extended Hours").getMessageView().getText().toString().split("\n")[0]);
        SignedInBackend.server().setOperatingHours(0, 24);
        // Full-day hours and an empty queue again, so the last two cases are not blocked by
        // either.
        for (int id : queued) SignedInBackend.server().endCall(id);

        int callId = member().call("members.initiate_match", "segment_id", 1).get("call_id").asInt();
        SignedInBackend.server().acceptWaitingCall(callId, 101);
        // This member's call is accepted and then ended, leaving a finished visit behind.
        SignedInBackend.server().endCall(callId);
        // No new member here: the check must run for the member who owns the ended call. "Oops!"
        // then leads to RateUsActivity for that callId.
        chooseMe(47.61, -122.33);
        dialog("Oops!").getPositiveButton().performClick();
        assertEquals(callId, nextIntent(com.solrador.android.patient.flow.visitation.call.RateUsActivity.class).getIntExtra("callId", 0));

        callId = member().call("members.initiate_match", "segment_id", 1).get("call_id").asInt();
        chooseMe(47.61, -122.33);
        // With a match still waiting for this member, the check opens WaitingActivity with that
        // callId instead of showing a dialog.
        android.content.Intent resumed = nextIntent(WaitingActivity.class);
        assertEquals(callId, resumed.getIntExtra("callId", 0));
        // the waiting room carries on with that match; asking for a second one would be refused
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(WaitingActivity.class, resumed).setup();
        com.solrador.android.patient.flow.visitation.scheduled.ScheduleVisitTest.idle();
        // Starting the waiting room from that intent and idling must leave the latest dialog the
        // same object as before, meaning no new dialog appeared.
        org.junit.Assert.assertSame(before, org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
