package com.solrador.android.patient.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.solrador.android.patient.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The create-account form's password and date-of-birth rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoDApplication.class)
public class CreateAccountActivityTest {
    private CreateAccountActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
    }

    private void submit(String email, String password) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.create_account_button).performClick();
    }

    @Test
    public void weakPasswordShowsOnlyTheRulesDialog() {
        int shown = ShadowDialog.getShownDialogs().size();
        submit("ann@example.com", "password1");

        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // The password dialog returns before the empty date of birth is checked.
        assertNull(((EditText) activity.findViewById(R.id.date_of_birth)).getError());
    }

    @Test
    public void missingDateOfBirthIsRequired() {
        int shown = ShadowDialog.getShownDialogs().size();
        submit("ann@example.com", "Passw0rd");

        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals("Date of Birth is required",
                String.valueOf(((EditText) activity.findViewById(R.id.date_of_birth)).getError()));
    }

    @Test
    public void pickedDateClearsTheError() {
        submit("ann@example.com", "Passw0rd");
        activity.onDateSet(1990, 3, 7);

        EditText dateOfBirth = (EditText) activity.findViewById(R.id.date_of_birth);
        assertNull(dateOfBirth.getError());
        assertEquals(java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG)
                .format(new java.util.GregorianCalendar(1990, 2, 7).getTime()), dateOfBirth.getText().toString());
    }
}
