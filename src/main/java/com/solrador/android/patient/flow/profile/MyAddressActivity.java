/*
 * Loads the member's saved address into five fields when the screen opens and saves the edited
 * values as a mailing address. Both the load and the save go through memberApi with an
 * ApiCallback; load failures are ignored and give no OK text. Saving first checks the street and
 * zip and shows progress during the request. On success it records in flowStateStore that an
 * address was added, routes onward unless the flow is MY_HEALTH, and finishes the screen.
 */
package com.solrador.android.patient.flow.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.model.Address;
import com.solrador.android.patient.model.AddressType;

/**
 * The member's mailing address, asked for before a pharmacy is chosen. The saved address is shown
 * when the screen opens; saving marks the address as added and, in a visit flow, goes on to payment
 * or, with a payment method on file, to visit confirmation; from My Health it just closes.
 */
public class MyAddressActivity extends BaseActivity {

    private EditText streetField, extendedField, cityField, stateField, zipField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        streetField = (EditText) findViewById(R.id.street_address);
        extendedField = (EditText) findViewById(R.id.extended_address);
        cityField = (EditText) findViewById(R.id.address_city);
        stateField = (EditText) findViewById(R.id.address_state);
        zipField = (EditText) findViewById(R.id.address_zip);
        // The fields are read when the button is clicked, so the values sent are whatever is on
        // screen at that moment.
        findViewById(R.id.save_address_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });
        // The load starts after the listener is set, so an early click saves what the user typed.
        // If the address arrives later, onSuccess overwrites every field, including ones already
        // edited.
        memberApi.getAddress(new ApiCallback<Address>() {
            @Override
            public void onSuccess(Address address) {
                streetField.setText(address.getStreet_address());
                extendedField.setText(address.getExtended_address());
                cityField.setText(address.getCity());
                stateField.setText(address.getState());
                zipField.setText(address.getPostal_code());
            }

            @Override
            protected void onError(Throwable error) {
            }

            @Override
            protected String getOkText(Throwable error) {
                return null;
            }
        });
    }

    final void saveAddress() {
        String street = streetField.getText().toString().trim();
        String zip = zipField.getText().toString().trim();
        if (street.isEmpty()) {
            streetField.setError("Please enter your street address.");
            streetField.requestFocus();
            return;
        }
        // Only the length is checked: "1234" fails, while "12345" and "12345-6789" pass, and
        // letters are not rejected here.
        if (zip.length() < 5) {
            zipField.setError("Please enter a valid zip code.");
            zipField.requestFocus();
            return;
        }
        showProgress(true);
        // The values go in SaveAddressRequest's order: street, extended address, zip, city, state.
        memberApi.saveAddress(street, extendedField.getText().toString().trim(), zip,
                cityField.getText().toString().trim(), stateField.getText().toString().trim(),
                AddressType.MAILING, new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        showProgress(false);
                        flowStateStore.setAddressAdded(true);
                        // In MY_HEALTH the screen just closes. In any other flow,
                        // routeByAccountState picks the next screen before finish removes this
                        // one.
                        if (flowStateStore.getCurrentFlow() != FlowHelper.Flow.MY_HEALTH) {
                            ActivityLauncher.routeByAccountState(MyAddressActivity.this, flowStateStore);
                        }
                        finish();
                    }

                    @Override
                    protected void onError(Throwable error) {
                        // On failure the fields keep their values so the user can retry; the only
                        // step is clearing progress.
                        showProgress(false);
                    }
                });
    }

    @Override
    protected String getScreenTitle() {
        return getTitle().toString();
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }
}
