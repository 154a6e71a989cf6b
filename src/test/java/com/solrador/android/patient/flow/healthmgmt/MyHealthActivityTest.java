/*
 * Drives the My Health screens under Robolectric against the backend that SignedInBackend runs,
 * with a fresh sign-in before each test. Each test first seeds data with backend.call or the
 * server's own helpers, then reaches My Health through Home with hub() and opens each following
 * screen from the one before it with openNext. Results are checked in two places: on the screens,
 * using waitFor to poll for asynchronous loads, and on the backend, by reading it back with call
 * or await. The app sets the order of its lists, so the tests locate a known item by its id or
 * title and never assume its position.
 */
package com.solrador.android.patient.flow.healthmgmt;

import static com.solrador.android.patient.flow.SignedInBackend.dialogTitle;
import static com.solrador.android.patient.flow.SignedInBackend.openNext;
import static com.solrador.android.patient.flow.SignedInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braintreegateway.encryption.Braintree;
import com.fasterxml.jackson.databind.JsonNode;
import com.solrador.android.patient.R;
import com.solrador.android.patient.base.HomeActivity;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.flow.help.AskMedicalQuestionActivity;
import com.solrador.android.patient.misc.ImageCodec;
import com.solrador.android.patient.widget.ActionDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * My Health, reached from Home: visit notes and a visit's details (signed note or "not finished",
 * questionnaire, note document, favourite on and off, book again) and the favourites; documents
 * listed, opened with the session and uploaded for a child; the message inbox, a thread with reply
 * and mark-as-read, and asking a question (empty refused, the open-question limit reported).
 */
public class MyHealthActivityTest extends SignedInTest {
    /**
     * Assigned again before every test, so hub(), pastVisit() and the assertions all use the
     * current test's signed-in session.
     */
    private SignedInBackend backend;

    @Before
    public void signIn() throws Throwable {
        backend = new SignedInBackend().signIn();
    }

