/*
 * Lets the user enter and apply a coupon code, prefilled from the "COUPON_CODE_EXTRA" intent extra
 * when present. applyCoupon rejects an empty code and otherwise sends it through screenHelper. On
 * success it shows the server's message and starts a serviceability check through an
 * AppointmentScheduler built in onCreate. The next button acts as Skip. Skipping or confirming the
 * success dialog leads to the pharmacy prompt in the signup flow; confirming leads home in the
 * settings flow, and any other case finishes. Analytics events are tracked for skip, success,
 * failure and back.
 */
package com.solrador.android.patient.flow.shared;

import com.solrador.android.patient.misc.schedule.ProceedCallback;
import com.solrador.android.patient.widget.ActionCallback;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.flow.FlowHelper.Flow;
import com.solrador.android.patient.flow.visitation.intake.SelectPatientActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.misc.schedule.AppointmentScheduler;
import com.solrador.android.patient.model.ApplyCouponResponse;
import com.solrador.android.patient.widget.ActionDialog;

public class EnterCouponActivity extends FlowProgressActivity {
    private EditText couponInput;
    AppointmentScheduler couponManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_enter);
        // Built in onCreate from this activity's screenHelper, tokenStore and userPrefs;
        // applyCoupon uses it after a successful apply.
        couponManager = new AppointmentScheduler(this, screenHelper, tokenStore, userPrefs);
        couponInput = (EditText) findViewById(R.id.coupon_input);
        findViewById(R.id.submit_button).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Validates the entered code and applies it.
                    applyCoupon();
                }
            }
        );
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getString returns null for a missing key, which leaves the field empty.
            couponInput.setText(extras.getString("COUPON_CODE_EXTRA"));
        }
    }

    @Override
    protected void onPause() {
        hideKeyboard();
        super.onPause();
    }

    @Override
    protected int getCurrentStepIndex() {
        // The progress indicator reports the step of SelectPatientActivity rather than this
        // screen; indexOf yields -1 if that name is not in flowSteps.
        return flowSteps.indexOf(SelectPatientActivity.class.getSimpleName());
    }

    @Override
    protected String getTitleText() {
        return getTitle().toString();
    }

    /**
     * Outside signup, Skip finishes the screen. In signup it keeps the screen open and shows the
     * pharmacy prompt instead.
     */
    @Override
    protected View.OnClickListener createNextClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.trackEvent(mixpanel, "APPLY COUPON SKIP", null);
                if (userPrefs.getCurrentFlow() == Flow.SIGNUP) {
                    showPharmacyModal();
                } else {
                    finish();
                }
            }
        };
    }

    @Override
    protected String getNextButtonLabel() {
        return "Skip";
    }

    @Override
    protected boolean isNextButtonShown() {
        return true;
    }

    @Override
    protected boolean isBackButtonShown() {
        return true;
    }

    final void applyCoupon() {
        // Reset errors.
        couponInput.setError(null);

        String couponCode = couponInput.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Only a null or zero-length code is rejected locally. Any other text, including spaces
        // only, is sent as typed without trimming.
        if (com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(couponCode)) {
            couponInput.setError("Coupon code is required");
            focusView = couponInput;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't apply the coupon and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            showProgress(true);
            screenHelper.applyCoupon(couponCode, new ApiCallback<ApplyCouponResponse>() {
                @Override
                public void onSuccess(ApplyCouponResponse response) {
                    showProgress(false);
                    AnalyticsUtils.trackEvent(mixpanel, getSuccessEventName(), null);
                    // The second button label is null, so the dialog offers only OK, and its
                    // callback routes by flow once the user confirms.
                    DialogHelper.showDialogWithActions(EnterCouponActivity.this, "WOO\nHOO!", response.getSuccess_message(), "OK", null, new ActionCallback() {
                        @Override
                        public void onAction() {
                            if (userPrefs.getCurrentFlow() == Flow.SETTINGS) {
                                ActivityLauncher.openHomeCleared(EnterCouponActivity.this);
                                finish();
                            } else if (userPrefs.getCurrentFlow() == Flow.SIGNUP){
                                showPharmacyModal();
                            } else {
                                finish();
                            }
                        }
                    }, null, false, null);

                    // The check starts right after the dialog is shown, without waiting for OK.
                    // Its callback does nothing, so its outcome does not change navigation here.
                    couponManager.checkServiceability(new ProceedCallback() {
                        @Override
                        public void onFinished() {
                        }
                    }, false, false, true, null);

                }

                // Only the spinner and a failure event are handled here, and the field keeps its
                // text so the user can edit and retry.
                @Override
                protected void onError(Throwable e) {
                    showProgress(false);
                    AnalyticsUtils.trackEvent(mixpanel, getFailEventName(), null);
                }
            });
        }
    }

    /**
     * Continue opens pharmacy search and finishes this screen; Not Now uses the callback from
     * ActivityLauncher.createDialogCallback.
     */
    final void showPharmacyModal () {
        DialogHelper.showDialogWithActions(this,
            "NICE\nWORK!",
            "Now, please select your\npreferred pharmacy.\n\nThis will save you time\nin the future when\nyou need to pick up a\nprescription.",
            "Continue", "Not Now",
            new ActionCallback() {
                @Override
                public void onAction() {
                    ActivityLauncher.openPharmacySearch(EnterCouponActivity.this);
                    finish();
                }
            },
            ActivityLauncher.createDialogCallback(this, true), false, "PHARMACY MODAL");
    }

    /**
     * Records the cancellation before the default back handling closes the screen.
     */
    @Override
    public void onBackPressed() {
        AnalyticsUtils.trackEvent(mixpanel, "APPLY COUPON CANCELLED", null);
        super.onBackPressed();
    }
}
