/*
 * Walks the gift flow from the recipient form to the preview and the confirmation dialog, using a
 * signed-in member who has applied the FREEVISIT coupon. Each screen after the form is built from
 * the intent the previous one started, and the effect of the gift on the member's price is checked
 * on the backend at the end.
 */
package com.solrador.android.patient.flow.legacy.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.HomeActivity;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.widget.ActionDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Gifting a visit: the recipient form refuses an email without @, the preview shows the recipient,
 * and sending pays the gift with the member's free-visit credit.
 */
public class GiftRecipientActivityTest extends SignedInTest {
    @Test
    public void giftIsSentToTheRecipient() throws Throwable {
        SignedInBackend backend = new SignedInBackend().signIn();
        // The coupon gives the member the free-visit credit that later pays for the gift.
        backend.call("members.apply_coupon", "coupon_code", "FREEVISIT");
        GiftRecipientActivity form = Robolectric.buildActivity(GiftRecipientActivity.class, new Intent()).setup().get();
        ((EditText) form.findViewById(R.id.first_name)).setText("Pat");
        ((EditText) form.findViewById(R.id.last_name)).setText("Quinn");
        EditText email = form.findViewById(R.id.email);
        // Without an @ the form sets an error on the email field and starts no screen.
        email.setText("pat.example.org");
        form.findViewById(R.id.continue_button).performClick();
        assertEquals(form.getString(R.string.invalid_email), String.valueOf(email.getError()));
        assertNull(shadowOf(form).getNextStartedActivity());

        email.setText("pat@example.org");
        form.findViewById(R.id.continue_button).performClick();
        // The preview is built from the intent the form started, so the recipient's details arrive
        // through it.
        GiftPreviewOrderActivity preview = Robolectric.buildActivity(GiftPreviewOrderActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        assertEquals("Pat Quinn\npat@example.org", ((TextView) preview.findViewById(R.id.recipient_name)).getText().toString());
        preview.findViewById(R.id.send_button).performClick();

        // waitFor's result is ignored here; if it timed out, the cast below fails instead.
        SignedInBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ActionDialog);
        ActionDialog done = (ActionDialog) ShadowDialog.getLatestDialog();
        assertEquals("You're\nAll Set!", done.getTitleView().getText().toString());
        // The single button of the confirmation dialog goes back to Home.
        done.getSingleButton().performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        // The free visit paid for the gift, so the member's next visit is priced again.
        assertEquals("49.00", backend.call("members.get_serviceability_info").at("/location_serviceability/on_demand_segment/segment_price").asText());
    }
}
