/*
 * Each test signs in and builds the card form in the @Before, and submit() fills every field and
 * taps save. The expiry year is the year two years ahead, so a saved card starts out unexpired.
 * The saved card is read back from members.get_credit_card. The server's ageCard then makes the
 * same card read as expired on the current-card screen after a refresh. A two-digit CVV must be
 * refused with no card reaching the server.
 */
package com.solrador.android.patient.flow.shared.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrador.android.patient.R;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The card form encrypts the card with the build's public key and saves it; the backend stand-in
 * decrypts it with the private half. A too short CVV is refused before anything is sent. A card on
 * file that has since expired is shown red.
 */
public class CreditCardInfoActivityTest extends SignedInTest {
    private SignedInBackend backend;
    private CreditCardInfoActivity activity;

    @Before
    public void signIn() throws Throwable {
        backend = new SignedInBackend().signIn();
        activity = Robolectric.buildActivity(CreditCardInfoActivity.class).setup().get();
    }

    private void submit(String cvv) {
        // The year field gets (current year + 2) % 100, so the card has not expired on the day the
        // test runs.
        String year = String.valueOf((Calendar.getInstance().get(Calendar.YEAR) + 2) % 100);
        ((EditText) activity.findViewById(R.id.card_number)).setText("4111 1111 1111 1111");
        ((EditText) activity.findViewById(R.id.card_expiry_month)).setText("11");
        ((EditText) activity.findViewById(R.id.card_expiry_year)).setText(year);
        ((EditText) activity.findViewById(R.id.card_cvv)).setText(cvv);
        ((EditText) activity.findViewById(R.id.card_zipcode)).setText("98101");
        activity.findViewById(R.id.save_button).performClick();
    }

    @Test
    public void cardReachesTheServerEncryptedAndIsSaved() throws Throwable {
        submit("123");

        JsonNode card = backend.await(c -> c.has("credit_card"), "members.get_credit_card").get("credit_card");
        // The server returns only the last four digits and the month; the full number is never
        // read back.
        assertEquals("1111", card.get("last_4").asText());
        assertEquals(11, card.get("expiration_month").asInt());
    }

    @Test
    public void cardOnFileThatExpiredIsShownRed() throws Throwable {
        submit("123");
        backend.await(c -> c.has("credit_card"), "members.get_credit_card");
        ActivityController<CurrentCreditCardActivity> current = Robolectric.buildActivity(CurrentCreditCardActivity.class).setup();
        TextView expiry = current.get().findViewById(R.id.expiry_view);
        SignedInBackend.waitFor(() -> expiry.getText().toString().startsWith("Expires"));
        // An unexpired card's expiry text is light blue.
        assertEquals(activity.getColor(R.color.light_blue), expiry.getCurrentTextColor());

        // After ageCard(..., 36), the saved card must read as expired for this member.
        SignedInBackend.server().ageCard(SessionManager.create(activity).getMemberId(), 36);
        // Clearing the text makes the next wait see the refreshed expiry, not the one already
        // shown.
        expiry.setText("");
        // Pausing and resuming makes the screen fetch the card again.
        current.pause().resume();
        SignedInBackend.waitFor(() -> expiry.getText().toString().startsWith("Expires"));
        assertEquals(activity.getColor(R.color.md_red_700), expiry.getCurrentTextColor());
        assertEquals("Edit Expired Card", ((TextView) current.get().findViewById(R.id.edit_button)).getText().toString());
    }

    @Test
    public void shortCvvIsRefusedBeforeSending() throws Throwable {
        submit("12");
        // Running queued main-thread work first ensures that any save the click scheduled would
        // already have happened.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("CVV should be at least 3 characters long",
                String.valueOf(((EditText) activity.findViewById(R.id.card_cvv)).getError()));
        // The server has no card, so the short CVV was refused before anything was sent.
        assertFalse(backend.call("members.get_credit_card").has("credit_card"));
    }
}
