/*
 * Shows a terms-of-service acceptance screen with a checkbox, an accept button, and links to the
 * terms and privacy pages. Tapping accept with the box unchecked shows an alert and sends nothing.
 * With the box checked, the agreement is saved through the patient API, and on success the user is
 * sent to the home screen. The views are found in onCreate and read later by acceptTerms, so that
 * method depends on onCreate having run first.
 */
package com.solrador.android.patient.flow.legacy;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.model.AgreementType;

public class LegacyTermsActivity extends BaseActivity {

    private View termsView;
    private Button acceptButton;
    private CheckBox termsCheckBox;
    private View privacyView;

    @Override
    protected boolean isHomeEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms);
        termsView = findViewById(R.id.terms_text);
        acceptButton = (Button) findViewById(R.id.accept_button);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptTerms();
            }
        });
        termsCheckBox = (CheckBox) findViewById(R.id.terms_checkbox);
        privacyView = findViewById(R.id.privacy_policy);

        /*
         * Calculate dp in pixels so we can compute padding between the checkbox and text accordingly.
         */
        float scale = this.getResources().getDisplayMetrics().density;
        // Converts 10 dp to pixels, rounding to the nearest whole pixel: density 2.0 gives
        // (int)(20.5) = 20 px, and density 1.5 gives (int)(15.5) = 15 px.
        int padding = (int) (10 * scale + 0.5f);
        // Adds the extra space to the existing left padding instead of replacing it, and keeps the
        // other three sides as they are.
        termsCheckBox.setPadding(padding + termsCheckBox.getPaddingLeft(), termsCheckBox.getPaddingTop(), termsCheckBox.getPaddingRight(), termsCheckBox.getPaddingBottom());
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.openTerms(LegacyTermsActivity.this);
            }
        });
        termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the current flow to SETTINGS before opening the TERMS agreement, so the
                // flow is already recorded when that screen starts.
                flowHelper.setCurrentFlow(FlowHelper.Flow.SETTINGS, screen);
                ActivityLauncher.openMemberEducationAgreement(LegacyTermsActivity.this, AgreementType.TERMS);
            }
        });
    }

    /**
     * Reads the checkbox at the moment of the tap, so the user can check it after seeing the alert
     * and simply tap accept again.
     */
    final void acceptTerms() {
        boolean isChecked = termsCheckBox.isChecked();
        if (!isChecked) {
            AlertDialog.Builder builder = new AlertDialog.Builder(LegacyTermsActivity.this);
            builder.setMessage("Please accept Terms of Service.");
            // With a null listener, OK just dismisses the alert and the user stays on this screen.
            builder.setPositiveButton("OK", null);
            builder.show();
        } else {
            // Loading stays on after success, because that callback leaves for the home
            // screen.
            setLoading(true);
            // Sends true with AgreementType.TERMS; the Boolean passed to onSuccess is never read,
            // so any successful response leads home.
            patientApi.updateAgreement(true, AgreementType.TERMS, new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    ActivityLauncher.openHomeCleared(LegacyTermsActivity.this);
                }

                @Override
                public void onError(Throwable throwable) {
                    // A failed save keeps the user on this screen; deliverError shows the error.
                    setLoading(false);
                }
            });
        }
    }
}
