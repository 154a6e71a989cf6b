package com.solrador.android.patient.flow.visitation.scheduled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.solrador.android.patient.flow.SignedInBackend.dialogTitle;
import static com.solrador.android.patient.flow.SignedInBackend.locateDevice;
import static com.solrador.android.patient.flow.SignedInBackend.openNext;
import static com.solrador.android.patient.flow.SignedInBackend.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.DoDApplication;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.profile.MyAddressActivity;
import com.solrador.android.patient.flow.shared.medicine.AllergiesActivity;
import com.solrador.android.patient.flow.shared.payment.CreditCardInfoActivity;
import com.solrador.android.patient.flow.shared.medicine.MedicationsActivity;
import com.solrador.android.patient.flow.shared.pharmacy.PharmacyListActivity;
import com.solrador.android.patient.flow.visitation.intake.PurposeOfVisitActivity;
import com.solrador.android.patient.flow.visitation.intake.SelectPatientActivity;
import com.solrador.android.patient.flow.visitation.intake.SelectSymptomsConditionsActivity;
import com.solrador.android.patient.flow.visitation.intake.StartedWhenActivity;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.PreAppointmentActivity;
import com.solrador.android.patient.flow.visitation.shared.ConfirmVisitActivity;
import com.solrador.android.patient.misc.PreferenceStore;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.widget.ActionDialog;


import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A medical visit booked from the landing page by time: the slot is held, the intake answered, the
 * visit confirmed, and it shows in My appointments and in its lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoDApplication.class)
public class ScheduleVisitTest {
    private SignedInBackend backend;

    @BeforeClass
    public static void startServer() throws Exception {
        SignedInBackend.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        SignedInBackend.stopServer();
    }

    /** A named member in Seattle who answered the eligibility questions before. */
    @Before
    public void signIn() throws Throwable {
        backend = new SignedInBackend().signIn();
        backend.call("members.save_account_info", "first_name", "Sam", "last_name", "Lee", "gender", "M");
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putBoolean("eligibility_should_check_key", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Waits until the app's async calls have started the next screen; builds it from the app's Intent. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return openNext(from, screen);
    }

    public static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    public static ActionDialog dialog() {
        return (ActionDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aBookedSlotShowsInMyAppointmentsAndInTheLobby() throws Throwable {
        backend.call("members.add_favorite_pharmacy", "pharmacy_id", 502);

        ScheduleAppointmentActivity landing = Robolectric.buildActivity(ScheduleAppointmentActivity.class).setup().get();
        landing.findViewById(R.id.btn_schedule_appointment).performClick();
        idle();
        locateDevice();
        SelectPatientActivity patient = next(landing, SelectPatientActivity.class);
        ((RadioButton) patient.findViewById(R.id.patient_radio_inner_me)).setChecked(true);
        idle();
        locateDevice();
        HowToScheduleActivity how = next(patient, HowToScheduleActivity.class);
        assertEquals("Find a Doctor", ((TextView) how.findViewById(R.id.btn_how_to_schedule_provider)).getText().toString());
        how.findViewById(R.id.btn_how_to_schedule_times).performClick();

        AppointmentCalendarActivity calendar = next(how, AppointmentCalendarActivity.class);
        idle();
        calendar.findViewById(R.id.list_tab).performClick();
        assertTrue(calendar.listView.getAdapter().getCount() > 1);
        int time = ((com.solrador.android.patient.model.Pair<Integer, Integer>) calendar.listView.getAdapter().getItem(1)).first;
        calendar.listView.getWrappedList().performItemClick(null, 1, 1);

        AppointmentWindowActivity window = next(calendar, AppointmentWindowActivity.class);
        window.findViewById(R.id.btn_appointment_window_continue).performClick();

        PurposeOfVisitActivity purpose = next(window, PurposeOfVisitActivity.class);
        ((EditText) purpose.findViewById(R.id.message)).setText("Rash on both arms");
        shadowOf(purpose).clickMenuItem(1);
        StartedWhenActivity started = next(purpose, StartedWhenActivity.class);
        ((RadioButton) started.findViewById(R.id.rd_yesterday)).setChecked(true);
        MedicationsActivity meds = next(started, MedicationsActivity.class);
        shadowOf(meds).clickMenuItem(1);
        AllergiesActivity allergies = next(meds, AllergiesActivity.class);
        shadowOf(allergies).clickMenuItem(1);
        SelectSymptomsConditionsActivity symptoms = next(allergies, SelectSymptomsConditionsActivity.class);
        shadowOf(symptoms).clickMenuItem(1);
        SelectSymptomsConditionsActivity conditions = next(symptoms, SelectSymptomsConditionsActivity.class);
        shadowOf(conditions).clickMenuItem(1);
        PharmacyListActivity pharmacies = next(conditions, PharmacyListActivity.class);
        idle();
        ((ListView) pharmacies.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // no address on file yet: the member enters it, then comes back through the pharmacy step
        MyAddressActivity address = next(pharmacies, MyAddressActivity.class);
        ((EditText) address.findViewById(R.id.street_address)).setText("1 Pine St");
        ((EditText) address.findViewById(R.id.address_zip)).setText("98101");
        address.findViewById(R.id.save_address_button).performClick();
        idle();
        shadowOf(conditions).clickMenuItem(1);
        pharmacies = next(conditions, PharmacyListActivity.class);
        idle();
        ((ListView) pharmacies.findViewById(R.id.listView)).performItemClick(null, 0, 0);

        CreditCardInfoActivity card = next(pharmacies, CreditCardInfoActivity.class);
        ((EditText) card.findViewById(R.id.card_number)).setText("4111 1111 1111 1111");
        ((EditText) card.findViewById(R.id.card_expiry_month)).setText("11");
        ((EditText) card.findViewById(R.id.card_expiry_year)).setText(String.valueOf((Calendar.getInstance().get(Calendar.YEAR) + 2) % 100));
        ((EditText) card.findViewById(R.id.card_cvv)).setText("123");
        ((EditText) card.findViewById(R.id.card_zipcode)).setText("98101");
        card.findViewById(R.id.save_button).performClick();

        ConfirmVisitActivity confirm = next(card, ConfirmVisitActivity.class);
        idle();
        confirm.findViewById(R.id.confirm_visit_btn).performClick();
        idle();
        assertEquals("You're\nAll Set!", dialogTitle());
        dialog().getSingleButton().performClick();

        MyAppointmentsActivity mine = next(confirm, MyAppointmentsActivity.class);
        idle();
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
        Call booked = (Call) lobby.getIntent().getExtras().get("appointment");
        assertEquals(time, booked.getAppointment_time());
        lobby.findViewById(R.id.add_to_calendar_btn).performClick();
        Intent event = shadowOf(lobby).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals(time * 1000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }
}
