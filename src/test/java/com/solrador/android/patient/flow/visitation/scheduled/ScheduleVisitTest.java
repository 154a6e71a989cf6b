/*
 * Drives the scheduling screens end to end under Robolectric against a signed-in backend. Each
 * test builds a landing activity, then follows the Intents the app starts through next(), which
 * polls until an activity is queued and then builds it. Shared helpers cover patient selection,
 * the slot hold, and the pharmacy, address, card and confirmation tail. idle() pumps the main
 * looper so asynchronous callbacks land between steps. Slot times are read as Unix seconds from
 * the calendar's list adapter and compared with what the booked Call carries.
 */
package com.solrador.android.patient.flow.visitation.scheduled;

import static com.solrador.android.patient.flow.SignedInBackend.dialogTitle;
import static com.solrador.android.patient.flow.SignedInBackend.locateDevice;
import static com.solrador.android.patient.flow.SignedInBackend.openNext;
import static com.solrador.android.patient.flow.SignedInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrador.android.patient.R;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SettingsFetcher;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.api.MemberApi;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.flow.legacy.lactation.BabyAgeActivity;
import com.solrador.android.patient.flow.legacy.lactation.BreastfeedingActivity;
import com.solrador.android.patient.flow.legacy.lactation.DeliveryWeekActivity;
import com.solrador.android.patient.flow.legacy.lactation.FedChildrenActivity;
import com.solrador.android.patient.flow.legacy.lactation.PumpingActivity;
import com.solrador.android.patient.flow.profile.MyAddressActivity;
import com.solrador.android.patient.flow.shared.informational.PsychBioActivity;
import com.solrador.android.patient.flow.shared.medicine.AllergiesActivity;
import com.solrador.android.patient.flow.shared.medicine.MedicationsActivity;
import com.solrador.android.patient.flow.shared.payment.CreditCardInfoActivity;
import com.solrador.android.patient.flow.shared.pharmacy.PharmacyListActivity;
import com.solrador.android.patient.flow.shared.provider.SelectProviderBioActivity;
import com.solrador.android.patient.flow.shared.provider.SelectPsychProviderTypeActivity;
import com.solrador.android.patient.flow.visitation.intake.PurposeOfVisitActivity;
import com.solrador.android.patient.flow.visitation.intake.SelectPatientActivity;
import com.solrador.android.patient.flow.visitation.intake.SelectSymptomsConditionsActivity;
import com.solrador.android.patient.flow.visitation.intake.StartedWhenActivity;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.PreAppointmentActivity;
import com.solrador.android.patient.flow.visitation.shared.ConfirmVisitActivity;
import com.solrador.android.patient.misc.PreferenceStore;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.Pair;
import com.solrador.android.patient.widget.ActionDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Booking by time: a medical visit from the landing page through the held slot, the intake and the
 * confirmation to My appointments and its lobby; a psychology visit of the length chosen through its hold and booking; a lactation
 * visit from its landing through a consultant, the hold and the lactation intake to My appointments.
 */
public class ScheduleVisitTest extends SignedInTest {
    /**
     * Set up afresh before each test. The tests also call its RPCs directly to arrange or contend
     * for backend state.
     */
    private SignedInBackend backend;

    /** A named member in Seattle who answered the eligibility questions before. */
    @Before
    public void signIn() throws Throwable {
        // Gives the member a name and gender on the backend before each test.
        backend = new SignedInBackend().signIn();
        backend.call("members.save_account_info", "first_name", "Sam", "last_name", "Lee", "gender", "M");
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putBoolean("eligibility_should_check_key", false);
        // Granted up front so this permission already reads as held when the screens check it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Waits until the app's async calls have started the next screen; builds it from the app's Intent. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        // Peeking leaves the started Intent queued for openNext.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return openNext(from, screen);
    }

    /**
     * Runs 40 rounds of main-looper work with a 25 ms sleep between them, about one second in all.
     * The sleeps give background calls time to post results that the next round then runs.
     */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** The device in Seattle, the screen's serviceability check opens patient selection; "me" goes on. */
    public static <T extends Activity> T asMe(Activity from, Class<T> after) throws InterruptedException {
        idle();
        locateDevice();
        SelectPatientActivity patient = next(from, SelectPatientActivity.class);
        ((RadioButton) patient.findViewById(R.id.patient_radio_inner_me)).setChecked(true);
        idle();
        locateDevice();
        return next(patient, after);
    }

