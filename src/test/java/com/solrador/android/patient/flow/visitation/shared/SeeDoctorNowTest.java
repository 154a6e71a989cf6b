/*
 * Walks an on-demand visit through the app from Home to the video call against the test server,
 * then checks what the server stored. The activities are never navigated for real. nextIntent
 * waits for the next activity start Robolectric records and checks its class, and next builds that
 * screen from the intent, so each step must start exactly the expected screen. dialog finds a
 * shown ActionDialog by its title. intake covers the steps from Home to the pharmacy. The test
 * then goes through pharmacy search, address, card, confirmation and the waiting room, and finally
 * checks the video intent and the questionnaire, symptoms and favourite pharmacy the server holds.
 */
package com.solrador.android.patient.flow.visitation.shared;

import static com.solrador.android.patient.flow.SignedInBackend.locateDevice;
import static com.solrador.android.patient.flow.SignedInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrador.android.patient.R;
import com.solrador.android.patient.base.HomeActivity;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.flow.profile.MyAddressActivity;
import com.solrador.android.patient.flow.profile.employer.shortcut.EmployerShortcutActivity;
import com.solrador.android.patient.flow.shared.medicine.AllergiesActivity;
import com.solrador.android.patient.flow.shared.medicine.MedicationsActivity;
import com.solrador.android.patient.flow.shared.payment.CreditCardInfoActivity;
import com.solrador.android.patient.flow.shared.pharmacy.PharmacyListActivity;
import com.solrador.android.patient.flow.shared.pharmacy.PharmacySearchActivity;
import com.solrador.android.patient.flow.visitation.WaitingActivity;
import com.solrador.android.patient.flow.visitation.call.IncallActivity;
import com.solrador.android.patient.flow.visitation.intake.PurposeOfVisitActivity;
import com.solrador.android.patient.flow.visitation.intake.SelectPatientActivity;
import com.solrador.android.patient.flow.visitation.intake.SelectSymptomsConditionsActivity;
import com.solrador.android.patient.flow.visitation.intake.StartedWhenActivity;
import com.solrador.android.patient.misc.SymptomCatalog;
import com.solrador.android.patient.model.StartedWhen;
import com.solrador.android.patient.widget.ActionDialog;

import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The on-demand visit from Home's see-a-doctor card to the video visit, against the backend
 * stand-in, with the device in Seattle. The helpers serve this job's other tests too.
 */
public class SeeDoctorNowTest extends SignedInTest {
    /** Waits for the screen the app starts next and checks it is the expected one. */
    public static Intent nextIntent(Class<? extends Activity> screen) throws InterruptedException {
        // waitFor's result is ignored here; on a timeout the null check below fails with a clearer
        // message.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Unlike peek, this removes the intent from the queue, so each call consumes one screen
        // start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started after the last step", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static <T extends Activity> T next(Class<T> screen) throws InterruptedException {
        // setup() runs the screen's create, start and resume, so its own start-up work has run
        // before the test touches its views.
        return Robolectric.buildActivity(screen, nextIntent(screen)).setup().get();
    }

