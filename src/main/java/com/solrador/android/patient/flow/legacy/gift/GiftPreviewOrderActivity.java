/*
 * Shows a gift order before it is sent: a summary from GiftOrderSummary and the recipient's name
 * and email, taken from the launching intent's extras. Send calls the gift endpoint with those
 * three values; on success it shows a confirmation dialog whose OK goes to the home screen. Cancel
 * goes home directly without sending anything. Loading is switched on before the request and off
 * again in both callbacks.
 */
package com.solrador.android.patient.flow.legacy.gift;

import com.solrador.android.patient.widget.ActionCallback;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.model.GiftResponse;
import com.solrador.android.patient.widget.ActionDialog;

public class GiftPreviewOrderActivity extends BaseActivity {

    private TextView orderSummaryText;
    private TextView recipientNameText;
    private Button sendButton;
    private Button cancelButton;

    private String recipientFirstName;
    private String lastName;
    private String recipientEmail;
    /**
     * Created once per activity instance; its summary text is set on the view in onCreate.
     */
    private final GiftOrderSummary giftOrderSummary = new GiftOrderSummary();

    @Override
    protected boolean isHomeEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_gift_order);
        // The extras must be present, because they are read without a check. getString returns
        // null for any of the three keys that is missing, and a null value then appears as the
        // word null in the name text.
        Bundle blob = getIntent().getExtras();
        recipientFirstName = blob.getString("recipientFirstName");
        lastName = blob.getString("recipientLastName");
        recipientEmail = blob.getString("recipientEmail");
        recipientNameText = (TextView) findViewById(R.id.recipient_name);
        orderSummaryText = (TextView) findViewById(R.id.order_summary_text);
        orderSummaryText.setText(giftOrderSummary.getSummary());
        // Joins first and last name with a space and puts the email on the next line, so Ann and
        // Lee display as "Ann Lee" above the address.
        recipientNameText.setText(recipientFirstName + " " + lastName + "\n" + recipientEmail);

        sendButton = (Button) findViewById(R.id.send_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOrder();
            }
        });

        cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.openHomeCleared(GiftPreviewOrderActivity.this);
            }
        });
    }

    /**
     * Sends the three recipient values that onCreate stored from the extras.
     */
    final void submitOrder() {
        setLoading(true);
        patientApi.giftCall(recipientFirstName, lastName, recipientEmail, new ApiCallback<GiftResponse>() {
            @Override
            public void onSuccess(GiftResponse result) {
                setLoading(false);
                // Loading is cleared before the dialog opens; only the OK action has a callback,
                // and that callback sends the user home.
                DialogHelper.showDialogWithActions(GiftPreviewOrderActivity.this,
                        "YOU'RE\nALL SET!",
                        "We'll email you a receipt of your purchase.",
                        "OK", null, new ActionCallback() {
                            @Override
                            public void onAction() {
                                ActivityLauncher.openHomeCleared(GiftPreviewOrderActivity.this);
                            }
                        }, null, false, null);
            }

            @Override
            protected void onError(Throwable throwable) {
                // On failure the user stays on the preview with the same data and can tap send
                // again.
                setLoading(false);
            }
        });
    }

    @Override
    protected View.OnClickListener getRightAction() {
        // No right-hand action here, so sending happens only through the send button.
        return null;
    }
}
