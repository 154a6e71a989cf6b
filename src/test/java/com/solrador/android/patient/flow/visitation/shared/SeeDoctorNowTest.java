package com.solrador.android.patient.flow.visitation.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.solrador.android.patient.flow.SignedInBackend.locateDevice;
import static com.solrador.android.patient.flow.SignedInBackend.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.DoDApplication;
import com.solrador.android.patient.base.HomeActivity;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.widget.ActionDialog;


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
 * The on-demand visit from Home's see-a-doctor card to the video visit, against the backend
 * stand-in, with the device in Seattle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoDApplication.class)
public class SeeDoctorNowTest {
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
        backend.call("members.save_account_info", "first_name", "Ann", "last_name", "Lee", "gender", "F");
    }

    /** Waits for the screen the app starts next and checks it is the expected one. */
    public static Intent nextIntent(Class<? extends Activity> screen) throws InterruptedException {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started after the last step", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static <T extends Activity> T next(Class<T> screen) throws InterruptedException {
        return Robolectric.buildActivity(screen, nextIntent(screen)).setup().get();
    }

    /** The latest dialog shown with this title. */
    public static ActionDialog dialog(String title) throws InterruptedException {
        ActionDialog[] found = new ActionDialog[1];
        waitFor(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof ActionDialog && title.equals(((ActionDialog) d).getTitleView().getText().toString())) found[0] = (ActionDialog) d;
            return found[0] != null;
        });
        StringBuilder shown = new StringBuilder();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof ActionDialog) shown.append(((ActionDialog) d).getTitleView().getText()).append(" | ");
        assertNotNull("dialog " + title + " not shown; shown: " + shown, found[0]);
        return found[0];
    }

    @Test
    public void homeCardLeadsThroughIntakeAndPaymentToTheAcceptedVideoVisit() throws Throwable {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(R.id.see_md_btn).performClick();
        locateDevice();

        com.solrador.android.patient.flow.visitation.intake.SelectPatientActivity patient =
                next(com.solrador.android.patient.flow.visitation.intake.SelectPatientActivity.class);
        ((RadioButton) patient.findViewById(R.id.patient_radio_inner_me)).setChecked(true);
        locateDevice();
        // four employers could cover the visit: the member skips the employer shortcut
        shadowOf(patient).receiveResult(nextIntent(com.solrador.android.patient.flow.profile.employer.shortcut.EmployerShortcutActivity.class), 3, null);

        com.solrador.android.patient.flow.visitation.intake.PurposeOfVisitActivity purpose =
                next(com.solrador.android.patient.flow.visitation.intake.PurposeOfVisitActivity.class);
        ((EditText) purpose.findViewById(R.id.message)).setText("Sore throat and fever");
        shadowOf(purpose).clickMenuItem(1);

        com.solrador.android.patient.flow.visitation.intake.StartedWhenActivity started =
                next(com.solrador.android.patient.flow.visitation.intake.StartedWhenActivity.class);
        ((RadioButton) started.findViewById(R.id.rd_yesterday)).setChecked(true);

        com.solrador.android.patient.flow.shared.medicine.MedicationsActivity meds =
                next(com.solrador.android.patient.flow.shared.medicine.MedicationsActivity.class);
        shadowOf(meds).clickMenuItem(1);

        com.solrador.android.patient.flow.shared.medicine.AllergiesActivity allergies =
                next(com.solrador.android.patient.flow.shared.medicine.AllergiesActivity.class);
        shadowOf(allergies).clickMenuItem(1);

        com.solrador.android.patient.flow.visitation.intake.SelectSymptomsConditionsActivity symptoms =
                next(com.solrador.android.patient.flow.visitation.intake.SelectSymptomsConditionsActivity.class);
        shadowOf(symptoms).clickMenuItem(1);

        com.solrador.android.patient.flow.visitation.intake.SelectSymptomsConditionsActivity conditions =
                next(com.solrador.android.patient.flow.visitation.intake.SelectSymptomsConditionsActivity.class);
        shadowOf(conditions).clickMenuItem(1);

        // no favourite pharmacy yet: the list hands over to the search
        next(com.solrador.android.patient.flow.shared.pharmacy.PharmacyListActivity.class);
        com.solrador.android.patient.flow.shared.pharmacy.PharmacySearchActivity search =
                next(com.solrador.android.patient.flow.shared.pharmacy.PharmacySearchActivity.class);
        EditText zip = search.findViewById(R.id.zip_code);
        zip.setText("981");
        ((RadioButton) search.findViewById(R.id.radio_retail)).setChecked(true);
        search.findViewById(R.id.search).performClick();
        assertEquals("Zipcode should be 5 characters long", String.valueOf(zip.getError()));
        zip.setText("");
        ((EditText) search.findViewById(R.id.pharmacy_name)).setText("drug");
        search.findViewById(R.id.search).performClick();

        com.solrador.android.patient.flow.shared.pharmacy.PharmacyListActivity found =
                next(com.solrador.android.patient.flow.shared.pharmacy.PharmacyListActivity.class);
        ListView rows = found.findViewById(R.id.listView);
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(null, 1, 1);

        com.solrador.android.patient.flow.shared.payment.CreditCardInfoActivity card =
                next(com.solrador.android.patient.flow.shared.payment.CreditCardInfoActivity.class);
        ((EditText) card.findViewById(R.id.card_number)).setText("4111 1111 1111 1111");
        ((EditText) card.findViewById(R.id.card_expiry_month)).setText("11");
        ((EditText) card.findViewById(R.id.card_expiry_year)).setText(String.valueOf((java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 2) % 100));
        ((EditText) card.findViewById(R.id.card_cvv)).setText("123");
        ((EditText) card.findViewById(R.id.card_zipcode)).setText("98101");
        card.findViewById(R.id.save_button).performClick();

        ConfirmVisitActivity confirm = next(ConfirmVisitActivity.class);
        locateDevice();
        waitFor(() -> "$49.00".equals(((android.widget.TextView) confirm.findViewById(R.id.confirmVisitPrice)).getText().toString()));
        assertEquals("ending in 1111", ((android.widget.TextView) confirm.findViewById(R.id.confirm_visit_credit_card_nr)).getText().toString());
        assertEquals("15 min", ((android.widget.TextView) confirm.findViewById(R.id.confirmVisitLength)).getText().toString());
        confirm.findViewById(R.id.confirm_visit_btn).performClick();
        dialog("You're\nAll Set!").getSingleButton().performClick();

        com.solrador.android.patient.flow.visitation.WaitingActivity waiting = next(com.solrador.android.patient.flow.visitation.WaitingActivity.class);
        waitFor(() -> (Integer) org.robolectric.util.ReflectionHelpers.getField(waiting, "callId") > 0);
        int callId = org.robolectric.util.ReflectionHelpers.getField(waiting, "callId");
        Thread.sleep(500);
        SignedInBackend.server().acceptWaitingCall(callId, 102);

        Intent video = nextIntent(com.solrador.android.patient.flow.visitation.call.IncallActivity.class);
        assertEquals("room-" + callId, video.getStringExtra("scopeId"));
        assertEquals("Dr. Ben Okafor", video.getStringExtra("doctorName"));
        com.fasterxml.jackson.databind.JsonNode intake = backend.call("members.get_call_status", "call_id", callId).get("pre_call_questionnaire");
        assertEquals("Sore throat and fever", intake.get("purpose").asText());
        assertEquals(com.solrador.android.patient.model.StartedWhen.YESTERDAY.value(), intake.get("symptom_time").asText());
        assertEquals(java.util.List.of(505), backend.call("members.get_favorite_pharmacies").findValues("pharm_id").stream().map(n -> n.asInt()).toList());
    }
}
