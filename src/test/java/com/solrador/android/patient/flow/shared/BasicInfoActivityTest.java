/*
 * Each test starts signed in through the @Before, and the backend kept in a field lets tests read
 * saved state back with call or await. The first test checks basic info's validation and save,
 * reading the account from members.get_account_info. The second starts with no children: the
 * select screen forwards to the add screen, which validates the birth date, saves, and selects the
 * new child. The third saves two children through the backend and picks the second from the list.
 * Both child tests go on to the pharmacy list.
 */
package com.solrador.android.patient.flow.shared;

import static com.solrador.android.patient.flow.SignedInBackend.nextScreen;
import static com.solrador.android.patient.flow.SignedInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrador.android.patient.R;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.flow.profile.employer.shortcut.EmployerShortcutActivity;
import com.solrador.android.patient.flow.shared.pharmacy.PharmacyListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The member's own details and children. Basic info saves each name in its own field and the phone
 * number (a blank first name stops the save), then the four potential employers open the shortcut.
 * With no child on file the member adds one (the birth date is required); with children, the one
 * picked becomes the selected child. Both go on to the pharmacy list.
 */
public class BasicInfoActivityTest extends SignedInTest {
    /**
     * Reassigned before every test, so each test sees only its own saved children and account.
     */
    private SignedInBackend backend;

    @Before
    public void signIn() throws Throwable {
        backend = new SignedInBackend().signIn();
    }

    /**
     * Sets the field's text directly; no key events are simulated.
     */
    private static void type(android.app.Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private static String error(android.app.Activity activity, int field) {
        // String.valueOf turns a missing error into "null", so a field with no error fails the
        // equality check with readable text instead of a NullPointerException.
        return String.valueOf(((EditText) activity.findViewById(field)).getError());
    }

    @Test
    public void savesNamesAndPhoneThenOpensTheEmployerShortcut() throws Throwable {
        BasicInfoActivity activity = Robolectric.buildActivity(BasicInfoActivity.class).setup().get();
        type(activity, R.id.last_name_field, "Lovelace");
        type(activity, R.id.phone_number_field, "(206) 555-0142");
        ((ViewGroup) activity.findViewById(R.id.gender_toggle)).getChildAt(1).performClick();
        activity.findViewById(R.id.submit_button).performClick();
        // The first name is still blank here, so the save stops and the error lands on that field.
        assertEquals("First Name is required", error(activity, R.id.first_name_field));

        type(activity, R.id.first_name_field, "Ada");
        // The middle name field is reached through the expand button, which is tapped before
        // typing in it.
        activity.findViewById(R.id.expand_button).performClick();
        type(activity, R.id.middle_name_field, "King");
        activity.findViewById(R.id.submit_button).performClick();

        // The save is asynchronous. await polls the account until both fields have arrived. The
        // formatted phone number reaches the server as bare digits, as the expected string shows.
        JsonNode account = backend.await(a -> a.has("last_name") && a.has("phone_number"), "members.get_account_info");
        assertEquals("Ada King Lovelace F 2065550142", account.get("first_name").asText() + " " + account.get("middle_name").asText() + " "
                + account.get("last_name").asText() + " " + account.get("gender").asText() + " " + account.get("phone_number").asText());
        assertEquals(EmployerShortcutActivity.class.getName(), nextScreen(activity));
    }

    @Test
    public void addChildWhenNoneOnFile() throws Throwable {
        SelectChildActivity select = Robolectric.buildActivity(SelectChildActivity.class).setup().get();
        // With no child on file, the select screen immediately starts the add screen.
        assertEquals(AddChildActivity.class.getName(), nextScreen(select));

        AddChildActivity add = Robolectric.buildActivity(AddChildActivity.class).setup().get();
        type(add, R.id.edit_child_firstname, "Tom");
        type(add, R.id.edit_child_lastname, "Lovelace");
        ((ViewGroup) add.findViewById(R.id.multi_gender_toggle)).getChildAt(0).performClick();
        // Menu item 1 submits; with no birth date the save is refused, and the error is shown on
        // the date field.
        shadowOf(add).clickMenuItem(1);
        assertEquals("Date of Birth is required", error(add, R.id.edit_child_dob));

        // pickDate sets the field through the date picker. The saved dob uses the same three
        // numbers with no zero padding, as the check below shows.
        SignedInBackend.pickDate(add, R.id.edit_child_dob, 2016, 3, 9);
        shadowOf(add).clickMenuItem(1);
        assertEquals(PharmacyListActivity.class.getName(), nextScreen(add));
        JsonNode children = backend.call("members.get_custodial_accounts");
        assertEquals(1, children.size());
        assertEquals("Tom Lovelace 2016-3-9", children.get(0).get("member_name").asText() + " " + children.get(0).get("dob").asText());
        // The new child's member_id becomes the selected child in preferences.
        assertEquals(children.get(0).get("member_id").asInt(), PatientPreferences.create(add).getSelectedChild());
    }

    @Test
    public void pickOneOfTwoChildren() throws Throwable {
        backend.call("members.save_custodial_account", "first_name", "Tom", "last_name", "Lovelace", "dob", "2016-3-9", "gender", "M");
        // The second child's id comes from custodial_member_id in the save response, for the
        // selection check below.
        int ann = backend.call("members.save_custodial_account", "first_name", "Ann", "last_name", "Lovelace", "dob", "2018-5-1", "gender", "F")
                .get("custodial_member_id").asInt();
        SelectChildActivity select = Robolectric.buildActivity(SelectChildActivity.class).setup().get();
        ListView list = (ListView) select.findViewById(R.id.listViewChildren);
        // The children load asynchronously, so the count is checked only after the adapter
        // appears.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        // Row 1 must be the second child saved, because the selected child must equal its id
        // afterwards.
        shadowOf(list).performItemClick(1);
        assertEquals(PharmacyListActivity.class.getName(), nextScreen(select));
        assertEquals(ann, PatientPreferences.create(select).getSelectedChild());
    }
}
