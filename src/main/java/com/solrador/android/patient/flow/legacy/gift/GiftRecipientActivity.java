/*
 * Collects a gift recipient's first name, last name and email, and opens the order preview once
 * they pass simple checks. The continue button and the toolbar's right action both run the same
 * validation. Each failing field shows an error and focus moves to one of them. Nothing is opened
 * until all three fields pass.
 */
package com.solrador.android.patient.flow.legacy.gift;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.google.api.client.repackaged.com.google.common.base.Strings;

public class GiftRecipientActivity extends BaseActivity {

    private EditText firstNameField, lastNameField, emailField;
    private Button nextButton;

    @Override
    protected boolean isHomeEnabled() {
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_recipient);
        firstNameField = (EditText) findViewById(R.id.first_name);
        lastNameField = (EditText) findViewById(R.id.last_name);
        emailField = (EditText) findViewById(R.id.email);

        nextButton = (Button) findViewById(R.id.continue_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndContinue();
            }
        });
    }

    @Override
    protected View.OnClickListener getRightAction() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the continue button, so both paths run exactly the same checks.
                validateAndContinue();
            }
        };
    }

    final void validateAndContinue() {

        // Reset errors.
        firstNameField.setError(null);
        // Clearing all errors first means a field fixed since the last attempt no longer shows its
        // old message.
        lastNameField.setError(null);
        emailField.setError(null);

        String firstName = firstNameField.getText().toString();
        String lastName = lastNameField.getText().toString();
        String email = emailField.getText().toString();
        View focusView = null;
        boolean cancel = false;

        // Checks run last name, then first name, then email, and each failure overwrites
        // focusView. Focus therefore lands on the last failing field in that order: an empty first
        // name plus a bad email focuses the email field.
        if (TextUtils.isEmpty(lastName)) {
            lastNameField.setError("Last Name is required");
            focusView = lastNameField;
            cancel = true;
        }

        if (TextUtils.isEmpty(firstName)) {
            firstNameField.setError("First Name is required");
            focusView = firstNameField;
            cancel = true;
        }

        // Check for a valid email address.
        if (Strings.isNullOrEmpty(email)) {
            emailField.setError("Email address is required");
            focusView = emailField;
            cancel = true;
        } else if (!email.contains("@")) {
            emailField.setError(getString(R.string.invalid_email));
            focusView = emailField;
            cancel = true;
        }

        // When cancel is true, the same branch that set it also set focusView, so focusView is
        // never null here.
        if (cancel) {
            // There was an error; focus the form field with the error.

            focusView.requestFocus();
        } else {
            // Continue to the order preview.
            ActivityLauncher.openGiftPreviewOrder(GiftRecipientActivity.this, firstName, lastName, email);
        }

    }


}