    /** The latest dialog shown with this title. */
    public static ActionDialog dialog(String title) throws InterruptedException {
        // A lambda can only capture effectively final locals, so the match and the seen titles are
        // written into an array and a builder.
        ActionDialog[] found = new ActionDialog[1];
        StringBuilder shown = new StringBuilder();
        waitFor(() -> {
            // Reset on every poll, so the failure message lists only the dialogs seen on the last
            // poll.
            shown.setLength(0);
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof ActionDialog) {
                    String text = ((ActionDialog) d).getTitleView().getText().toString();
                    shown.append(text).append(" | ");
                    // A later match in the list overwrites an earlier one.
                    if (title.equals(text)) found[0] = (ActionDialog) d;
                }
            return found[0] != null;
        });
        // On a miss, the message lists every ActionDialog title seen, separated by " | ".
        assertNotNull("dialog " + title + " not shown; shown: " + shown, found[0]);
        return found[0];
    }

    /** From the launcher through Home's see-a-doctor card and the intake to the pharmacy step. */
    private static void intake() throws Throwable {
        HomeActivity home = SignedInBackend.openNext(SignedInBackend.launcher().setup().get(), HomeActivity.class);
        // Runs pending main-looper work so Home has settled before its button is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Drops the screens started while Home came up, so the first nextIntent sees only the one
        // the click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(R.id.see_md_btn).performClick();
        locateDevice();

        SelectPatientActivity patient = next(SelectPatientActivity.class);
        ((RadioButton) patient.findViewById(R.id.patient_radio_inner_me)).setChecked(true);
        locateDevice();
        // four employers could cover the visit: the member skips the employer shortcut
        shadowOf(patient).receiveResult(nextIntent(EmployerShortcutActivity.class), 3, null);

        PurposeOfVisitActivity purpose = next(PurposeOfVisitActivity.class);
        ((EditText) purpose.findViewById(R.id.message)).setText("Sore throat and fever");
        // Clicking menu item 1 is what leads each intake screen in this flow to start the next
        // one.
        shadowOf(purpose).clickMenuItem(1);
        ((RadioButton) next(StartedWhenActivity.class).findViewById(R.id.rd_yesterday)).setChecked(true);
        shadowOf(next(MedicationsActivity.class)).clickMenuItem(1);
        shadowOf(next(AllergiesActivity.class)).clickMenuItem(1);
        // Each pass takes the next list screen: the first ticks rows 0 and 1, the second ticks row
        // 0.
        int[] ticked = {2, 1}; // two symptoms, then one condition, ticked on the sticky-header lists
        for (int rows : ticked) {
            SelectSymptomsConditionsActivity list = next(SelectSymptomsConditionsActivity.class);
            // Clicks go to the plain ListView the sticky-header view wraps.
            ListView ticks = ((StickyListHeadersListView) list.findViewById(R.id.listview)).getWrappedList();
            for (int row = 0; row < rows; row++) ticks.performItemClick(ticks, row, row);
            shadowOf(list).clickMenuItem(1);
        }
    }

    @Test
    public void homeCardLeadsThroughIntakeAndPaymentToTheAcceptedVideoVisit() throws Throwable {
        SignedInBackend backend = new SignedInBackend().signIn();
        backend.call("members.save_account_info", "first_name", "Ann", "last_name", "Lee", "gender", "F");
        intake();
        // no favourite pharmacy yet: the list hands over to the search
        next(PharmacyListActivity.class);
        PharmacySearchActivity search = next(PharmacySearchActivity.class);
        EditText zip = search.findViewById(R.id.zip_code);
        // Three digits fail the five-character check, so the first search only sets an error on
        // the field.
        zip.setText("981");
        ((RadioButton) search.findViewById(R.id.radio_retail)).setChecked(true);
        search.findViewById(R.id.search).performClick();
        assertEquals("Zipcode should be 5 characters long", String.valueOf(zip.getError()));
        // The second search uses a name and no zip code; it leads to a list of two rows, and row 1
        // is picked.
        zip.setText("");
        ((EditText) search.findViewById(R.id.pharmacy_name)).setText("drug");
        search.findViewById(R.id.search).performClick();
        ListView rows = next(PharmacyListActivity.class).findViewById(R.id.listView);
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(null, 1, 1);
        // no address on file yet: the member enters it and goes straight on to payment
        MyAddressActivity address = next(MyAddressActivity.class);
        ((EditText) address.findViewById(R.id.street_address)).setText("1 Pine St");
        ((EditText) address.findViewById(R.id.address_zip)).setText("98101");
        address.findViewById(R.id.save_address_button).performClick();

        CreditCardInfoActivity card = next(CreditCardInfoActivity.class);
        SignedInBackend.saveCard(card);

        ConfirmVisitActivity confirm = next(ConfirmVisitActivity.class);
        locateDevice();
        TextView price = confirm.findViewById(R.id.confirmVisitPrice);
        // The price fills in later; the wait keeps the comparison from reading an empty field.
        waitFor(() -> price.getText().length() > 0);
        assertEquals("$49.00", price.getText().toString());
        assertEquals("ending in 1111", ((TextView) confirm.findViewById(R.id.confirm_visit_credit_card_nr)).getText().toString());
        assertEquals("15 min", ((TextView) confirm.findViewById(R.id.confirmVisitLength)).getText().toString());
        confirm.findViewById(R.id.confirm_visit_btn).performClick();
        // The confirmation dialog must be dismissed before the waiting screen starts.
        dialog("You're\nAll Set!").getSingleButton().performClick();

        WaitingActivity waiting = next(WaitingActivity.class);
        // Reads private fields by reflection and waits until the screen has both a call id and its
        // pusher. This way the accept below does not arrive before the screen can hear it.
        waitFor(() -> (Integer) ReflectionHelpers.getField(waiting, "callId") > 0 && ReflectionHelpers.getField(waiting, "pusher") != null);
        int callId = ReflectionHelpers.getField(waiting, "callId");
        // Accepts as doctor 102, whose name the video intent must then carry.
        SignedInBackend.server().acceptWaitingCall(callId, 102);
        // the Pusher event (or, should it be missed, the status poll every 10 s) opens the visit
        for (int i = 0; i < 3; i++) waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent video = nextIntent(IncallActivity.class);
        assertEquals("room-" + callId, video.getStringExtra("scopeId"));
        assertEquals("Dr. Ben Okafor", video.getStringExtra("doctorName"));
        JsonNode intake = backend.call("members.get_call_status", "call_id", callId).get("pre_call_questionnaire");
        assertEquals("Sore throat and fever", intake.get("purpose").asText());
        assertEquals(StartedWhen.YESTERDAY.value(), intake.get("symptom_time").asText());
        JsonNode ros = backend.call("members.get_call_status", "call_id", callId).get("review_of_systems");
        for (String category : List.of("general", "common_medical_problems")) {
            // allVisible gives each category's visible item indexes. In the review_of_systems
            // array, "M" marks a ticked item. So the positions marked "M" must be the first two
            // visible general items, for rows 0 and 1, and the first visible condition, for row 0.
            int[] shown = (int[]) ((Map) SymptomCatalog.symptomCategories.get(category)).get("allVisible");
            List<Integer> expected = category.equals("general") ? List.of(shown[0], shown[1]) : List.of(shown[0]);
            assertEquals(expected, IntStream.range(0, ros.get(category).size()).filter(i -> "M".equals(ros.get(category).get(i).textValue())).boxed().toList());
        }
        // The member's favourites must then hold exactly one pharmacy, id 505.
        assertEquals(List.of(505), backend.call("members.get_favorite_pharmacies").findValues("pharm_id").stream().map(JsonNode::asInt).toList());
    }
}
