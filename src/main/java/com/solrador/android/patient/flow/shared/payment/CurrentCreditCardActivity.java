/*
 * Shows the patient's saved credit card and lets them replace it. loadCard runs on every resume
 * and hides the details and error panels while the paymentRequests call is in flight. It then
 * fills in the card summary and expiry, or reveals the error panel. Both buttons open the card
 * entry screen, and because loading happens in onResume the card is fetched again when the user
 * returns from it.
 */
package com.solrador.android.patient.flow.shared.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.ActivityLauncher;

import java.util.Map;

public class CurrentCreditCardActivity extends BaseActivity {

    TextView cardSummaryView;
    TextView expiryView;
    Button editButton;
    private Button addCardButton;

    @Override
    protected boolean showsBackArrow() {
        return true;
    }

    private void loadCard() {
        setLoading(true);
        findViewById(R.id.creditcard_details_layout).setVisibility(View.GONE);
        findViewById(R.id.load_error).setVisibility(View.GONE);

        paymentRequests.getCreditCard(true, new ApiCallback<Map>() {
            @Override
            protected void onError(Throwable e) {
                setLoading(false);
                findViewById(R.id.load_error).setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Map response) {

                setLoading(false);

                // A null response or a missing credit_card entry is shown as a load error, the
                // same as a failed request.
                if (response!=null && response.get("credit_card")!=null) {
                    Map map = (Map) response.get("credit_card");
                    findViewById(R.id.creditcard_details_layout).setVisibility(View.VISIBLE);
                    // Builds the summary from the card type and last four digits, and the expiry
                    // as month/year, using the server's values as they arrive.
                    cardSummaryView.setText(map.get("card_type") + " **** " + map.get("last_4"));
                    expiryView.setText("Expires " + map.get("expiration_month") + "/" + map.get("expiration_year"));
                    // The expired flag turns the expiry text red and gives the edit button a red
                    // style with an Edit Expired Card label; otherwise the expiry is blue and the
                    // button grey.
                    boolean expired = (Boolean) map.get("expired");
                    if(expired){
                        expiryView.setTextColor(getResources().getColor(R.color.md_red_700));
                        editButton.setText("Edit Expired Card");
                        editButton.setBackgroundResource(R.drawable.borderless_red_button);

                    }else{
                        expiryView.setTextColor(getResources().getColor(R.color.light_blue));
                        editButton.setText("Edit Payment Method");
                        editButton.setBackgroundResource(R.drawable.borderless_grey_button);
                    }
                } else {
                    findViewById(R.id.load_error).setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected String getOkText(Throwable e) {
                return null;
            }
        });
    }

    @Override
    protected String getToolbarTitle() {
        return getTitle().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_current_creditcard_info);

        cardSummaryView = (TextView) findViewById(R.id.card_number);
        expiryView = (TextView) findViewById(R.id.expiry_view);

        addCardButton = (Button) findViewById(R.id.add_card_button);
        editButton = (Button) findViewById(R.id.edit_button);

        addCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openCreditCardInfo(CurrentCreditCardActivity.this);
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openCreditCardInfo(CurrentCreditCardActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        // Reloading here refreshes the card after returning from the edit screen.
        super.onResume();
        loadCard();
    }
}
