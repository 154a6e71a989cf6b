/*
 * Collects card details for a patient flow, checks them locally, encrypts the card fields with a
 * Braintree public key and saves them through screenHelper, optionally applying a coupon
 * afterwards. onCreate may skip the screen entirely. Otherwise it picks the visit's call segment
 * to decide whether a free-visit hint is shown, and installs a watcher that regroups the card
 * number with spaces as it is typed. A card.io scan result arriving in onActivityResult pre-fills
 * the same fields that submitCard later reads. After a successful save, onSaveComplete routes by
 * the current flow in flowStateStore: the signup agreement, a confirmation dialog in settings, or
 * the visit confirmation.
 */
package com.solrador.android.patient.flow.shared.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.api.ServerRequests;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.DateUtils;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.model.AgreementType;
import com.solrador.android.patient.model.ApplyCouponResponse;
import com.solrador.android.patient.model.CallSegment;
import com.solrador.android.patient.model.SaveCreditCardResponse;
import com.solrador.android.patient.widget.ActionCallback;
import com.google.api.client.repackaged.com.google.common.base.Strings;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

public class CreditCardInfoActivity extends FlowProgressActivity {

    /**
     * Request code used when launching the card.io scanner in onScanPress.
     */
    private final int requestCode = 100;
    private EditText zipInput;
    private EditText cardNumberInput;
    private EditText expiryMonthInput;
    private EditText expiryYearInput;
    private EditText cvvInput;
    private EditText couponInput;
    private Button saveButton;
    private Button cancelButton;
    /**
     * True when the activity opened in the SETTINGS flow; it is set once in onCreate and used only
     * to choose the toolbar title.
     */
    private boolean isSettings;

    /**
     * Parsed expiry values written by submitCard and by a scan result. The save callback reads
     * them again to store the expiry in flowStateStore. A value of 0 means the field was empty or
     * not a number.
     */
    int expiryMonth;
    int expiryYear;
    /**
     * Coupon text captured at submit time; an empty value skips the coupon request after the card
     * is saved.
     */
    String couponCode;

