/*
 * Exercises Home under Robolectric against the backend the SignedInBackend fixture runs. Each test
 * signs in a new member and sets up server-side state through JSON-RPC calls. It then builds
 * HomeActivity and polls the main looper until Home's async calls land. The checks cover the
 * countdown banner, the stored terms, card and address, the screen each card and menu item starts,
 * the unread badge, the dialogs that intent extras and partner info ask for, and the update
 * prompts chosen by the server's client versions. opened() consumes started intents one at a time,
 * so a test drains them before checking its clicks.
 */
package com.solrador.android.patient.base;

import static com.solrador.android.patient.flow.SignedInBackend.opened;
import static com.solrador.android.patient.flow.SignedInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.braintreegateway.encryption.Braintree;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrador.android.patient.R;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.model.PartnerInfo;
import com.google.gson.Gson;
import com.solrador.android.patient.widget.ActionDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home loads the member's data on resume (terms, settings, the upcoming visit's countdown banner,
 * the released hold), opens its screens from the cards and menu, shows the dialogs its extras ask
 * for and the partner's first-time tip.
 */
public class HomeActivityTest extends SignedInTest {
    /**
     * The member signed in before each test. Its call() sends RPCs with that member's CSRF and
     * session cookies.
     */
    private SignedInBackend backend;

    @Before
    public void signIn() throws Throwable {
        // Runs before every test, so each test gets a new member and the app's saved session
        // points to it.
        backend = new SignedInBackend().signIn();
    }

    @Test
    public void loadsTheMembersDataAndItsCardsOpenTheirScreens() throws Throwable {
        // A coupon is applied, then the next slot is held and saved. save_appointment returns the
        // call_id that the server helpers below take.
        backend.call("members.apply_coupon", "coupon_code", "FREEVISIT");
        JsonNode slot = backend.call("members.hold_next_appointment");
        int callId = backend.call("members.save_appointment", "appointment_hold_id", slot.get("appointment_hold_id").asLong(),
                "appointment_time", slot.get("appointment_time").asInt()).get("call_id").asInt();
        // Now plus 10 min 30 s, in epoch seconds. The extra 30 s keeps the countdown reading 10
        // minutes, not 9, when Home renders it a moment later.
        int soon = (int) (System.currentTimeMillis() / 1000) + 10 * 60 + 30;
        SignedInBackend.server().moveAppointment(callId, soon);
        // A second slot is held. Home releases the hold on load, so this slot's time must appear
        // again in members.get_available_appointments. await re-calls that until it does.
        JsonNode held = backend.call("members.hold_next_appointment");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView minutes = home.findViewById(R.id.minutes);
        // The banner text is set by an async call, so the test waits until it is non-empty.
        waitFor(() -> minutes.getText().length() > 0);

        assertEquals("Your visit starts in 10 minutes", minutes.getText().toString());
        assertNotNull(PatientPreferences.create(home).getTerms());
        assertTrue(backend.await(list -> list.toString().contains(held.get("appointment_time").asText()),
                "members.get_available_appointments").toString().contains(held.get("appointment_time").asText()));
        // Drains every intent Home started while loading, so each click below is checked against
        // only the intent it produced.
        while (opened(home) != null) { }

        // LinkedHashMap keeps insertion order, so the clicks run in a fixed sequence. The keys are
        // distinct view ids, while two views may lead to the same screen.
        Map<Integer, String> screens = new LinkedHashMap<>();
        screens.put(R.id.banner, "PreAppointmentActivity");
        screens.put(R.id.schedule_card, "ScheduleAppointmentActivity");
        screens.put(R.id.mental_health_card, "SchedulePsychologistAppointmentActivity");
        screens.put(R.id.visit_card, "SchedulePsychologistAppointmentActivity");
        screens.put(R.id.lactation_card, "LCLandingActivity");
        screens.put(R.id.upcoming_call_card, "MyHealthActivity");
        screens.put(R.id.messages_button, "MyAppointmentsActivity");
        screens.put(R.id.upcoming_layout, "MeetUsActivity");
        for (Map.Entry<Integer, String> card : screens.entrySet()) {
            home.findViewById(card.getKey()).performClick();
            // The view's resource entry name is the failure message, so a failure names the view
            // that opened the wrong screen.
            assertEquals(home.getResources().getResourceEntryName(card.getKey()), card.getValue(), opened(home));
        }
        // clickMenuItem dispatches the option as a tap would. The screen each item starts is read
        // the same way as the cards'.
        shadowOf(home).clickMenuItem(R.id.action_my_account);
        assertEquals("SettingsActivity", opened(home));
        shadowOf(home).clickMenuItem(R.id.action_medical_questions);
        assertEquals("MedicalQuestionsListActivity", opened(home));
    }

    @Test
    public void theLauncherOpensHomeWithTheUnreadMessageCountOnItsBadge() throws Throwable {
        // The member asks a question and the server answers it, which leaves one unread message.
        int thread = backend.call("members.medical_question.create", "message_body", "Can I get a refill?").get("id").asInt();
        SignedInBackend.server().answerQuestion(thread, "Yes, book a short visit.");
        // Home is reached through the launcher, so this checks the launcher's routing as well as
        // the badge.
        HomeActivity home = SignedInBackend.openNext(SignedInBackend.launcher().setup().get(), HomeActivity.class);
        // The badge is found and shown asynchronously, so the check covers both null and
        // visibility.
        assertTrue(waitFor(() -> home.messageBadge != null && home.messageBadge.getVisibility() == View.VISIBLE));
        assertEquals("1", home.messageBadge.getText().toString());
    }

