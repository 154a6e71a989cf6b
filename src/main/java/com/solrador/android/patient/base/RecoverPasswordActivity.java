/*
 * Collects an email, checks it locally and sends it to partnerLookup.requestPasswordRecovery, with
 * a progress indicator shown while the request runs. The field starts with the session's stored
 * email. On success a dialog confirms the send and its OK action closes the screen. On error the
 * only step is hiding the progress indicator. The screen allows anonymous access and shows a back
 * button.
 */
package com.solrador.android.patient.base;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.misc.DialogHelper;

import java.util.Map;

/**
 * Asks for the account's email and requests a password recovery link for it
 * (users.request_password_recovery_link). Opened from the sign-in screen's help link.
 */
public class RecoverPasswordActivity extends BaseActivity {
    private EditText emailField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_password);

        emailField = (EditText) findViewById(R.id.recover_email);
        emailField.setText(sessionManager.getEmail());
        findViewById(R.id.recover_button).setOnClickListener(v -> requestRecovery());
    }

    private void requestRecovery() {
        // Clearing the old error first means that input which passes both checks leaves no stale
        // message on the field.
        emailField.setError(null);
        String email = emailField.getText().toString().trim();
        if (email.isEmpty()) {
            emailField.setError("Email address is required");
            emailField.requestFocus();
            return;
        }
        // Only checks that "@" is present: "a@" passes and goes to the server, while "alice" is
        // rejected here.
        if (!email.contains("@")) {
            emailField.setError(getString(R.string.error_invalid_email));
            emailField.requestFocus();
            return;
        }

        // The keyboard is hidden and progress is shown before the request. Both callbacks turn
        // progress off again, so a failed request leaves the form usable for another try.
        hideKeyboard();
        showProgress(true);
        partnerLookup.requestPasswordRecovery(email, new ApiCallback<Map>() {
            @Override
            public void onSuccess(Map response) {
                showProgress(false);
                DialogHelper.showDialogWithActions(RecoverPasswordActivity.this, "CHECK YOUR\nEMAIL",
                        getString(R.string.recover_password_sent, email), "OK", null,
                        () -> finish(), null, false, null);
            }

            @Override
            protected void onError(Throwable error) {
                showProgress(false);
            }
        });
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.recover_password_title);
    }

    @Override
    protected String getScreenName() {
        return "RECOVER PASSWORD";
    }

    @Override
    protected boolean allowsAnonymousAccess() {
        return true;
    }

    @Override
    protected boolean usesBackButton() {
        return true;
    }
}