    /**
     * Validates the form, then encrypts and saves the card. Errors from the previous attempt are
     * cleared first, so only problems found in this attempt are shown.
     */
    final void submitCard() {
        View focusView = null;
        boolean cancel = false;

        zipInput.setError(null);
        cardNumberInput.setError(null);
        expiryMonthInput.setError(null);
        expiryYearInput.setError(null);
        cvvInput.setError(null);

        // Read the values entered in the form.
        String zip = zipInput.getText().toString();
        // Whitespace is stripped so the spaces inserted by the formatting watcher neither count
        // toward the length check nor reach the server.
        final String cardNumber = cardNumberInput.getText().toString().replaceAll("\\s", "");
        String cvv = cvvInput.getText().toString();
        couponCode = couponInput.getText().toString();
        try {
            // The year field holds two digits, so 27 becomes 2027. Anything that does not parse
            // becomes 0, which the expiry check reports as missing.
            expiryYear = Integer.parseInt(expiryYearInput.getText().toString()) + 2000;
        } catch (Exception e) {
            expiryYear = 0;
        }
        try {
            expiryMonth = Integer.parseInt(expiryMonthInput.getText().toString());
        } catch (Exception e) {
            expiryMonth = 0;
        }

        // Check for a valid CVV.
        if (TextUtils.isEmpty(cvv)) {
            cvvInput.setError("Cvv is required");
            focusView = cvvInput;
            cancel = true;
        } else if (cvv.length() < 3) {
            cvvInput.setError("CVV should be at least 3 characters long");
            focusView = cvvInput;
            cancel = true;
        }

        // Check for a valid expiry date.
        if (expiryMonth==0) {
            expiryMonthInput.setError("Expiry month is required");
            focusView = expiryMonthInput;
            cancel = true;
        } else if (expiryYear==0) {
            expiryYearInput.setError("Expiry year is required");
            focusView = expiryYearInput;
            cancel = true;
        } else if (DateUtils.isCardExpiredNow(expiryMonth,expiryYear)) {
            DialogHelper.showDialogWithActions(CreditCardInfoActivity.this, "Card Error", "The credit card you entered has expired. Please update the expiration date or choose a different payment method to continue.","Okay", null, null, null,true,null);
            focusView = expiryMonthInput;
            cancel = true;
        }

        if (TextUtils.isEmpty(cardNumber)) {
            cardNumberInput.setError("Card number is required");
            focusView = cardNumberInput;
            cancel = true;
        } else if (cardNumber.length() < 15) {
            cardNumberInput.setError("Card number should be at least 15 characters long");
            focusView = cardNumberInput;
            cancel = true;
        }

        if (TextUtils.isEmpty(zip)) {
            zipInput.setError("Zipcode is required");
            focusView = zipInput;
            cancel = true;
        } else if (zip.length() < 5) {
            zipInput.setError("Zipcode should be 5 characters long");
            focusView = zipInput;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt save and focus a form
            // field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner
            setLoading(true);

            // The card number, CVV and both expiry values are each encrypted with the build's
            // public key before being sent; the zip code is passed as entered.
            com.braintreegateway.encryption.Braintree rsaEncrypter = new com.braintreegateway.encryption.Braintree(BuildProperties.getPublicKey());

            final String cardNumberEncrypted = rsaEncrypter.encrypt(cardNumber);
            final String cvvEncrypted = rsaEncrypter.encrypt(cvv);
            final String expiryMonthEncrypted = rsaEncrypter.encrypt(String.valueOf(expiryMonth));
            final String expiryYearEncrypted = rsaEncrypter.encrypt(String.valueOf(expiryYear));

            screenHelper.saveCreditCard(cardNumberEncrypted, expiryMonthEncrypted, expiryYearEncrypted, cvvEncrypted, zip, new ApiCallback<SaveCreditCardResponse>() {
                @Override
                public void onSuccess(SaveCreditCardResponse response) {
                    // Card details are recorded in flowStateStore only after the server accepts
                    // them.
                    flowStateStore.setPaymentInfoAdded(true);
                    AnalyticsUtils.trackEvent(trackingScreen,
                            getScreenName(),
                            AnalyticsUtils.actionProperty("Next"));
                    AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "payment_info", null);
                    eventLogger.logEvent("fb_mobile_add_payment_info");
                    // Validation guaranteed at least 15 digits, so taking the final four is in
                    // range; 4111111111111111 stores 1111.
                    flowStateStore.setCardLast4(cardNumber.substring(cardNumber.length() - 4));
                    flowStateStore.setCardExpirationMonth(String.valueOf(expiryMonth));
                    flowStateStore.setCardExpirationYear(String.valueOf(expiryYear));

                    // When Strings.isNullOrEmpty(couponCode) holds, the coupon step is skipped; otherwise the coupon
                    // is applied before finishing.
                    if (Strings.isNullOrEmpty(couponCode)) {
                        onSaveComplete();
                    } else {
                        // The card is already saved when the coupon is sent. A coupon failure only
                        // stops the spinner and leaves the user on this screen without calling
                        // onSaveComplete.
                        screenHelper.applyCoupon(couponCode, new ApiCallback<ApplyCouponResponse>() {
                            @Override
                            public void onSuccess(ApplyCouponResponse response) {
                                setLoading(false);
                                // onSaveComplete waits until this dialog is confirmed, so the
                                // server's success message is seen before navigation.
                                DialogHelper.showDialogWithActions(CreditCardInfoActivity.this, "WOO\nHOO!", response.getSuccess_message(), "OK", null, new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        onSaveComplete();
                                    }
                                }, null, false, null);
                            }

                            @Override
                            public void onError(Throwable e) {
                                setLoading(false);
                            }
                        });
                    }
                }

                @Override
                protected void onError(Throwable e) {
                    // Stops the spinner and records a card error event; the form keeps its values
                    // so the user can retry.
                    setLoading(false);
                    AnalyticsUtils.trackEvent(trackingScreen, "CARD ERROR", null);
                }
            });
        }
    }

    /**
     * Ends the save according to the flow. Signup continues to the education agreement without
     * finishing this activity. Settings shows a dialog whose OK finishes it through
     * FinishOnConfirm. Any other flow opens visit confirmation and finishes immediately.
     */
    final void onSaveComplete() {
        setLoading(false);
        switch (flowStateStore.getCurrentFlow()) {
            case SIGNUP:
                ActivityLauncher.openMemberEducationAgreement(this, AgreementType.EDUCATION);
                break;
            case SETTINGS:
                DialogHelper.showDialogWithActions(this, "SAVED!", "Your information has been updated.", "OK", null, FinishOnConfirm.of(this), null, false, null);
                break;
            default:
                ActivityLauncher.openConfirmVisit(this);
                finish();
                break;
        }
    }

    /**
     * Called by FinishOnConfirm when the settings confirmation dialog is accepted.
     */
    void finishOnConfirm() {
        finish();
    }

    /**
     * Runs the same validation and save as the save button.
     */
    void onSaveClick(View view) {
        submitCard();
    }

    @Override
    protected int getCurrentStepIndex() {
        // When this class's simple name is not in flowSteps, the screen counts as the final step;
        // with five steps listed the index is 4. Otherwise the base class computes it.
        return (flowSteps.indexOf(this.getClass().getSimpleName())== -1)?flowSteps.size()-1:super.getCurrentStepIndex();
    }

    @Override
    protected String getToolbarTitle() {
        return getTitle().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result carrying the card.io scan extra fills the form. Anything else, including a
        // scan closed with no data, is logged as a cancel.
        if (data != null && data.hasExtra("io.card.payment.scanResult")) {

            CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");
            AnalyticsUtils.trackEvent(trackingScreen,
                    "Payment Method Scan Action",
                    AnalyticsUtils.actionProperty("scan"));
            cardNumberInput.setText(scanResult.cardNumber);
            String expiryDateString;
            // The month is zero-padded to two digits to match manual entry, so 3 becomes 03.
            if(scanResult.expiryMonth < 10){
                expiryDateString = "0" + scanResult.expiryMonth;
            }else{
                expiryDateString = Integer.toString(scanResult.expiryMonth);
            }
            // Expiry is filled only when card.io reports it valid, and the year is shown in
            // two-digit form, so 2027 appears as 27.
            if(scanResult.isExpiryValid()){
                expiryMonthInput.setText(expiryDateString);
                expiryYearInput.setText(String.valueOf(scanResult.expiryYear-2000));
                expiryMonth = scanResult.expiryMonth;
                expiryYear = scanResult.expiryYear-2000;
            }
            // CVV is filled only when the scan produced one, since the scan intent does not
            // require it.
            if (scanResult.cvv != null) {
                cvvInput.setText(scanResult.cvv + "");
            }

        } else {
            AnalyticsUtils.trackEvent(trackingScreen,
                    "Payment Method Scan Action",
                    AnalyticsUtils.actionProperty("cancel"));
        }
    }

    @Override
    public void onBackPressed() {
        AnalyticsUtils.trackEvent(trackingScreen,
                getScreenName(),
                AnalyticsUtils.actionProperty("Back"));
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credit_card_info);

        ServerRequests.sendEvent(this,"PAYMENT METHOD");

        // Read once here for the title; later checks ask flowStateStore again rather than using
        // this field.
        isSettings = flowStateStore.getCurrentFlow()==FlowHelper.Flow.SETTINGS;

        zipInput = (EditText) findViewById(R.id.card_zipcode);
        cardNumberInput = (EditText) findViewById(R.id.card_number);
        expiryMonthInput = (EditText) findViewById(R.id.card_expiry_month);
        expiryYearInput = (EditText) findViewById(R.id.card_expiry_year);
        cvvInput = (EditText) findViewById(R.id.card_cvv);
        couponInput = (EditText) findViewById(R.id.coupon_code);

        FlowHelper.Flow flow = flowStateStore.getCurrentFlow();
        // In see-now and scheduling flows, a logged-in user whose selected provider id is above
        // zero skips card entry and goes straight to visit confirmation. Returning here keeps the
        // rest of onCreate from wiring up views of an activity that is finishing.
        if((flow== FlowHelper.Flow.SEE_MD_NOW||flow==FlowHelper.Flow.SEE_MD_NOW_LOGGED_IN||flow==FlowHelper.Flow.SCHEDULE_APPOINTMENT||flow==FlowHelper.Flow.SCHEDULE_APPOINTMENT_LOGGED_IN)
                && sessionManager.isLoggedIn() && flowStateStore.getSelectedProvider() > 0) {
            ActivityLauncher.openConfirmVisit(this);
            finish();
            return;
        }

        View scanButton = findViewById(R.id.card_scan_button);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.trackEvent(trackingScreen,
                        "Payment Method Scan",
                        AnalyticsUtils.actionProperty("select"));
                onScanPress(view);
            }});

        saveButton = (Button) findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitCard();
            }
        });

        cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CreditCardInfoActivity.this.onBackPressed();
            }
        });

        if(isSettings){
            setTitle("Update Payment");
        }

        couponInput.setVisibility(View.GONE);
        CallSegment segment = null;
        // Each flow keeps its price on a different segment: the scheduled segment for
        // appointments, the psych segment for psych and LC flows, and the on-demand segment
        // otherwise.
        switch (flowStateStore.getCurrentFlow()) {
            case SCHEDULE_APPOINTMENT:
            case SCHEDULE_APPOINTMENT_LOGGED_IN:
                segment = flowStateStore.getScheduledCallSegment();
                break;
            case PSYCH:
            case PSYCH_LOGGED_IN:
            case LC:
            case LC_LOGGED_IN:
                segment = flowStateStore.getSelectedPsychSegment();
                break;
            default:
                segment = flowStateStore.getOnDemandCallSegment();
                break;
        }
        // The free-visit hint appears only when the chosen segment's display price is $0 or FREE,
        // ignoring case; a null segment leaves it hidden.
        if(segment!=null && ("$0".equalsIgnoreCase(segment.getDisplay_price()) || "FREE".equalsIgnoreCase(segment.getDisplay_price()))) {
            findViewById(R.id.credit_card_hint).setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(R.id.hint_text);
            SpannableString linkText = new SpannableString(Html.fromHtml("<b>You will not be charged for this visit</b>, however, a credit card is required on file in order to connect with a provider. Learn more"));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    DialogHelper.showDialogWithActions(CreditCardInfoActivity.this, "Learn More", "A valid credit card is required in order to confirm your visit with one of our providers.\n\nYour payment information is always encrypted and stored securely.", "OK", null, null, null, true, null);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Keeps the link text without an underline; only the colour span marks it as
                    // tappable.
                    ds.setUnderlineText(false);
                }
            };

            // The clickable and coloured spans cover the last 10 characters. That is exactly the
            // trailing Learn more text once fromHtml has removed the bold tags.
            linkText.setSpan(clickableSpan, linkText.length() - 10, linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            linkText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.md_red_700)), linkText.length() - 10, linkText.length(), 0);

            textView.setText(linkText);
            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }


        // Reformats the card number in place after every edit. Changes made to the Editable here
        // re-enter this watcher, so each pass must leave an already formatted number unchanged for
        // the recursion to settle.
        cardNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A number starting with 34 or 37 uses the Amex grouping; with fewer than two
                // characters the standard grouping applies.
                boolean amex = s.length() > 1 && (s.subSequence(0, 2).toString().equals("37") || s.subSequence(0, 2).toString().equals("34"));
                if (amex) {
                    // Amex numbers are grouped 4-6-5: spaces only at positions 4 and 11
                    int i = 0;
                    while (i < s.length()) {
                        // First drop every space that is not at a group boundary, plus any
                        // trailing space, so deleting a digit cannot leave a stray separator at
                        // the end.
                        if (s.charAt(i) == ' ' && ((i != 4 && i != 11) || i + 1 == s.length())) {
                            s.delete(i, i + 1);
                        } else {
                            i++;
                        }
                    }
                    // Then add a space at index 4 and index 11 when a digit sits there, e.g.
                    // 378282246310005 becomes 3782 822463 10005.
                    for (int j = 4; j < s.length(); j++) {
                        if ((j == 4 || j == 11) && "0123456789".indexOf(s.charAt(j)) >= 0) {
                            s.insert(j, " ");
                        }
                    }
                    return;
                }

                // Other cards are grouped in blocks of 4 digits
                int i = 0;
                while (i < s.length()) {
                    // Spaces are kept only at indexes 4, 9, 14 and so on, where (i + 1) % 5 == 0,
                    // and never as the last character.
                    if (s.charAt(i) == ' ' && ((i + 1) % 5 != 0 || i + 1 == s.length())) {
                        s.delete(i, i + 1);
                    } else {
                        i++;
                    }
                }
                // Insert a separator wherever a digit occupies a boundary index, so
                // 4111111111111111 becomes 4111 1111 1111 1111.
                for (int j = 4; j < s.length(); j += 5) {
                    if ("0123456789".indexOf(s.charAt(j)) >= 0) {
                        s.insert(j, " ");
                    }
                }
            }
        });

    }

    /**
     * Launches the card.io scanner requiring an expiry date but not CVV or zip, with manual entry
     * still allowed; the result comes back through onActivityResult.
     */
    public void onScanPress(View pressed) {
        Intent scanIntent = new Intent(this, CardIOActivity.class);
        scanIntent.putExtra("io.card.payment.appToken", "YOUR_CARDIO_APP_TOKEN");
        scanIntent.putExtra("io.card.payment.requireExpiry", true);
        scanIntent.putExtra("io.card.payment.requireCVV", false);
        scanIntent.putExtra("io.card.payment.requireZip", false);
        scanIntent.putExtra("io.card.payment.suppressManual", false);
        startActivityForResult(scanIntent, requestCode);


    }

    @Override
    protected View.OnClickListener getNavClickListener() {
        return CardInfoClickListener.create(this); }

    @Override
    protected boolean showsBackArrow() { return true; }

    /**
     * Every flow except SETTINGS is treated as part of signup by the base activity.
     */
    @Override
    protected boolean isSignupFlow() { return flowStateStore.getCurrentFlow() != FlowHelper.Flow.SETTINGS; }

    /**
     * In SETTINGS the navigation button reads Save; other flows keep the base label.
     */
    @Override
    protected String getNavLabel() { return (flowStateStore.getCurrentFlow() != FlowHelper.Flow.SETTINGS) ? super.getNavLabel() : "Save"; }

}
