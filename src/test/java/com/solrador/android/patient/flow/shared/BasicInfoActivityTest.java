package com.solrador.android.patient.flow.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrador.android.patient.R;
import com.solrador.android.patient.base.DoDApplication;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.profile.employer.shortcut.EmployerShortcutActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Sign-up basic info: the names land in their own fields on the server, the phone number is saved,
 * and the four potential employers open the employer shortcut. A blank first name stops the account
 * save.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoDApplication.class)
public class BasicInfoActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SignedInBackend.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        SignedInBackend.stopServer();
    }

    @Test
    public void savesNamesAndPhoneThenAsksForInsurance() throws Throwable {
        SignedInBackend backend = new SignedInBackend().signIn();
        BasicInfoActivity activity = Robolectric.buildActivity(BasicInfoActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.last_name_field)).setText("Lovelace");
        ((EditText) activity.findViewById(R.id.phone_number_field)).setText("(206) 555-0142");
        ((ViewGroup) activity.findViewById(R.id.gender_toggle)).getChildAt(1).performClick();

        activity.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("First Name is required", String.valueOf(((EditText) activity.findViewById(R.id.first_name_field)).getError()));
        assertFalse(backend.call("members.get_account_info").has("last_name"));

        ((EditText) activity.findViewById(R.id.first_name_field)).setText("Ada");
        activity.findViewById(R.id.expand_button).performClick();
        ((EditText) activity.findViewById(R.id.middle_name_field)).setText("King");
        activity.findViewById(R.id.submit_button).performClick();

        JsonNode account = backend.await(a -> a.has("last_name"), "members.get_account_info");
        assertEquals("Ada King Lovelace F", account.get("first_name").asText() + " " + account.get("middle_name").asText()
                + " " + account.get("last_name").asText() + " " + account.get("gender").asText());
        assertEquals("2065550142", account.get("phone_number").asText());
        assertEquals(EmployerShortcutActivity.class.getName(), SignedInBackend.nextScreen(activity));
    }
}
