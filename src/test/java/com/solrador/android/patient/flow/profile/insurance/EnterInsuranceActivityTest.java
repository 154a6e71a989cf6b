/*
 * Before each test a member is signed in and the device located. openFor reads the payer list from
 * the backend and stores one payer as the selected payer, as the insurance prompt would, before
 * the form is built; submit fills member id and group number and presses save. The tests cover
 * payer 0, which checks coverage in real time and asks for name and birth date on a miss, payer 1,
 * which saves without a check and sends the member home, and a dependent card on payer 0 leading
 * through the policy-holder screen. Each test confirms what the backend stored.
 */
package com.solrador.android.patient.flow.profile.insurance;

import static com.solrador.android.patient.flow.SignedInBackend.nextScreen;
import static com.solrador.android.patient.flow.SignedInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrador.android.patient.R;
import com.solrador.android.patient.base.HomeActivity;
import com.solrador.android.patient.di.JsonModule;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.model.Payer;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Entering the card of the payer picked before: a missing group number is caught on the form; a
 * real-time payer that cannot find the member asks for name and birth date, then shows its result
 * page; a payer without real-time checks saves and the member goes home after account setup. A
 * dependent's card (id ending -02) asks for the policy holder, whose relationship must be chosen.
 */
public class EnterInsuranceActivityTest extends SignedInTest {
    /**
     * Signed-in session per test, used to read payers and the saved insurance straight from the
     * server.
     */
    private SignedInBackend backend;

    @Before
    public void signIn() throws Throwable {
        backend = new SignedInBackend().signIn();
        // The device is located for every test before any form opens.
        SignedInBackend.locateDevice();
    }

    /** The insurance form for the stand-in's payer at this index, picked as on the insurance prompt. */
    private static EnterInsuranceActivity openFor(SignedInBackend backend, int payer) throws Throwable {
        // The reply is a JSON array; openFor's index picks one entry from it.
        JsonNode payers = backend.call("eligibility.get_payers");
        PatientPreferences.create(RuntimeEnvironment.getApplication())
                .setSelectedPayer(new JsonModule().getMapper().treeToValue(payers.get(payer), Payer.class));
        return Robolectric.buildActivity(EnterInsuranceActivity.class).setup().get();
    }

    /**
     * The id and group are set as given; an empty group leaves the field empty.
     */
    private static void submit(EnterInsuranceActivity activity, String memberId, String group) {
        ((EditText) activity.findViewById(R.id.member_id_input)).setText(memberId);
        ((EditText) activity.findViewById(R.id.group_number_input)).setText(group);
        // The form is saved with the save_payment button.
        activity.findViewById(R.id.save_payment).performClick();
    }

    @Test
    public void realTimePayerAsksForTheNameThenShowsItsPage() throws Throwable {
        EnterInsuranceActivity activity = openFor(backend, 0);
        submit(activity, "EVG123", "");
        // An empty group is refused on the form itself, and the error is set right away.
        assertEquals("Group number is required.", String.valueOf(((EditText) activity.findViewById(R.id.group_number_input)).getError()));

        submit(activity, "EVG123", "G-77");
        TextView error = (TextView) activity.findViewById(R.id.insurance_error);
        // The coverage check goes to the server, so the error text appears only later.
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("We could not find your coverage. Please check your name and date of birth.", error.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.first_name_input).getVisibility());
        // The birth date field is already filled when the name fields appear.
        assertFalse(((EditText) activity.findViewById(R.id.dob_input)).getText().toString().isEmpty());

        ((EditText) activity.findViewById(R.id.first_name_input)).setText("Ada");
        ((EditText) activity.findViewById(R.id.last_name_input)).setText("Lovelace");
        // Picking 1984, 7, 2 is stored as 1984-07-02, as the server-side check further down shows.
        SignedInBackend.pickDate(activity, R.id.dob_input, 1984, 7, 2);
        activity.findViewById(R.id.save_payment).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(InsuranceWebviewActivity.class.getName(), page.getComponent().getClassName());
        // URL_EXTRA holds a path with a status query, not a full URL.
        assertEquals("/eligibility/insurance/?status=in_network", page.getStringExtra("URL_EXTRA"));
        // The group number typed on the form is the one saved on the server.
        assertEquals("G-77", backend.call("members.get_insurance").get("insurance_group_id").asText());
        int member = SessionManager.create(activity).getMemberId();
        // The birth date is read from the server's stored insurance data for this member id, not
        // through the API.
        assertEquals("1984-07-02", ((Map<?, ?>) SignedInBackend.server().memberData(member, "insurance")).get("dob"));
    }

    @Test
    public void payerWithoutRealTimeChecksSavesAndGoesHome() throws Throwable {
        EnterInsuranceActivity activity = openFor(backend, 1);
        // This payer hides the group number, so the form is submitted with none.
        assertEquals(View.GONE, activity.findViewById(R.id.group_number_input).getVisibility());
        submit(activity, "SM-1", "");

        // After saving, the member is sent home.
        assertEquals(HomeActivity.class.getName(), nextScreen(activity));
        assertEquals("Summit Mutual", backend.call("members.get_insurance").get("payer_name").asText());
    }

    @Test
    public void dependentCardSavesThePolicyHolder() throws Throwable {
        // The member's account name is set before the card is entered.
        backend.call("members.save_account_info", "first_name", "Tom", "last_name", "Lovelace");
        EnterInsuranceActivity enter = openFor(backend, 0);
        // The -02 ending marks the card as a dependent's.
        submit(enter, "EVG123-02", "G-77");
        waitFor(() -> shadowOf(enter).peekNextStartedActivity() != null);
        Intent intent = shadowOf(enter).getNextStartedActivity();
        assertEquals(PolicyHolderActivity.class.getName(), intent.getComponent().getClassName());

        PolicyHolderActivity holder = Robolectric.buildActivity(PolicyHolderActivity.class, intent).setup().get();
        ((EditText) holder.findViewById(R.id.input_last_name)).setText("Lovelace");
        ((EditText) holder.findViewById(R.id.input_first_name)).setText("Ada");
        // Picking 1960, 2, 3 is stored as 1960-2-3, unpadded, unlike the insurance birth date
        // above.
        SignedInBackend.pickDate(holder, R.id.input_dob, 1960, 2, 3);
        ((ViewGroup) holder.findViewById(R.id.gender_toggle)).getChildAt(1).performClick();
        // Submitting before a relationship is chosen shows an alert, and nothing is started.
        holder.findViewById(R.id.submit).performClick();
        assertEquals("Please select your relationship to the Policy Holder.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((ViewGroup) holder.findViewById(R.id.relationship_toggle)).getChildAt(0).performClick();
        // With the first relationship option chosen, submitting goes on.
        holder.findViewById(R.id.submit).performClick();
        waitFor(() -> shadowOf(holder).peekNextStartedActivity() != null);
        Intent page = shadowOf(holder).getNextStartedActivity();
        assertEquals(InsuranceWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/eligibility/insurance/?status=in_network", page.getStringExtra("URL_EXTRA"));
        JsonNode saved = backend.call("eligibility.get_policy_holder_information").get("response");
        // The five saved fields are joined so one assert checks them all; the second gender option
        // was saved as F and the first relationship option as spouse.
        assertEquals("Ada Lovelace 1960-2-3 F spouse", saved.get("first_name").asText() + " " + saved.get("last_name").asText() + " "
                + saved.get("dob").asText() + " " + saved.get("gender").asText() + " " + saved.get("relationship").asText());
    }
}
