/*
 * Each test signs a member in first, then drives the settings, update-information and address
 * screens, checking results both on screen and straight from the backend. The first test opens
 * each settings tile, follows the account tile into the update form and submits that form three
 * times through fill, so it shows a local weak-password refusal, then a server refusal of the
 * current password, and finally a save proven by logging in with the new credentials. The second
 * seeds an address through the backend, waits for the screen to show it, lets a short zip fail
 * locally and then polls the backend until the valid save lands.
 */
package com.solrador.android.patient.flow.profile;

import static com.solrador.android.patient.flow.SignedInBackend.dialogTitle;
import static com.solrador.android.patient.flow.SignedInBackend.openNext;
import static com.solrador.android.patient.flow.SignedInBackend.opened;
import static com.solrador.android.patient.flow.SignedInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.solrador.android.patient.R;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.widget.ActionDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * My account: the settings tiles open their screens; the member changes email and password (a weak
 * new password and a wrong current one are refused); the mailing address is shown and saved.
 */
public class SettingsActivityTest extends SignedInTest {
    /**
     * A fresh signed-in session per test, used to seed and read server data directly rather than
     * through the screens.
     */
    private SignedInBackend backend;

    @Before
    public void signIn() throws Throwable {
        backend = new SignedInBackend().signIn();
    }

    /**
     * Fills the whole update form and submits it; the new password goes into both password fields
     * so the confirmation always matches and only strength or the current password can be refused.
     */
    private static void fill(Activity activity, String email, String current, String password) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.current_password)).setText(current);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        ((EditText) activity.findViewById(R.id.confirm_password)).setText(password);
        // Selects the options-menu item whose id is 1, which is how this form is submitted.
        shadowOf(activity).clickMenuItem(1);
    }

    @Test
    public void tilesOpenTheirScreensAndTheMemberChangesEmailAndPassword() throws Throwable {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.tile_insurance).performClick();
        // opened gives the name of the screen the click started, so each tile is checked right
        // after its own click.
        assertEquals("CurrentInsuranceActivity", opened(settings));
        settings.findViewById(R.id.tile_payment).performClick();
        assertEquals("CurrentCreditCardActivity", opened(settings));
        settings.findViewById(R.id.tile_account).performClick();
        // openNext builds the started screen so the test can type into its form.
        UpdateInformationActivity update = openNext(settings, UpdateInformationActivity.class);

        // The nanoTime suffix gives an email no earlier run has used.
        String email = "new" + System.nanoTime() + "@example.org";
        fill(update, email, "Secret123", "weakpass");
        // Asserted at once, without waitFor, so the weak-password check runs on the device before
        // any request.
        assertEquals("Invalid\nPassword", dialogTitle());
        ShadowDialog.getLatestDialog().dismiss();

        fill(update, email, "Wrong1234", "Better123");
        // The wrong current password is only found by the server, so the dialog comes after an
        // asynchronous round trip and must be waited for.
        assertTrue(waitFor(() -> "Oops!".equals(dialogTitle())));
        assertEquals("Wrong current password.", ((ActionDialog) ShadowDialog.getLatestDialog()).getMessageView().getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        fill(update, email, "Secret123", "Better123");
        assertTrue(waitFor(() -> "Saved!".equals(dialogTitle())));
        // A login with the new email and new password returning a session id proves that both
        // changes were stored.
        assertTrue(backend.call("members.login", "email", email, "password", "Better123", "app_type", 1).has("session_id"));
    }

    @Test
    public void theAddressIsShownAndSaved() throws Throwable {
        // The address is saved on the server first so the screen has something to load when it
        // opens.
        backend.call("members.save_address", "street_address", "1 Pine St", "locality", "Seattle", "state_code", "WA",
                "postal_code", "98101", "address_type", 1);
        MyAddressActivity address = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
        EditText street = address.findViewById(R.id.street_address), zip = address.findViewById(R.id.address_zip);
        // Loading is asynchronous; once the zip has arrived the street is already filled, so it is
        // checked without waiting.
        assertTrue(waitFor(() -> "98101".equals(zip.getText().toString())));
        assertEquals("1 Pine St", street.getText().toString());

        street.setText("22 Lake Ave");
        // A three-digit zip is refused on the form, and the error is set at once on the zip field.
        zip.setText("981");
        address.findViewById(R.id.save_address_button).performClick();
        assertEquals("Please enter a valid zip code.", String.valueOf(zip.getError()));

        zip.setText("98109");
        address.findViewById(R.id.save_address_button).performClick();
        // await repeats get_address until the postal code reads 98109, then the street of that
        // same reply is compared, so a stale reply cannot pass.
        assertEquals("22 Lake Ave", backend.await(a -> "98109".equals(a.path("postal_code").asText()), "members.get_address", "address_type", 1)
                .get("street_address").asText());
        // The screen closes itself after a successful save.
        assertTrue(waitFor(address::isFinishing));
    }
}