    /** My Health as the member reaches it: from Home, which has stored the member's name and basic-info state by then. */
    private MyHealthActivity hub() throws Throwable {
        // The wait loop below ends only when Home has stored exactly "Ann Lee", so the name must
        // be saved on the backend before Home is built.
        backend.call("members.save_account_info", "first_name", "Ann", "last_name", "Lee");
        SignedInBackend.locateDevice();
        // setup() carries Home through create, start and resume, so its startup requests are
        // already under way when the loop begins.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PatientPreferences prefs = PatientPreferences.create(home);
        // Home's serviceability check answers once the location poll has timed out with the device's last fix.
        for (int i = 0; i < 400 && !("Ann Lee".equals(prefs.getFullName()) && prefs.isBasicInfoAdded()); i++) {
            // Advancing the paused main looper's clock runs delayed posts such as the location
            // timeout. The short real sleep lets background network threads deliver their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        home.findViewById(R.id.upcoming_call_card).performClick();
        return openNext(home, MyHealthActivity.class);
    }

    /** A visit with the next free doctor that has taken place. */
    private JsonNode pastVisit(String purpose) throws Throwable {
        // Each card field is encrypted separately with the build's public key before it is saved.
        Braintree card = new Braintree(BuildProperties.getPublicKey());
        backend.call("members.save_credit_card", "card_number", card.encrypt("4111111111111111"), "cvv", card.encrypt("123"),
                "expiration_month", card.encrypt("11"), "expiration_year", card.encrypt("40"));
        // save_appointment takes the hold's id and time, so the slot has to be held first.
        JsonNode slot = backend.call("members.hold_next_appointment");
        // The purpose saved in the questionnaire is what the visit details later show as the visit
        // reason, for example "Sore throat".
        JsonNode call = backend.call("members.save_appointment", "appointment_hold_id", slot.get("appointment_hold_id").asLong(),
                "appointment_time", slot.get("appointment_time").asInt(),
                "pre_call_questionnaire", Map.of("version", 3, "purpose", purpose));
        // Ending the call on the server turns it into a past visit, which is what the visit notes
        // list shows.
        SignedInBackend.server().endCall(call.get("call_id").asInt());
        return call;
    }

    /** Types the text into the field as the soft keyboard does: only a field that takes typing has a connection for it. */
    private static void type(View field, String text) {
        // Without focus and an editable field, onCreateInputConnection returns null and commitText
        // throws, so typing into the wrong view fails loudly.
        field.requestFocus();
        field.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
    }

    /**
     * Throws a ClassCastException if the latest dialog is not an ActionDialog.
     */
    private static void accept() {
        ((ActionDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
    }

    @Test
    public void visitNotesDetailsAndFavourites() throws Throwable {
        // Only the first visit gets a signed note; the second one stays unsigned, so the list
        // holds one of each.
        JsonNode signed = pastVisit("Sore throat");
        pastVisit("Rash");
        SignedInBackend.server().signNote(signed.get("call_id").asInt(), "Red throat", "Rest and fluids");

        MyHealthActivity hub = hub();
        hub.findViewById(R.id.medical_questions_row).performClick();
        VisitNotesListActivity notes = openNext(hub, VisitNotesListActivity.class);
        StickyListHeadersListView list = notes.findViewById(R.id.notesList);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        assertEquals(2, list.getAdapter().getCount());
        // The list order is not fixed. If calls[0] is the signed visit, its row is 0 and the
        // unsigned visit is at 1 - row = 1; otherwise row = 1 and the unsigned visit is at 0.
        int row = notes.calls.get(0).getCall_id() == signed.get("call_id").asInt() ? 0 : 1;

        // The click goes to the ListView wrapped inside the sticky-header list, whose item-click
        // listener receives the position.
        list.getWrappedList().performItemClick(null, 1 - row, 0);
        VisitDetailsActivity unsigned = openNext(notes, VisitDetailsActivity.class);
        assertTrue(((TextView) unsigned.findViewById(R.id.notes)).getText().toString().startsWith("The doctor has not finished"));

        list.getWrappedList().performItemClick(null, row, 0);
        VisitDetailsActivity details = openNext(notes, VisitDetailsActivity.class);
        assertEquals(signed.get("doctor_name").asText(), ((TextView) details.findViewById(R.id.doctor_name)).getText().toString());
        assertEquals("Rest and fluids", ((TextView) details.findViewById(R.id.notes)).getText().toString());
        assertEquals("Sore throat", ((TextView) details.findViewById(R.id.visit_reason)).getText().toString());
        View documents = details.findViewById(R.id.documents_container);
        // The documents section appears only after an asynchronous load, so the test waits for it
        // instead of asserting at once.
        assertTrue(waitFor(() -> documents.getVisibility() == View.VISIBLE));

        // Each click opens a confirmation dialog, and only accepting it changes the favourite. The
        // label and the backend count then move together, from 0 to 1 and back to 0.
        TextView favourite = details.findViewById(R.id.favorite_button);
        favourite.performClick();
        accept();
        assertTrue(waitFor(() -> favourite.getText().toString().equals("Remove from Favorites")));
        assertEquals(1, backend.call("members.get_favorite_providers").size());
        favourite.performClick();
        accept();
        assertTrue(waitFor(() -> favourite.getText().toString().equals("Add to Favorites")));
        assertEquals(0, backend.call("members.get_favorite_providers").size());

        details.findViewById(R.id.schedule_visit).performClick();
        // The package is stripped by the regex, so only the short class name of the started screen
        // is compared.
        assertEquals("AppointmentCalendarActivity", shadowOf(details).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));

        // The third toggle adds the doctor back. Together with psychologist 201 added on the
        // backend, the favourites list then holds 2 entries.
        favourite.performClick();
        accept();
        backend.call("members.add_favorite_psychologist", "psychologist_id", 201);
        hub.findViewById(R.id.psych_row).performClick();
        FavoritesListActivity favourites = openNext(hub, FavoritesListActivity.class);
        ListView doctors = favourites.findViewById(R.id.favoritesList);
        assertTrue(waitFor(() -> doctors.getAdapter() != null));
        assertEquals(2, doctors.getAdapter().getCount());
    }

    @Test
    public void documentsAreListedOpenedAndUploaded() throws Throwable {
        // The session's member id lets the server attach documents directly to this member.
        int me = SessionManager.create(RuntimeEnvironment.getApplication()).getMemberId();
        SignedInBackend.server().addDocument(me, "Lab results", "text/plain", "Iron: normal".getBytes(), "labs.txt");
        SignedInBackend.server().addDocument(me, "Referral", "text/plain", "See a dermatologist".getBytes(), "referral.txt");
        // A custodial child gives the upload screen one more member to choose from; its id is
        // checked against the uploaded document below.
        backend.call("members.save_custodial_account", "first_name", "Max", "last_name", "Lee", "dob", "2015-01-02");
        int child = backend.call("members.get_custodial_accounts").get(0).get("member_id").asInt();

        MyHealthActivity hub = hub();
        hub.findViewById(R.id.documents_row).performClick();
        DocumentsListActivity documents = openNext(hub, DocumentsListActivity.class);
        StickyListHeadersListView list = documents.findViewById(R.id.list);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        assertEquals(2, list.getAdapter().getCount());

        // The order of the documents is not fixed, so the row of the lab results is found by
        // title.
        int labs = documents.documents[0].getTitle().equals("Lab results") ? 0 : 1;
        list.getWrappedList().performItemClick(null, labs, 0);
        // Opening a document finishes asynchronously before the viewer starts, so the test waits
        // until some activity has been started.
        assertTrue(waitFor(() -> shadowOf(documents).peekNextStartedActivity() != null));
        Intent view = shadowOf(documents).getNextStartedActivity();
        // The viewer's data is a file path, so reading it back shows that the downloaded bytes
        // match what was added on the server.
        assertEquals("Iron: normal", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath())));

        documents.findViewById(R.id.addDocument).performClick();
        // The first initial intent of the chooser is the camera intent; its EXTRA_OUTPUT uri is
        // where the picture is expected.
        Intent chooser = shadowOf(documents).getNextStartedActivity();
        // the member takes a photo of the X-ray
        Uri photo = ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Three bytes are written where the camera would save its picture, so a file exists at
        // that uri when the result comes back.
        try (java.io.OutputStream shot = documents.getContentResolver().openOutputStream(photo)) {
            shot.write(new byte[] {1, 2, 3});
        }
        // With no data in the result, the screen falls back on the camera output and starts the
        // upload screen, which is the next started intent.
        shadowOf(documents).receiveResult(chooser, Activity.RESULT_OK, null);
        Intent pick = shadowOf(documents).getNextStartedActivity();
        UploadDocumentActivity upload = Robolectric.buildActivity(UploadDocumentActivity.class, pick).setup().get();
        RadioGroup members = upload.findViewById(R.id.members);
        // The member options are filled asynchronously; the test expects three of them before
        // choosing.
        assertTrue(waitFor(() -> members.getChildCount() == 3));
        type(upload.findViewById(R.id.document_name), "Knee X-ray");
        ((RadioButton) members.getChildAt(2)).setChecked(true);
        // Menu item 1 submits. The upload screen's result intent is then handed back to the
        // documents list as the result of the pick intent.
        shadowOf(upload).clickMenuItem(1);
        shadowOf(documents).receiveResult(pick, Activity.RESULT_OK, shadowOf(upload).getResultIntent());

        // await polls the document list until it holds three entries, so the assertions run only
        // once the upload has reached the backend.
        JsonNode all = backend.await(d -> d.size() == 3, "members.get_all_documents_for_member");
        assertEquals(child, all.get(2).get("custodial_member_id").asInt());
        assertEquals("Knee X-ray", all.get(2).get("title").asText());
        // The new entry sits at index 0 while uploading; the wait ends when the list has 3 rows
        // and that entry is no longer marked as uploading.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 3 && !documents.documents[0].isIs_uploading()));
        // the uploaded photo is not kept on the device
        org.junit.Assert.assertThrows(java.io.FileNotFoundException.class, () -> documents.getContentResolver().openInputStream(photo));
    }

