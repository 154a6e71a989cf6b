/*
 * Covers three screens that share PatientPreferences and the signed-in SignedInBackend server. In
 * the first test, the prompt's payer search filters the server's payers asynchronously. Picking a
 * payer stores it in preferences, and the started intent is replayed by hand into basic info and
 * on to the insurance form. In the second test, the current-insurance screen refetches on resume,
 * so a card saved straight through backend.call appears only after a pause/resume. In the third
 * test, ActivityLauncher.routeAfterSignIn decides between referral and the prompt from the
 * prompt-shown time that is written into preferences.
 */
package com.solrador.android.patient.flow.profile.insurance;

import static com.solrador.android.patient.flow.SignedInBackend.nextScreen;
import static com.solrador.android.patient.flow.SignedInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.flow.shared.BasicInfoActivity;
import com.solrador.android.patient.flow.visitation.shared.ReferralActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.widget.ActionDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The insurance prompt: the payer search filters the stand-in's payers and a pick leads through basic
 * info (none saved yet) to the insurance form; back closes the search; skipping asks why, then goes on to referral.
 * My insurance: with nothing on file Add opens the prompt; a saved card shows on return, and
 * updating it asks first. After sign-in the prompt comes back once an hour has passed since it was shown.
 */
public class TakeInsuranceActivityTest extends SignedInTest {
    @Test
    public void searchPicksAPayerAndSkipAsksWhy() throws Throwable {
        new SignedInBackend().signIn();
        TakeInsuranceActivity take = Robolectric.buildActivity(TakeInsuranceActivity.class).setup().get();
        ListView payers = (ListView) take.findViewById(R.id.payer_list);
        // The payer list is filled asynchronously, so nothing is typed until the adapter exists.
        waitFor(() -> payers.getAdapter() != null);

        // The yes button opens the search, and the back press further down must close it again.
        take.findViewById(R.id.button_insurance_yes).performClick();
        ((EditText) take.findViewById(R.id.edit_insurance_search)).setText("a");
        // Filtering also runs off the main thread, so the counts are awaited rather than asserted.
        // "a" leaves three of the server's payers and "SUMMIT" leaves two.
        waitFor(() -> payers.getAdapter().getCount() == 3);
        ((EditText) take.findViewById(R.id.edit_insurance_search)).setText("SUMMIT");
        waitFor(() -> payers.getAdapter().getCount() == 2);
        // Clicking row 0 stores that payer in PatientPreferences before the next screen starts, as
        // the name check shows.
        shadowOf(payers).performItemClick(0);
        assertEquals("Summit Mutual", PatientPreferences.create(take).getSelectedPayer().getName());
        Intent basicInfo = shadowOf(take).getNextStartedActivity();
        // Robolectric does not launch started activities, so the intent is built into a
        // BasicInfoActivity here. Because no basic info is saved yet, the pick leads there first;
        // submitting it continues to the insurance form.
        BasicInfoActivity info = Robolectric.buildActivity(BasicInfoActivity.class, basicInfo).setup().get();
        ((EditText) info.findViewById(R.id.first_name_field)).setText("Ada");
        ((EditText) info.findViewById(R.id.last_name_field)).setText("Lovelace");
        ((EditText) info.findViewById(R.id.phone_number_field)).setText("2065550142");
        ((ViewGroup) info.findViewById(R.id.gender_toggle)).getChildAt(1).performClick();
        info.findViewById(R.id.submit_button).performClick();
        assertEquals(EnterInsuranceActivity.class.getName(), nextScreen(info));

        // With the search shown, back only hides the search and the activity is not finishing.
        take.onBackPressed();
        assertFalse(take.presenter.isSearchShown());
        assertFalse(take.isFinishing());

        take.findViewById(R.id.button_insurance_skip).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The skip sheet offers four reasons; picking the third one (position 2) leads on to the
        // referral screen.
        AdapterView<?> reasons = (AdapterView<?>) sheet.findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        assertEquals(4, reasons.getCount());
        reasons.performItemClick(null, 2, reasons.getItemIdAtPosition(2));
        assertEquals(ReferralActivity.class.getName(), nextScreen(take));
    }

    @Test
    public void showsTheSavedCardOrOffersToAddOne() throws Throwable {
        SignedInBackend backend = new SignedInBackend().signIn();
        ActivityController<CurrentInsuranceActivity> controller = Robolectric.buildActivity(CurrentInsuranceActivity.class).setup();
        CurrentInsuranceActivity activity = controller.get();
        // With no card on file, the add panel appears once the fetch returns, and the card view
        // stays gone.
        waitFor(() -> activity.findViewById(R.id.add_button_panel).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.insurance_card).getVisibility());
        activity.findViewById(R.id.add_button).performClick();
        assertEquals(TakeInsuranceActivity.class.getName(), nextScreen(activity));

        // The card is saved through the backend rather than the UI; the payer name expected below
        // is the server's name for payer_id 1.
        backend.call("eligibility.save_insurance", "payer_id", 1, "insurance_member_id", "EVG123", "group_id", "G-77", "first_name", "Ada", "last_name", "Lee");
        // Pausing and resuming triggers the refetch that shows the new card.
        controller.pause().resume();
        waitFor(() -> activity.findViewById(R.id.insurance_card).getVisibility() == View.VISIBLE);
        // The three text views are joined with " | " so that one assertion checks the payer name
        // and both labelled values.
        assertEquals("Evergreen Health Plan | Member ID: EVG123 | Group number: G-77", ((TextView) activity.findViewById(R.id.payer_name)).getText()
                + " | " + ((TextView) activity.findViewById(R.id.member_id)).getText() + " | " + ((TextView) activity.findViewById(R.id.group_id)).getText());

        activity.findViewById(R.id.update_button).performClick();
        // Update asks first: nothing starts until the dialog's positive button is clicked.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((ActionDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        assertEquals(TakeInsuranceActivity.class.getName(), nextScreen(activity));
    }

    @Test
    public void signInOffersThePromptAgainAnHourAfterItWasShown() throws Throwable {
        new SignedInBackend().signIn();
        // A bare Activity serves as the screen that routeAfterSignIn starts from; nextScreen then
        // reads the intent it started.
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PatientPreferences prefs = PatientPreferences.create(screen);
        // The shown time is kept in whole seconds since the epoch, so the milliseconds are divided
        // by 1000.
        int now = (int) (System.currentTimeMillis() / 1000);
        // 600 seconds ago is inside the hour, so sign-in goes to referral without the prompt.
        prefs.setInsurancePromptShownTime(now - 600);
        ActivityLauncher.routeAfterSignIn(screen);
        assertEquals(ReferralActivity.class.getName(), nextScreen(screen));
        // 7200 seconds ago is past the hour, so the same call now opens the insurance prompt.
        prefs.setInsurancePromptShownTime(now - 7200);
        ActivityLauncher.routeAfterSignIn(screen);
        assertEquals(TakeInsuranceActivity.class.getName(), nextScreen(screen));
    }
}