    @Test
    public void onResumeItKeepsTheCardAndAddressAndOpensTheLobbyForADueVisit() throws Throwable {
        // The card fields are encrypted with the build's public key through the Braintree
        // encryption client before they are sent.
        Braintree card = new Braintree(BuildProperties.getPublicKey());
        backend.call("members.save_credit_card", "card_number", card.encrypt("5555555555554444"), "cvv", card.encrypt("321"),
                "expiration_month", card.encrypt("3"), "expiration_year", card.encrypt("41"));
        backend.call("members.save_address", "address_type", 1, "street_address", "1 Elm St", "locality", "Springfield",
                "state_code", "IL", "postal_code", "62701");
        backend.call("members.apply_coupon", "coupon_code", "FREEVISIT");
        JsonNode slot = backend.call("members.hold_next_appointment");
        int callId = backend.call("members.save_appointment", "appointment_hold_id", slot.get("appointment_hold_id").asLong(),
                "appointment_time", slot.get("appointment_time").asInt()).get("call_id").asInt();
        // Moves the visit to 40 s from now. On resume Home must then start the lobby screen and
        // hide the countdown banner.
        SignedInBackend.server().moveAppointment(callId, (int) (System.currentTimeMillis() / 1000) + 40);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Peeks without consuming the intent, so opened() below still finds it.
        assertTrue(waitFor(() -> shadowOf(home).peekNextStartedActivity() != null));
        assertEquals("PreAppointmentActivity", opened(home));
        assertEquals(View.GONE, home.findViewById(R.id.banner).getVisibility());
        PatientPreferences prefs = PatientPreferences.create(home);
        // The saved address reaches preferences as the locality and state code joined by a comma.
        assertTrue(waitFor(() -> "Springfield, IL".equals(prefs.store.getString("MEMBER_LOCATION", null))));
        // The expiry reads back as a two-digit month and a four-digit year: month "3" and year
        // "41" become 03 and 2041.
        assertEquals("4444 03/2041", prefs.getCardLast4() + " " + prefs.getCardExpirationMonth() + "/" + prefs.getCardExpirationYear());
    }

    @Test
    public void theMissedAppointmentDialogThenTheFirstTimeTip() throws Throwable {
        // Partner info with show_ftu set is stored before Home is built, so the first-time tip is
        // due when Home starts.
        PatientPreferences.create(RuntimeEnvironment.getApplication()).setPartnerInfo(new Gson().fromJson("{\"show_ftu\":true}", PartnerInfo.class));
        // These extras lead Home to show the dialog with provider_missed_message, which is checked
        // below.
        Intent intent = new Intent().putExtra("end_status", "6").putExtra("call_id", "77").putExtra("psychologist_name", "Dr. Dana Reyes");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // The tip comes last, so once it is the latest dialog both have been shown. The missed
        // dialog is then found among all the shown dialogs.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.first_time_ok) != null));
        ActionDialog missed = (ActionDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ActionDialog).findFirst().get();
        assertEquals(home.getString(R.string.provider_missed_message), missed.getMessageView().getText().toString());
        assertTrue(PatientPreferences.create(home).isFirstTimeTipShown());
    }

    /**
     * Finds a showing ActionDialog by its exact title text, or returns null. The titles contain a
     * line break, as displayed.
     */
    private static ActionDialog titled(String title) {
        return (ActionDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ActionDialog && d.isShowing()
                && title.equals(((ActionDialog) d).getTitleView().getText().toString())).findFirst().orElse(null);
    }

    @Test
    public void aRequiredUpdateOpensTheStoreAndAnOptionalOneAsksOnceADay() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        // The installed versionCode, used as the base for the versions the server reports.
        double version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // With both versions one above the installed code, Home must show Update Required. Later,
        // the first equal to it and the second above it gives Update Available.
        SignedInBackend.server().setClientVersions(version + 1, version + 1);
        try {
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
            assertTrue(waitFor(() -> titled("Update\nRequired!") != null));
            // The required prompt's single button must start a VIEW intent for the store page.
            titled("Update\nRequired!").getSingleButton().performClick();
            Intent store = shadowOf(home.get()).getNextStartedActivity();
            while (store.getData() == null) store = shadowOf(home.get()).getNextStartedActivity();
            assertEquals("market://details?id=com.example.medicalapp", store.getDataString());

            SignedInBackend.server().setClientVersions(version, version + 1);
            // Pausing and resuming makes Home check the versions again.
            home.pause().resume();
            assertTrue(waitFor(() -> titled("Update\nAvailable!") != null));
            // Dismissing the optional prompt must keep it from showing again on the next resume
            // the same day.
            titled("Update\nAvailable!").dismiss();
            home.pause().resume();
            // Runs the looper for about 2 s (80 × 25 ms). waitFor cannot wait for something to
            // stay absent.
            for (int i = 0; i < 80; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            assertNull(titled("Update\nAvailable!"));
        } finally {
            // Resets the versions to 0 even if an assertion fails, so no later test sees an update
            // prompt.
            SignedInBackend.server().setClientVersions(0, 0);
        }
    }
}