    public static ActionDialog dialog() {
        // Throws ClassCastException if the latest dialog shown is not an ActionDialog.
        return (ActionDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks the latest slot of the week in list mode, so that the hour-ahead cutoff can't pass it while the test runs; gives its time. */
    @SuppressWarnings("unchecked")
    private static Date day(AppointmentCalendarActivity calendar, int slot) {
        // List entries hold their start as Unix seconds in first. Multiplying by 1000 gives
        // milliseconds, and truncateToDay cuts that to its day, so two slots on the same day
        // compare equal.
        return AppointmentCalendarActivity.truncateToDay(new Date(((Pair<Integer, Integer>) calendar.listView.getAdapter().getItem(slot)).first * 1000L));
    }

    private static int latestSlot(AppointmentCalendarActivity calendar) {
        calendar.findViewById(R.id.list_tab).performClick();
        int last = calendar.listView.getAdapter().getCount() - 1;
        int time = ((Pair<Integer, Integer>) calendar.listView.getAdapter().getItem(last)).first;
        // Clicks through the wrapped list so its item listener fires for the last position, with
        // that position also passed as the id.
        calendar.listView.getWrappedList().performItemClick(null, last, last);
        return time;
    }

    /** Holds the slot chosen on the calendar from its window screen and gives the visit's purpose. */
    private static PurposeOfVisitActivity holdAndTell(AppointmentWindowActivity window, String why) throws InterruptedException {
        // Continue on the window screen asks for the hold, and PurposeOfVisit opens only once the
        // hold is granted.
        window.findViewById(R.id.btn_appointment_window_continue).performClick();
        PurposeOfVisitActivity purpose = next(window, PurposeOfVisitActivity.class);
        ((EditText) purpose.findViewById(R.id.message)).setText(why);
        // Menu item id 1 is the item these tests use to move an intake screen forward.
        shadowOf(purpose).clickMenuItem(1);
        return purpose;
    }

    /** From the last intake step: a pharmacy, the address it asks for, a card, the confirmation; then My appointments. */
    private static MyAppointmentsActivity pharmacyCardAndConfirm(Activity conditions) throws InterruptedException {
        // The caller's last intake screen is moved on here, so callers pass it unadvanced.
        shadowOf(conditions).clickMenuItem(1);
        PharmacyListActivity pharmacies = next(conditions, PharmacyListActivity.class);
        // Lets the pharmacy list load before its first entry is tapped.
        idle();
        ((ListView) pharmacies.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // no address on file yet: the member enters it and goes straight on to payment
        MyAddressActivity address = next(pharmacies, MyAddressActivity.class);
        ((EditText) address.findViewById(R.id.street_address)).setText("1 Pine St");
        ((EditText) address.findViewById(R.id.address_zip)).setText("98101");
        address.findViewById(R.id.save_address_button).performClick();

        CreditCardInfoActivity card = next(address, CreditCardInfoActivity.class);
        // The card step is left to the backend helper, which must lead on to the confirmation
        // screen awaited next.
        SignedInBackend.saveCard(card);

        ConfirmVisitActivity confirm = next(card, ConfirmVisitActivity.class);
        idle();
        // Confirming books the visit, and the idle after it lets the response arrive and show the
        // dialog checked below.
        confirm.findViewById(R.id.confirm_visit_btn).performClick();
        idle();
        assertEquals("You're\nAll Set!", dialogTitle());
        // Dismissing the dialog is what opens My appointments.
        dialog().getSingleButton().performClick();

        MyAppointmentsActivity mine = next(confirm, MyAppointmentsActivity.class);
        idle();
        return mine;
    }

    @Test
    public void aBookedSlotShowsInMyAppointmentsAndInTheLobby() throws Throwable {
        backend.call("members.add_favorite_pharmacy", "pharmacy_id", 502);

        ScheduleAppointmentActivity landing = Robolectric.buildActivity(ScheduleAppointmentActivity.class).setup().get();
        PatientPreferences prefs = PatientPreferences.create(landing);
        // The landing screen is built without Home, so server settings are fetched here and
        // awaited before scheduling starts.
        SettingsFetcher.fetchSettings(landing, prefs, MemberApi.create(landing)); // as Home does
        waitFor(() -> prefs.getServerSettings() != null);
        landing.findViewById(R.id.btn_schedule_appointment).performClick();
        HowToScheduleActivity how = asMe(landing, HowToScheduleActivity.class);
        // The medical flow labels the provider route this way, while the lactation test expects a
        // different label.
        assertEquals("Find a Doctor", ((TextView) how.findViewById(R.id.btn_how_to_schedule_provider)).getText().toString());
        how.findViewById(R.id.btn_how_to_schedule_times).performClick();

        AppointmentCalendarActivity calendar = next(how, AppointmentCalendarActivity.class);
        idle();
        calendar.findViewById(R.id.list_tab).performClick();
        // a tap on the next day with slots lists that day's times
        Date first = day(calendar, 0), other = first;
        // Walks down the list from entry 1 until a slot falls on a different day from entry 0.
        // With entries 0–3 on one day and entry 4 on the next, other becomes entry 4's day.
        for (int i = 1; other.equals(first); i++) other = day(calendar, i);
        calendar.findViewById(R.id.calendar_tab).performClick();
        // The month view is a Caldroid fragment, and moveToDate shows the month holding that day.
        com.roomorama.caldroid.CaldroidFragment month = (com.roomorama.caldroid.CaldroidFragment) calendar.getSupportFragmentManager().findFragmentById(R.id.calendar);
        month.moveToDate(other);
        // Finds the grid cell of that day in the fragment's date list. Its click listener is then
        // called directly with that cell as the position.
        int cell = ((List<?>) org.robolectric.util.ReflectionHelpers.getField(month, "dateInMonthsList")).indexOf(com.roomorama.caldroid.CalendarHelper.convertDateToDateTime(other));
        month.getDateItemClickListener().onItemClick(null, null, cell, cell);
        // After the tap, the list starts at the chosen day.
        assertEquals(other, day(calendar, 0));
        calendar.findViewById(R.id.list_tab).performClick();
        assertTrue(calendar.listView.getAdapter().getCount() > 1);
        // Entry 1 of that day is the one booked, which is why at least two slots are required.
        int time = ((com.solrador.android.patient.model.Pair<Integer, Integer>) calendar.listView.getAdapter().getItem(1)).first;
        calendar.listView.getWrappedList().performItemClick(null, 1, 1);

        AppointmentWindowActivity window = next(calendar, AppointmentWindowActivity.class);
        assertEquals("We will hold your appointment request for 10 minutes while you answer a few questions.",
                ((TextView) window.findViewById(R.id.text_appointment_window_description)).getText().toString());
        // the doctor calls within the half-hour slot
        SimpleDateFormat start = new SimpleDateFormat("h:mm"), end = new SimpleDateFormat("h:mm aa");
        // The window spans the slot's start and 1800 seconds later, formatted in the device zone.
        // A 3:00 start reads "3:00 and 3:30" followed by its AM or PM marker.
        assertTrue(((TextView) window.findViewById(R.id.text_appointment_window_time)).getText().toString()
                .startsWith(start.format(new Date(time * 1000L)) + " and " + end.format(new Date((time + 1800) * 1000L))));
        PurposeOfVisitActivity purpose = holdAndTell(window, "Rash on both arms");
        StartedWhenActivity started = next(purpose, StartedWhenActivity.class);
        ((RadioButton) started.findViewById(R.id.rd_yesterday)).setChecked(true);
        MedicationsActivity meds = next(started, MedicationsActivity.class);
        shadowOf(meds).clickMenuItem(1);
        AllergiesActivity allergies = next(meds, AllergiesActivity.class);
        shadowOf(allergies).clickMenuItem(1);
        SelectSymptomsConditionsActivity symptoms = next(allergies, SelectSymptomsConditionsActivity.class);
        shadowOf(symptoms).clickMenuItem(1);
        // The same screen class opens a second time, now for conditions.
        SelectSymptomsConditionsActivity conditions = next(symptoms, SelectSymptomsConditionsActivity.class);
        MyAppointmentsActivity mine = pharmacyCardAndConfirm(conditions);
        assertEquals("1 appointment scheduled.", mine.summaryText.getText().toString());
        // a calendar app is installed
        android.content.pm.ResolveInfo calendarApp = new android.content.pm.ResolveInfo();
        calendarApp.activityInfo = new android.content.pm.ActivityInfo();
        calendarApp.activityInfo.packageName = "org.example.calendar";
        calendarApp.activityInfo.name = "Insert";
        shadowOf(mine.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI), calendarApp);
        mine.listView.performItemClick(null, 0, 0);
        PreAppointmentActivity lobby = next(mine, PreAppointmentActivity.class);
        // The lobby receives the booked Call as the appointment extra.
        Call booked = (Call) lobby.getIntent().getExtras().get("appointment");
        assertEquals(time, booked.getAppointment_time());
        lobby.findViewById(R.id.add_to_calendar_btn).performClick();
        // getNextStartedActivity takes the Intent the add-to-calendar button started.
        Intent event = shadowOf(lobby).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        // The event begins at the slot's seconds times 1000, the milliseconds CalendarContract
        // expects.
        assertEquals(time * 1000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }

    @Test
    public void aPsychologistSlotIsHeldAndBookedForTheLengthChosen() throws Throwable {
        // A coupon is applied on the backend before the flow starts.
        backend.call("members.apply_coupon", "coupon_code", "FREEVISIT");
        SchedulePsychologistAppointmentActivity landing = Robolectric.buildActivity(SchedulePsychologistAppointmentActivity.class).setup().get();
        landing.findViewById(R.id.schedule_button).performClick();
        SelectPsychProviderTypeActivity type = asMe(landing, SelectPsychProviderTypeActivity.class);
        // The 60-minute initial visit label belongs to the second option, while option 1 is the
        // one tapped.
        assertTrue(((TextView) type.findViewById(R.id.select_provider_duration2)).getText().toString().startsWith("Initial Visit (60 minutes)"));
        type.findViewById(R.id.select_provider_option1).performClick();
        HowToScheduleActivity how = next(type, HowToScheduleActivity.class);
        how.findViewById(R.id.btn_how_to_schedule_times).performClick();

        AppointmentDurationActivity length = next(how, AppointmentDurationActivity.class);
        assertEquals("50 minutes for $99.00", ((Button) length.findViewById(R.id.btn_appointment_len_50)).getText().toString());
        length.findViewById(R.id.btn_appointment_len_50).performClick();
        AppointmentCalendarActivity calendar = next(length, AppointmentCalendarActivity.class);
        idle();
        int time = latestSlot(calendar);
        int before = ((Pair<Integer, Integer>) calendar.listView.getAdapter().getItem(calendar.listView.getAdapter().getCount() - 2)).first;
        // Times modulo 86400 give seconds into the UTC day: 63000 is 17:30 and 64800 is 18:00. An
        // 18:00 start ends at 18:50, inside the 19:00 close, while 18:30 would end at 19:20, so
        // 18:00 is the last start.
        assertEquals("starts every half hour while 50 minutes fit before the afternoon hours end at 19:00 UTC",
                List.of(17 * 3600 + 1800, 18 * 3600), List.of(before % 86400, time % 86400));

        SelectProviderBioActivity providers = next(calendar, SelectProviderBioActivity.class);
        ListView list = providers.findViewById(R.id.lstDoctorBio);
        assertEquals("the psychologist free then; not the psychiatrist", 1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        PsychBioActivity bio = next(providers, PsychBioActivity.class);
        assertEquals("Psychologist Bio", bio.getTitle().toString());
        assertEquals("Dr. Dana Reyes, PsyD", ((TextView) bio.findViewById(R.id.name_text)).getText().toString());
        bio.findViewById(R.id.check_availability_button).performClick();

        AppointmentWindowActivity window = next(bio, AppointmentWindowActivity.class);
        // A competing hold on the same time is taken straight through the backend before Continue
        // is pressed.
        JsonNode rival = backend.call("members.psych.hold_appointment", "appointment_time", time, "psychologist_id", 201);
        window.findViewById(R.id.btn_appointment_window_continue).performClick();
        idle();
        // While that hold stands, Continue starts no screen.
        assertNull("the slot is held by someone else", shadowOf(window).getNextStartedActivity());
        // Releasing the competing hold by its returned id lets the second Continue go through.
        backend.call("members.release_hold", "appointment_hold_id", rival.get("appointment_hold_id").asLong());
        window.findViewById(R.id.btn_appointment_window_continue).performClick();
        PurposeOfVisitActivity purpose = next(window, PurposeOfVisitActivity.class);

        // booked as the confirmation does, the visit keeps the 50 minutes chosen
        Call[] booked = new Call[1];
        // Errors are dropped, so a failed booking leaves booked[0] null and the waitFor assertion
        // below fails.
        MemberApi.create(purpose).savePsychAppointment(purpose, null, null, time, 0, new ApiCallback<Call>() {
            @Override public void onSuccess(Call call) { booked[0] = call; }
            @Override protected void onError(Throwable error) { }
        });
        assertTrue(waitFor(() -> booked[0] != null));
        // The segment length is in seconds: 50 × 60 = 3000.
        assertEquals(50 * 60, booked[0].getAppointment_segment_length());
    }

    @Test
    public void aLactationConsultantIsBookedThroughTheLactationIntake() throws Throwable {
        ScheduleLCAppointmentActivity landing = Robolectric.buildActivity(ScheduleLCAppointmentActivity.class).setup().get();
        landing.findViewById(R.id.btn_schedule_lc_appointment).performClick();
        HowToScheduleActivity how = asMe(landing, HowToScheduleActivity.class);
        Button byProvider = how.findViewById(R.id.btn_how_to_schedule_provider);
        assertEquals("Find a Lactation Consultant", byProvider.getText().toString());
        byProvider.performClick();
        SelectProviderBioActivity consultants = next(how, SelectProviderBioActivity.class);
        idle();
        ListView list = consultants.findViewById(R.id.lstDoctorBio);
        // Exactly one consultant is listed, and that one is tapped.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        PsychBioActivity bio = next(consultants, PsychBioActivity.class);
        bio.findViewById(R.id.check_availability_button).performClick();
        AppointmentDurationActivity length = next(bio, AppointmentDurationActivity.class);
        // The 25-minute length is chosen for this consultant.
        length.findViewById(R.id.btn_appointment_len_25).performClick();
        AppointmentCalendarActivity calendar = next(length, AppointmentCalendarActivity.class);
        idle();
        int time = latestSlot(calendar);
        PurposeOfVisitActivity purpose = holdAndTell(next(calendar, AppointmentWindowActivity.class), "Latch pain");
        Activity step = next(purpose, BabyAgeActivity.class);
        // Each screen after the baby-age one is moved on with menu item 1 in this order. The
        // symptoms screen class appears twice, for symptoms and then for conditions.
        for (Class<? extends Activity> screen : List.of(DeliveryWeekActivity.class, FedChildrenActivity.class,
                BreastfeedingActivity.class, MedicationsActivity.class, PumpingActivity.class,
                SelectSymptomsConditionsActivity.class, SelectSymptomsConditionsActivity.class)) {
            shadowOf(step).clickMenuItem(1);
            step = next(step, screen);
        }
        // The last conditions screen is passed on unadvanced, and the helper moves it on.
        MyAppointmentsActivity mine = pharmacyCardAndConfirm(step);
        assertEquals("1 appointment scheduled.", mine.summaryText.getText().toString());
        mine.listView.performItemClick(null, 0, 0);
        Call booked = (Call) next(mine, PreAppointmentActivity.class).getIntent().getExtras().get("appointment");
        assertEquals(time, booked.getAppointment_time());
        // The booked call carries the name of the single consultant listed earlier.
        assertEquals("Fay Grant", booked.getProviderName());
    }
}
