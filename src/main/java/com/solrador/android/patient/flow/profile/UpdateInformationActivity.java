/*
 * Lets the user change their account email and password. onCreate fills the email from the session
 * and shows a password-rules panel while the new-password field has focus. It also recolours three
 * rule indicators on every edit. Saving, wired through createSaveListener, checks the new password
 * against a regex, then the confirmation, the email shape and a required current password. Only
 * when all of these pass does it call memberApi.saveAccountInfo. On success the session email is
 * updated and a dialog closes the screen once acknowledged; on error only the loading state is
 * cleared.
 */
package com.solrador.android.patient.flow.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.widget.ActionCallback;
import com.google.api.client.repackaged.com.google.common.base.Strings;

import java.util.Map;

public class UpdateInformationActivity extends BaseActivity {

    private EditText emailField, currentPasswordField, confirmPasswordField;
    EditText newPasswordField;
    /**
     * Each indicator shows the dark drawable while its password rule is unmet and the light one
     * once it is met.
     */
    ImageView uppercaseIndicator, digitIndicator, lengthIndicator;

    /**
     * Overrides of BaseActivity hooks: the title comes from the activity label, the save action is
     * labelled "Save" and shouldShowProgress returns false.
     */
    @Override protected String getScreenTitle() {
        return getTitle().toString();
    }

    @Override protected String getSaveLabel() {
        return "Save";
    }

    @Override protected boolean shouldShowProgress() { return false; }

    @Override public void onBackPressed() {
        // Logs a Cancel action under this screen's analytics name before the normal back handling.
        AnalyticsUtils.trackEvent(this.mixpanel, this.getAnalyticsName(), AnalyticsUtils.actionProperty("Cancel"));
        super.onBackPressed();
    }

