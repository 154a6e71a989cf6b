package com.solrador.android.patient.flow.visitation.scheduled;

import static com.solrador.android.patient.flow.visitation.scheduled.ScheduleVisitTest.idle;
import static com.solrador.android.patient.flow.SignedInBackend.locateDevice;
import static com.solrador.android.patient.flow.visitation.scheduled.ScheduleVisitTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrador.android.patient.R;
import com.solrador.android.patient.base.DoDApplication;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.shared.informational.PsychBioActivity;
import com.solrador.android.patient.flow.shared.provider.SelectProviderBioActivity;
import com.solrador.android.patient.flow.shared.provider.SelectPsychProviderTypeActivity;
import com.solrador.android.patient.flow.visitation.intake.PurposeOfVisitActivity;
import com.solrador.android.patient.flow.visitation.intake.SelectPatientActivity;
import com.solrador.android.patient.misc.PreferenceStore;
import com.solrador.android.patient.model.Pair;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A psychology visit booked by time: length, slot, one of the providers free then, their bio, and
 * the hold (retried once another member's hold on the slot is gone).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoDApplication.class)
public class ScheduleMentalHealthTest {
    private SignedInBackend backend;

    @BeforeClass
    public static void startServer() throws Exception {
        SignedInBackend.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        SignedInBackend.stopServer();
    }

    @Before
    public void signIn() throws Throwable {
        backend = new SignedInBackend().signIn();
        backend.call("members.save_account_info", "first_name", "Sam", "last_name", "Lee", "gender", "M");
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putBoolean("eligibility_should_check_key", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void aPsychologistSlotIsHeldAfterChoosingLengthTimeAndProvider() throws Throwable {
        SchedulePsychologistAppointmentActivity landing = Robolectric.buildActivity(SchedulePsychologistAppointmentActivity.class).setup().get();
        landing.findViewById(R.id.schedule_button).performClick();
        idle();
        locateDevice();
        SelectPatientActivity patient = next(landing, SelectPatientActivity.class);
        ((RadioButton) patient.findViewById(R.id.patient_radio_inner_me)).setChecked(true);
        idle();
        locateDevice();
        SelectPsychProviderTypeActivity type = next(patient, SelectPsychProviderTypeActivity.class);
        type.findViewById(R.id.select_provider_option1).performClick();
        HowToScheduleActivity how = next(type, HowToScheduleActivity.class);
        how.findViewById(R.id.btn_how_to_schedule_times).performClick();

        AppointmentDurationActivity length = next(how, AppointmentDurationActivity.class);
        assertEquals("50 minutes for $99.00", ((Button) length.findViewById(R.id.btn_appointment_len_50)).getText().toString());
        length.findViewById(R.id.btn_appointment_len_25).performClick();
        AppointmentCalendarActivity calendar = next(length, AppointmentCalendarActivity.class);
        idle();
        int time = ((Pair<Integer, Integer>) calendar.listView.getAdapter().getItem(0)).first;
        calendar.listView.getWrappedList().performItemClick(null, 0, 0);

        SelectProviderBioActivity providers = next(calendar, SelectProviderBioActivity.class);
        ListView list = providers.findViewById(R.id.lstDoctorBio);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        PsychBioActivity bio = next(providers, PsychBioActivity.class);
        assertEquals("Psychologist Bio", bio.getTitle().toString());
        assertEquals("Dr. Dana Reyes, PsyD", ((TextView) bio.findViewById(R.id.name_text)).getText().toString());
        bio.findViewById(R.id.check_availability_button).performClick();

        AppointmentWindowActivity window = next(bio, AppointmentWindowActivity.class);
        JsonNode rival = backend.call("members.psych.hold_appointment", "appointment_time", time, "psychologist_id", 201);
        window.findViewById(R.id.btn_appointment_window_continue).performClick();
        idle();
        assertNull("the slot is held by someone else", shadowOf(window).getNextStartedActivity());
        backend.call("members.release_hold", "appointment_hold_id", rival.get("appointment_hold_id").asLong());
        window.findViewById(R.id.btn_appointment_window_continue).performClick();
        next(window, PurposeOfVisitActivity.class);
    }

    @Test
    public void theLactationLandingLeadsToItsConsultants() throws Throwable {
        ScheduleLCAppointmentActivity landing = Robolectric.buildActivity(ScheduleLCAppointmentActivity.class).setup().get();
        landing.findViewById(R.id.btn_schedule_lc_appointment).performClick();
        SelectPatientActivity patient = next(landing, SelectPatientActivity.class);
        ((RadioButton) patient.findViewById(R.id.patient_radio_inner_me)).setChecked(true);
        HowToScheduleActivity how = next(patient, HowToScheduleActivity.class);
        Button byProvider = how.findViewById(R.id.btn_how_to_schedule_provider);
        assertEquals("Find a Lactation Consultant", byProvider.getText().toString());
        byProvider.performClick();
        SelectProviderBioActivity consultants = next(how, SelectProviderBioActivity.class);
        idle();
        assertEquals(1, ((ListView) consultants.findViewById(R.id.lstDoctorBio)).getAdapter().getCount());
    }
}
