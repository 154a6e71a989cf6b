/*
 * Follows two routes to a doctor. The first goes from My appointments through the provider type
 * screen, the patient and scheduling screens and the doctor list with its gender and language
 * filters, to the chosen doctor's calendar. The second goes from the scheduling landing page to
 * the list of doctors near the device, first without a location fix and then with one. The @Before
 * method signs in, saves the member's name and gender, stores the eligibility preference and
 * grants fine location, so every screen starts from that state. The filter helper opens the filter
 * screen from the list, sets gender and language, and returns to the list. That return is
 * simulated by cycling each screen through pause and resume, then idling the looper until the list
 * has reloaded.
 */
package com.solrador.android.patient.flow.shared.provider;

import static com.solrador.android.patient.flow.visitation.scheduled.ScheduleVisitTest.asMe;
import static com.solrador.android.patient.flow.visitation.scheduled.ScheduleVisitTest.idle;
import static com.solrador.android.patient.flow.SignedInBackend.dialogTitle;
import static com.solrador.android.patient.flow.SignedInBackend.locateDevice;
import static com.solrador.android.patient.flow.visitation.scheduled.ScheduleVisitTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.flow.FlowHelper.Flow;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.flow.shared.MeetProvidersActivity;
import com.solrador.android.patient.flow.shared.ProvidersListActivity;
import com.solrador.android.patient.flow.shared.informational.PsychBioActivity;
import com.solrador.android.patient.flow.shared.informational.SelectDoctorBioActivity;
import com.solrador.android.patient.flow.visitation.scheduled.AppointmentCalendarActivity;
import com.solrador.android.patient.flow.visitation.scheduled.HowToScheduleActivity;
import com.solrador.android.patient.flow.visitation.scheduled.MyAppointmentsActivity;
import com.solrador.android.patient.flow.visitation.scheduled.ScheduleAppointmentActivity;
import com.solrador.android.patient.flow.visitation.scheduled.ScheduleDoctorBioActivity;
import com.solrador.android.patient.flow.visitation.intake.SelectPatientActivity;
import com.solrador.android.patient.misc.PreferenceStore;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Choosing a doctor: from My appointments through the filtered list, and from the landing page's list near the device. */
public class ChooseProviderTest extends SignedInTest {
    /**
     * Runs before each test. The location grant is what lets locateDevice give the screens a fix
     * later.
     */
    @Before
    public void signIn() throws Throwable {
        new SignedInBackend().signIn().call("members.save_account_info", "first_name", "Sam", "last_name", "Lee", "gender", "M");
        // Stored before any screen is built, so every activity these tests create reads false
        // under this key.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putBoolean("eligibility_should_check_key", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Sets the filters on the filter screen the list opens, and comes back to the list. */
    private static void filter(ActivityController<SelectDoctorBioActivity> list, int gender, int language) throws Exception {
        // Menu item 1 on the list opens the filter screen. That screen is built from the exact
        // intent the list started, so it gets the list's extras.
        shadowOf(list.get()).clickMenuItem(1);
        ActivityController<FilterProvidersActivity> filter = Robolectric.buildActivity(FilterProvidersActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup();
        // Gender is set by index on the toggle; the calls below pass 1 for male and 2 for female.
        filter.get().filterToggle.setValue(gender);
        filter.get().findViewById(R.id.lstLanguage).performClick();
        LanguagesListActivity languages = next(filter.get(), LanguagesListActivity.class);
        ((ListView) languages.findViewById(R.id.lstOptions)).performItemClick(null, language, language);
        // Pausing and resuming the filter screen stands for closing the languages screen over it,
        // so the language chosen there is picked up when it resumes.
        filter.pause().resume();
        shadowOf(filter.get()).clickMenuItem(1);
        // The same pause and resume on the list, followed by idle, lets the list reload with the
        // new filters before the caller asserts.
        list.pause().resume();
        idle();
    }

    @Test
    public void doctorsAreFilteredByGenderAndLanguage() throws Exception {
        MyAppointmentsActivity mine = Robolectric.buildActivity(MyAppointmentsActivity.class).setup().get();
        idle();
        mine.findViewById(R.id.btn_my_appointments_schedule).performClick();
        SelectProviderActivity type = next(mine, SelectProviderActivity.class);
        shadowOf(type).clickMenuItem(1);
        // With no provider type checked, pressing menu item 1 does not move on and leaves the
        // error text on the psych radio button.
        assertEquals("Provider type should be selected", String.valueOf(((RadioButton) type.findViewById(R.id.radioPsych)).getError()));
        // pediatric: patient selection in pediatric mode, which goes on for a child; mental health: as me, the psych provider types
        ((RadioButton) type.findViewById(R.id.radioPediatrician)).setChecked(true);
        // Locates the device before the pediatric choice is sent on to patient selection.
        locateDevice();
        SelectPatientActivity child = next(type, SelectPatientActivity.class);
        assertTrue(child.getIntent().getBooleanExtra("IS_PEDIATRICS", false));
        next(child, HowToScheduleActivity.class); // a child visit, without asking who
        // Choosing pediatrics stores the child visit and the logged-in scheduling flow in the
        // preferences, read here through the type screen's context.
        assertTrue(PatientPreferences.create(type).isVisitingForChild());
        assertEquals(Flow.SCHEDULE_APPOINTMENT_LOGGED_IN, PatientPreferences.create(type).getCurrentFlow());
        ((RadioButton) type.findViewById(R.id.radioPsych)).setChecked(true);
        // With mental health checked, going on as the member leads to the psych provider type
        // screen rather than scheduling.
        asMe(type, SelectPsychProviderTypeActivity.class);
        ((RadioButton) type.findViewById(R.id.radioMd)).setChecked(true);
        HowToScheduleActivity how = asMe(type, HowToScheduleActivity.class);
        how.findViewById(R.id.btn_how_to_schedule_provider).performClick();
        idle();
        // Reads the intent HowToSchedule started, so the doctor list below is built with the same
        // extras the app passed.
        Intent open = shadowOf(how).getNextStartedActivity();
        assertEquals(SelectDoctorBioActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<SelectDoctorBioActivity> list = Robolectric.buildActivity(SelectDoctorBioActivity.class, open).setup();
        idle();
        ListView doctors = list.get().findViewById(R.id.list_doctors);
        // Unfiltered, the list shows three doctors.
        assertEquals(3, doctors.getAdapter().getCount());

        filter(list, 1, 1); // male, Mandarin (languages: English, Mandarin, Spanish)
        assertEquals("Filters: Male, Mandarin", ((TextView) list.get().findViewById(R.id.txt_filters)).getText().toString());
        // Male with Mandarin matches no one, so the no-providers layout shows and the adapter is
        // cleared rather than left holding stale rows.
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.layout_no_providers).getVisibility());
        assertNull("no earlier doctor's row is left to tap", doctors.getAdapter());
        // Clearing the filters reloads the full list of three.
        list.get().findViewById(R.id.btn_clear_filters).performClick();
        idle();
        assertEquals(3, doctors.getAdapter().getCount());

        // Female with Mandarin leaves exactly one doctor, who is tapped below.
        filter(list, 2, 1); // female, Mandarin
        assertEquals(1, doctors.getAdapter().getCount());
        doctors.performItemClick(null, 0, 0);
        ScheduleDoctorBioActivity bio = next(list.get(), ScheduleDoctorBioActivity.class);
        assertEquals("Dr. Chen Li, MD", ((TextView) bio.findViewById(R.id.tv_name)).getText().toString());
        bio.findViewById(R.id.btn_availability).performClick();
        AppointmentCalendarActivity calendar = next(bio, AppointmentCalendarActivity.class);
        // The calendar gets the tapped doctor's id, 103; the default 0 would mean the extra went
        // missing.
        assertEquals(103, calendar.getIntent().getIntExtra("selectedProviderId", 0));
    }

    @Test
    public void theDoctorsNearTheDeviceAndTheirBios() throws Throwable {
        ScheduleAppointmentActivity landing = Robolectric.buildActivity(ScheduleAppointmentActivity.class).setup().get();
        landing.findViewById(R.id.btn_doctors).performClick();
        MeetProvidersActivity meet = next(landing, MeetProvidersActivity.class);
        assertEquals(View.GONE, meet.findViewById(R.id.buttonPsych).getVisibility());

        // no location fix comes within the two minutes: the list asks for it
        meet.findViewById(R.id.buttonMD).performClick();
        next(meet, ProvidersListActivity.class);
        // Idles 121 seconds, one second past the two-minute limit, so the timeout has surely run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals("Location\nNot Found!", dialogTitle());

        // The second attempt locates the device after the list opens, and the doctors load from
        // that fix.
        meet.findViewById(R.id.buttonMD).performClick();
        ProvidersListActivity list = next(meet, ProvidersListActivity.class);
        locateDevice();
        idle();
        ListView doctors = list.findViewById(R.id.listView);
        assertEquals(3, doctors.getAdapter().getCount());
        // Position 1 is the DO; the bio screen shows the medical doctor title and hides the
        // availability button.
        doctors.performItemClick(null, 1, 1);
        PsychBioActivity bio = next(list, PsychBioActivity.class);
        assertEquals("Medical Doctor Bio", bio.getTitle().toString());
        assertEquals("Dr. Ben Okafor, DO", ((TextView) bio.findViewById(R.id.name_text)).getText().toString());
        assertEquals(View.GONE, bio.findViewById(R.id.check_availability_button).getVisibility());
    }
}