    @Override protected boolean isBackEnabled() { return true; }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_info);

        emailField = (EditText) findViewById(R.id.email);
        newPasswordField = (EditText) findViewById(R.id.password);
        currentPasswordField = (EditText) findViewById(R.id.current_password);
        confirmPasswordField = (EditText) findViewById(R.id.confirm_password);
        uppercaseIndicator = (ImageView) findViewById(R.id.uppercase_indicator);
        digitIndicator = (ImageView) findViewById(R.id.digit_indicator);
        lengthIndicator = (ImageView) findViewById(R.id.length_indicator);

        // The email starts as the session value, so an untouched field resends the current email
        // on save.
        emailField.setText(this.session.getEmail());

        newPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus, the rules panel is shown and the 500 ms wait runs on a separate thread
                // so the UI thread is not blocked. The scroll is posted back with runOnUiThread
                // because views may only be touched there.
                if (hasFocus) {
                    findViewById(R.id.scroll_password).setVisibility(View.VISIBLE);

                    // scroll the password field into view after a short delay
                    Thread scrollOffset = new Thread() {
                        @Override public void run() {

                            try {
                                // An interrupt just ends the wait early; the scroll still happens.
                                Thread.sleep(500);
                            } catch (InterruptedException e) {

                            }

                            // Targets 700 px below the field's Y position within its parent.
                            UpdateInformationActivity.this.runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    ((ScrollView) findViewById(R.id.scrollPrfile)).smoothScrollTo(0, (int) (newPasswordField.getY() + 700));
                                }
                            });
                        }
                    };
                    scrollOffset.start();
                }
                else {
                    // Losing focus hides the panel again.
                    findViewById(R.id.scroll_password).setVisibility(View.GONE);
                }
            }
        });

        newPasswordField.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {

                // All three rules are re-evaluated from the full text on each edit, so deleting
                // characters can turn an indicator dark again.
                String input = newPasswordField.getText().toString();

                if (input.length() < 8) {
                    lengthIndicator.setImageResource(R.drawable.ic_password_indicator_dark);
                } else {
                    lengthIndicator.setImageResource(R.drawable.ic_password_indicator_light);
                }

                if (input.matches(".*\\d.*")) {
                    digitIndicator.setImageResource(R.drawable.ic_password_indicator_light);
                } else {
                    digitIndicator.setImageResource(R.drawable.ic_password_indicator_dark);
                }

                // Text counts as mixed-case only if both lowering and uppercasing change it.
                // "abc12345" stays dark (all lower), "ABC12345" stays dark (all upper) and
                // "Abc12345" turns light. Text with no letters equals both forms and stays dark.
                if (input.equals(input.toLowerCase()) || input.equals(input.toUpperCase())) {
                    uppercaseIndicator.setImageResource(R.drawable.ic_password_indicator_dark);
                } else {
                    uppercaseIndicator.setImageResource(R.drawable.ic_password_indicator_light);
                }
            }
        });
    }

    /**
     * Hook overridden from BaseActivity that supplies the save button's handler; each tap runs the
     * full validation in saveInformation.
     */
    @Override protected View.OnClickListener createSaveListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                saveInformation();
            }
        };
    }

    final void saveInformation() {
        // getting fields and resetting errors
        emailField.setError(null);
        currentPasswordField.setError(null);
        newPasswordField.setError(null);
        confirmPasswordField.setError(null);

        String email = emailField.getText().toString();
        String currentPassword = currentPasswordField.getText().toString();
        String newPassword = newPasswordField.getText().toString();
        String confirmPassword = confirmPasswordField.getText().toString();

        // An empty email, new password or confirmation becomes null, and that null is what is sent
        // for the value. The current password is left as is because it is required below.
        if (Strings.isNullOrEmpty(email)) {
            email = null;
        }
        if (Strings.isNullOrEmpty(newPassword)) {
            newPassword = null;
        }
        if (Strings.isNullOrEmpty(confirmPassword)) {
            confirmPassword = null;
        }


        boolean cancel = false;
        View focusView = null;

        // Requires a digit, a lower-case letter, an upper-case letter, no whitespace and at least
        // 8 characters. "Passw0rd" passes, "passw0rd" fails (no upper case) and "Pass w0rd" fails
        // (space).
        String regex = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=\\S+$).{8,}$";

        // A bad new password only shows the rules dialog: none of the other checks run and nothing
        // is sent. An empty new password skips this check.
        if (!Strings.isNullOrEmpty(newPassword) && !newPassword.matches(regex)) {
            DialogHelper.showDialogWithActions(this, "INVALID\nPASSWORD", "Your password must contain:\n\n1. At least one upper case letter.\n2. At least one lower case letter.\n3. At least one number.                 \n4. 8 character minimum.               ", "Okay", null, null,null,true,null);
        }
        else {

            // The message goes on the new-password field while focus moves to the confirm field; a
            // null confirmation never equals a non-empty new password.
            if (!Strings.isNullOrEmpty(newPassword) && !newPassword.equals(confirmPassword)) {
                newPasswordField.setError("Password and Confirm Password should be same.");
                focusView = confirmPasswordField;
                cancel = true;
            }


            // checking valid email address and filling out required fields?
            if (!Strings.isNullOrEmpty(email) && !email.contains("@")) {
                // Only the presence of '@' is checked, and only when an email was entered.
                emailField.setError(this.getString(R.string.error_invalid_email));
                focusView = emailField;
                cancel = true;
            }

            // The checks run in this order and each overwrites focusView, so every failing field
            // gets its error and focus lands on the last one. With a bad email and no current
            // password, focus goes to the current password.
            if (Strings.isNullOrEmpty(currentPassword)) {
                currentPasswordField.setError("Your current password is required.");

                focusView = currentPasswordField;
                cancel = true;
            }

            // final check
            if (cancel)
                focusView.requestFocus();
            else {
                // Loading is switched on before the request and cleared in both callbacks.
                this.setLoading(true);

                // Final copy so the callback can read the email that was sent.
                final String updatedEmail = email;
                // Only email, current password and new password are passed; the other slots are
                // null.
                this.memberApi.saveAccountInfo(email, currentPassword, null, null, null, null, null, newPassword, null,
                        new ApiCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                // The result is cast to Map, but handleResponse does not read it.
                                handleResponse((Map)result);
                            }

                            @Override
                            public void onError(Throwable error) {
                                // Only loading is cleared here; ApiCallback shows the error and
                                // the screen stays open.
                                setLoading(false);
                            }

                            public void handleResponse(Map response) {
                                setLoading(false);
                                AnalyticsUtils.trackEvent(UpdateInformationActivity.this.mixpanel, UpdateInformationActivity.this.getAnalyticsName(), AnalyticsUtils.actionProperty("Save"));
                                // The session email changes only when a non-empty email was sent.
                                if (!Strings.isNullOrEmpty(updatedEmail))
                                    session.setEmail(updatedEmail);
                                // The screen closes only after the user taps OK in this dialog.
                                DialogHelper.showDialogWithActions(UpdateInformationActivity.this, "SAVED!", "Your information has now been updated.", "OK", null, new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        UpdateInformationActivity.this.finish();
                                    }
                                },null,false,null);
                            }
                        });
            }
        }
    }
}