    /**
     * NATIVE graphics mode gives real bitmap decoding and scaling, which the 500x450 size check
     * below relies on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void messagesInboxThreadReplyAndAskingAQuestion() throws Throwable {
        // Only the refill question is answered, which gives the single unread message asserted
        // below.
        int refill = backend.call("members.medical_question.create", "message_body", "Can I get a refill?").get("id").asInt();
        backend.call("members.medical_question.create", "message_body", "Is my rash contagious?");
        SignedInBackend.server().answerQuestion(refill, "Yes, book a short visit.");

        MyHealthActivity hub = hub();
        hub.findViewById(R.id.messages_row).performClick();
        MedicalQuestionsListActivity inbox = openNext(hub, MedicalQuestionsListActivity.class);
        ListView threads = inbox.findViewById(R.id.question_list);
        assertTrue(waitFor(() -> threads.getAdapter() != null));
        assertEquals(2, threads.getAdapter().getCount());
        assertEquals(1, PatientPreferences.create(inbox).getTotalUnreadMessages());

        // The row is found by question id because the inbox order is not fixed.
        int row = inbox.questions[0].getId() == refill ? 0 : 1;
        threads.performItemClick(null, row, 0);
        MedicalQuestionMessagesListActivity thread = openNext(inbox, MedicalQuestionMessagesListActivity.class);
        ListView messages = thread.findViewById(R.id.message_list);
        assertTrue(waitFor(() -> messages.getAdapter() != null));
        type(thread.findViewById(R.id.message_text), "Thanks!");
        thread.findViewById(R.id.send_button).performClick();
        // The thread now holds the question, the answer and the reply, making 3 messages. The
        // reply is at index 0, so the newest message comes first.
        JsonNode answered = backend.await(t -> t.get("messages").size() == 3, "members.medical_question.get_thread", "thread_id", refill);
        assertEquals("Thanks!", answered.get("messages").get(0).get("body").asText());
        // Opening the thread and replying leaves it with no unread messages.
        assertEquals(0, answered.get("unread_messages").asInt());

        inbox.findViewById(R.id.toolbar_action_button).performClick();
        AskMedicalQuestionActivity ask = openNext(inbox, AskMedicalQuestionActivity.class);
        EditText question = ask.findViewById(R.id.ask_medical_question_content);
        // Submitting while empty sets an error on the field instead of sending anything.
        ask.findViewById(R.id.ask_medical_question_submit).performClick();
        assertEquals("Please enter your question!", String.valueOf(question.getError()));
        question.setText("Do you treat allergies?");
        // One file holds text and is not an image; the other is a real 1000x900 PNG.
        File note = File.createTempFile("note", ".txt"), shot = File.createTempFile("rash", ".png");
        Files.write(note.toPath(), "not a photo".getBytes());
        ImageIO.write(new BufferedImage(1000, 900, BufferedImage.TYPE_INT_RGB), "png", shot);
        // The negative button of the choice dialog starts a picker; returning the text file from
        // it leads to the "Hmmm..." dialog.
        ask.findViewById(R.id.photo_container).performClick();
        ((ActionDialog) ShadowDialog.getLatestDialog()).getNegativeButton().performClick();
        shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(note)));
        // The first positive click answers the "Hmmm..." dialog, and the second answers the dialog
        // that is latest after it. The camera intent is then the next started activity.
        assertTrue(waitFor(() -> "Hmmm...".equals(dialogTitle())));
        ((ActionDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        ((ActionDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        Intent camera = shadowOf(ask).getNextStartedActivity();
        try (java.io.OutputStream photo = ask.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // The real PNG is copied to the camera's output uri, so the screen decodes an actual
            // image.
            Files.copy(shot.toPath(), photo);
        }
        shadowOf(ask).receiveResult(camera, Activity.RESULT_OK, null);
        ImageView photo = ask.findViewById(R.id.photo);
        assertTrue(waitFor(() -> photo.getDrawable() != null));
        ask.findViewById(R.id.ask_medical_question_submit).performClick();
        assertTrue(waitFor(() -> "Thanks!".equals(dialogTitle())));
        // The inbox now holds both seeded questions plus the new one.
        JsonNode asked = backend.call("members.async_message.inbox").get("medical_questions");
        assertEquals(3, asked.size());
        // The new question is found by the start of its subject, because its position in the inbox
        // is not fixed.
        int id = asked.findParents("subject").stream().filter(t -> t.get("subject").asText().startsWith("Do you")).findFirst().get().get("id").asInt();
        Bitmap sent = ImageCodec.decodeBase64Bitmap(backend.call("members.medical_question.get_thread", "thread_id", id)
                .get("messages").get(0).get("encoded_picture").asText());
        // A 1000x900 picture arrives as 500x450: each side is halved, and the 10:9 ratio is kept.
        assertEquals("500x450", sent.getWidth() + "x" + sent.getHeight());

        // A further question is refused; the limit message comes back in an "Oops!" dialog.
        question.setText("And asthma?");
        ask.findViewById(R.id.ask_medical_question_submit).performClick();
        assertTrue(waitFor(() -> "Oops!".equals(dialogTitle())));
        assertEquals("Open question limit reached.", ((ActionDialog) ShadowDialog.getLatestDialog()).getMessageView().getText().toString());
    }
}
