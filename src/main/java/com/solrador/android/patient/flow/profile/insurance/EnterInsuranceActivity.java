/*
 * Collects the member ID, an optional group number and, when the server asks for it, the holder's
 * name and birth date for the payer chosen earlier, then submits them and routes on the reply.
 * onCreate shapes the form from the stored payer's flags. submitInsurance validates the fields,
 * swaps the form for a progress view and calls saveInsurance. handleResponse picks one outcome:
 * the policy-holder screen, a web view, account setup after a minimum delay, or an error that
 * reveals the name form. canSkip starts false and becomes true after a failed or unsuccessful
 * submit; until then, skipping asks for confirmation.
 */
package com.solrador.android.patient.flow.profile.insurance;

import android.app.DialogFragment;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.DateUtils;
import com.solrador.android.patient.misc.DatePickerFragment;
import com.solrador.android.patient.misc.DatePickerFragment.DateSetCallback;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.model.Payer;
import com.solrador.android.patient.model.SaveInsuranceResponse;
import com.solrador.android.patient.widget.ActionCallback;
import com.google.api.client.repackaged.com.google.common.base.Strings;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.util.Calendar;

public class EnterInsuranceActivity extends BaseActivity implements DateSetCallback {

  private TextView payerNameText;
  private ImageView payerLogo;
  private EditText memberIdInput;
  private EditText groupNumberInput;
  private EditText firstNameInput;
  private EditText lastNameInput;
  private EditText dobInput;
  private TextView memberIdLabel;
  private Button submitButton;
  private TextView memberIdHintText;
  private TextView groupNumberLabel;
  View formView;
  View progressView;
  private TextView progressText;
  private TextView errorText;

  /**
   * Read from prefs and dereferenced at once in onCreate, so a payer must already be selected
   * before this screen opens.
   */
  private Payer payer;
  /**
   * Dashed date sent to the server; separate from dobInput's text, which is a localized long date.
   * Validation checks this field, not the visible text.
   */
  private String dateOfBirth;
  /**
   * Set true after any failed or unsuccessful save; the skip listener then skips without the
   * warning dialog.
   */
  boolean canSkip;
  /**
   * Submit timestamp in milliseconds, used by finishAfterDelay to hold the progress view for at
   * least two seconds.
   */
  private long submitTime;

  @Override protected String getToolbarTitle() {
    return "INSURANCE";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_enter_insurance);
    payerNameText = (TextView) findViewById(R.id.insurance_payer_name);
    payerLogo = (ImageView) findViewById(R.id.logo_image);
    memberIdInput = (EditText) findViewById(R.id.member_id_input);
    groupNumberInput = (EditText) findViewById(R.id.group_number_input);
    firstNameInput = (EditText) findViewById(R.id.first_name_input);
    lastNameInput = (EditText) findViewById(R.id.last_name_input);
    dobInput = (EditText) findViewById(R.id.dob_input);
    memberIdLabel = (TextView) findViewById(R.id.member_id_label);
    memberIdHintText = (TextView) findViewById(R.id.member_id_hint);
    groupNumberLabel = (TextView) findViewById(R.id.group_number_label);
    formView = findViewById(R.id.form);
    progressView = findViewById(R.id.progress);
    progressText = (TextView) findViewById(R.id.progress_text);
    errorText = (TextView) findViewById(R.id.insurance_error);

    payer = prefs.getSelectedPayer();
    // A logo, loaded from the base URL plus the payer's relative path, replaces the name; the name
    // text is shown only when no logo exists.
    if (!Strings.isNullOrEmpty(payer.getLogo())) {
      payerLogo.setVisibility(View.VISIBLE);
      Picasso.with(this)
          .load(BuildProperties.getBaseUrl() + "/" + payer.getLogo())
          .into(payerLogo);
    } else {
      payerNameText.setVisibility(View.VISIBLE);
      payerNameText.setText(payer.getName());
    }

    if (!Strings.isNullOrEmpty(payer.getId_collection_message())) {
      memberIdLabel.setVisibility(View.VISIBLE);
      memberIdLabel.setText(payer.getId_collection_message());
    }
    memberIdHintText.setText(payer.getMember_id_display());
    // When no group number is collected, both label and input are GONE; submitInsurance uses that
    // visibility to decide whether the field is required.
    if (payer.isCollect_group_number()) {
      if (!Strings.isNullOrEmpty(payer.getGroup_number_display())) {
        groupNumberLabel.setText(payer.getGroup_number_display());
      }
    } else {
      groupNumberLabel.setVisibility(View.GONE);
      groupNumberInput.setVisibility(View.GONE);
    }

    getCurrentFocus();
    submitButton = (Button) findViewById(R.id.save_payment);
    submitButton.setOnClickListener(this::onSubmitClick);

    memberIdInput.setOnFocusChangeListener(this::onFocusChange);

    // Progress loader
    final ImageView img = (ImageView) findViewById(R.id.loader);
    // The frame animation is started once here; later code only toggles the progress view's
    // visibility.
    img.setBackgroundResource(R.drawable.progress_white);
    AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
    frameAnimation.start();
  }

  @Override protected boolean hasBackButton() {
    return true;
  }

  @Override protected boolean hasToolbarShadow() {
    return false;
  }

  @Override protected void onResume() {
    super.onResume();

    // Returning from a launched screen (policy holder or web view) shows the form again instead of
    // the progress view.
    formView.setVisibility(View.VISIBLE);
    progressView.setVisibility(View.GONE);
  }

  @Override protected View.OnClickListener getSkipListener() {
    // A null listener means no skip action in the settings flow.
    if (prefs.getCurrentFlow() == FlowHelper.Flow.SETTINGS) {
      return null;
    }
    return new View.OnClickListener() {
      @Override public void onClick(View view) {
        AnalyticsUtils.trackEvent(mixpanel, getAnalyticsName(), AnalyticsUtils.actionProperty("SKIP"));
        if (canSkip) {
          goToNextStep();
        } else {
          DialogHelper.showDialogWithActions(EnterInsuranceActivity.this, "Are you sure?",
              "Your insurance information might help cover the cost of your visit. If you skip now, you can proceed and pay full price."
                  + "\n\nTo add it later, go to\nMy Account > Insurance",
              "Skip", "Go Back",
              new ActionCallback() {
                @Override
                public void onAction() {
                  goToNextStep();
                }
              }, null, true, "INSURANCE SKIP DIALOG");
        }
      }
    };
  }

  @Override protected String getActionText() {
    return getResources().getString(R.string.btn_skip);
  }

  @Override protected int getActionColor() {
    return getResources().getColor(R.color.dod_orange_light);
  }

  public void showDatePickerDialog(View v) {
    // The chosen date returns through onDateSet, which this activity implements as a
    // DateSetCallback.
    DialogFragment newFragment = DatePickerFragment.newInstance(true);
    newFragment.show(getFragmentManager(), "datePicker");
  }

  /**
   * month is 1-based and Calendar months are 0-based, hence month - 1. Example: (1990, 3, 7) shows
   * the locale's long form of 7 March 1990 and stores DateUtils.formatDashedDate(1990, 3, 7).
   * Clearing the error lets a previously rejected field pass.
   */
  private void setDateOfBirth(int year, int month, int day) {
    java.text.DateFormat mysqlDateFormat = DateFormat.getDateInstance(java.text.DateFormat.LONG);
    Calendar displayCal = Calendar.getInstance();
    displayCal.set(java.util.Calendar.YEAR, year);
    displayCal.set(java.util.Calendar.MONTH, month - 1);
    displayCal.set(java.util.Calendar.DAY_OF_MONTH, day);
    dobInput.setText(mysqlDateFormat.format(displayCal.getTime()));
    dateOfBirth = DateUtils.formatDashedDate(year, month, day);
    dobInput.setError(null);
  }

  @Override public void onDateSet(int year, int month, int day) {
    setDateOfBirth(year, month, day);
  }

  private String textOrNull(TextView tv) {
    // An empty field becomes null, so blank or hidden name fields are sent as null rather than "".
    return TextUtils.isEmpty(tv.getText()) ? null : tv.getText().toString();
  }

  @Override public void onBackPressed() {
    // A visible progress view means a save is pending. Back only restores the form; nothing here
    // cancels the saveInsurance call, so its reply may still be handled.
    if (progressView.getVisibility() == View.VISIBLE) {
      formView.setVisibility(View.VISIBLE);
      progressView.setVisibility(View.GONE);
      AnalyticsUtils.trackEvent(mixpanel, "HEALTH INSURANCE PROGRESS ACTION", AnalyticsUtils.actionProperty("CANCEL"));
    } else {
      super.onBackPressed();
    }
  }

  private void handleResponse(final SaveInsuranceResponse saveInsuranceResponse) {
    // Stores the payer from the reply; InsuranceEmployerResultActivity later reads the stored logo
    // and id for its logo and default covered types.
    if (saveInsuranceResponse.getPayer() != null) {
      prefs.setPayerName(saveInsuranceResponse.getPayer().getName());
      prefs.setPayerLogo(saveInsuranceResponse.getPayer().getLogo());
      prefs.setPayerId(saveInsuranceResponse.getPayer().getId());
    }
    // Precedence is policy holder, then redirect URL, then success, then error. Example: a reply
    // with was_successful true and a redirect URL opens the web view, not account setup.
    if (saveInsuranceResponse.isCollect_policy_holder()) {
      ActivityLauncher.openPolicyHolderWithRedirect(this, saveInsuranceResponse.getPolicy_holder(), saveInsuranceResponse.getRedirect_url());
    } else if (!Strings.isNullOrEmpty(saveInsuranceResponse.getRedirect_url())) {
      ActivityLauncher.openInsuranceWebview(this, saveInsuranceResponse.getRedirect_url());
    } else if (saveInsuranceResponse.isWas_successful()) {
      finishAfterDelay(saveInsuranceResponse);
    } else {
      // After an unsuccessful save, skipping no longer asks for confirmation.
      canSkip = true;
      if (!Strings.isNullOrEmpty(saveInsuranceResponse.getError())) {
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(saveInsuranceResponse.getError());
        if (saveInsuranceResponse.isDisplay_name_form()) {
          AnalyticsUtils.trackEvent(mixpanel, "INSURANCE ERROR FIX", null);
        }
        AnalyticsUtils.trackEvent(mixpanel, "INSURANCE ERROR", AnalyticsUtils.keyValueProperty("ERROR", saveInsuranceResponse.getError()));
      }

      if (saveInsuranceResponse.isDisplay_name_form()) {
        firstNameInput.setVisibility(View.VISIBLE);
        findViewById(R.id.first_name_label).setVisibility(View.VISIBLE);
        lastNameInput.setVisibility(View.VISIBLE);
        findViewById(R.id.last_name_label).setVisibility(View.VISIBLE);
        dobInput.setVisibility(View.VISIBLE);
        findViewById(R.id.dob_label).setVisibility(View.VISIBLE);
        if (saveInsuranceResponse.getName_form() != null) {
          firstNameInput.setText((String) saveInsuranceResponse.getName_form().get("first_name"));
          lastNameInput.setText((String) saveInsuranceResponse.getName_form().get("last_name"));
          String dob = (String) saveInsuranceResponse.getName_form().get("dob");
          // The string is split on '-' into year, month and day with a 1-based month, so
          // "1990-03-07" becomes setDateOfBirth(1990, 3, 7).
          if (dob != null && !dob.isEmpty()) {
            String[] dobSplit = dob.split("-");
            setDateOfBirth(Integer.parseInt(dobSplit[0]), Integer.parseInt(dobSplit[1]), Integer.parseInt(dobSplit[2]));
          } else {

            // An empty value leaves dateOfBirth empty, so the now-visible DOB field fails
            // validation until a date is picked.
            dateOfBirth = "";
          }
        }
      }
      showForm();
    }
  }

  private void finishAfterDelay(final SaveInsuranceResponse saveInsuranceResponse) {
    // Example: a reply after 600 ms schedules the finish 1400 ms later; a reply after 2500 ms
    // finishes at once.
    long millisPassed = System.currentTimeMillis() - submitTime;
    long delay = 2000L;

    if (millisPassed < delay) {
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          finishWithStatus(saveInsuranceResponse);
        }
      }, delay - millisPassed);
    } else {
      finishWithStatus(saveInsuranceResponse);
    }
  }

  final void finishWithStatus(SaveInsuranceResponse saveInsuranceResponse) {
    AnalyticsUtils.trackEvent(mixpanel, "HEALTH INSURANCE SUCCESS", AnalyticsUtils.keyValueProperty("STATUS", saveInsuranceResponse.getInsurance_status()));
    // Only the exact status "in_network" counts; the flag is passed to account setup.
    boolean inNetwork = "in_network".equals(saveInsuranceResponse.getInsurance_status())
        || "in_network".equals(saveInsuranceResponse.getInsurance_status());
    ActivityLauncher.runAccountSetup(this, sessionManager, memberApi, prefs, mixpanel, false, inNetwork);
  }

  private void submitInsurance() {
    // Every check runs before the decision, so all missing fields get their errors at once.
    // focusView ends on the last failing field that sets it, and the DOB check sets none.
    memberIdInput.setError(null);

    final String firstName = textOrNull(firstNameInput);
    final String lastName = textOrNull(lastNameInput);

    View focusView = null;
    boolean cancel = false;
    if (TextUtils.isEmpty(memberIdInput.getText())) {
      memberIdInput.setError(payer.getMember_id_display() + " is required.");
      focusView = memberIdInput;
      cancel = true;
    }
    if (groupNumberInput.getVisibility() == View.VISIBLE && TextUtils.isEmpty(groupNumberInput.getText())) {
      groupNumberInput.setError(payer.getGroup_number_display() + " is required.");
      focusView = groupNumberInput;
      cancel = true;
    }
    if (dobInput.getVisibility() == View.VISIBLE && TextUtils.isEmpty(dateOfBirth)) {
      dobInput.setError("Date of Birth is required.");
      cancel = true;
    }
    if (cancel) {
      if (focusView != null) {
        focusView.requestFocus();
      }
    } else {
      hideKeyboard();
      AnalyticsUtils.trackEvent(mixpanel, getAnalyticsName(), AnalyticsUtils.actionProperty("SUBMIT"));
      // Recorded before the request so that finishAfterDelay measures from the moment the progress
      // view appears.
      submitTime = System.currentTimeMillis();

      formView.setVisibility(View.GONE);
      progressView.setVisibility(View.VISIBLE);
      // Payers with realtime eligibility get the longer wait message.
      if (payer.isSupports_realtime_eligibility()) {
        progressText.setText(
            "Contacting your insurance provider to determine your coverage and cost." +
                "\n\nThis may take up to 30 seconds.");
      } else {
        progressText.setText(
            "Just a moment." +
                "\nWe're looking into your coverage.");
      }
      AnalyticsUtils.trackEvent(mixpanel, "HEALTH INSURANCE PROGRESS", null);

      // The group number is sent as the raw field text, possibly empty, while the names go through
      // textOrNull and may be null.
      memberApi.saveInsurance(memberIdInput.getText().toString(), groupNumberInput.getText().toString(), payer.getId(),
          firstName, lastName, dateOfBirth, new ApiCallback<SaveInsuranceResponse>() {
            @Override public void onSuccess(SaveInsuranceResponse saveInsuranceResponse) {
              setLoading(false);
              handleResponse(saveInsuranceResponse);
            }

            @Override public void onError(Throwable e) {
              setLoading(false);
              // A network failure returns the user to the form and allows skipping without the
              // warning.
              canSkip = true;

              formView.setVisibility(View.VISIBLE);
              progressView.setVisibility(View.GONE);
            }
          });
    }
  }

  private void showForm() {
    formView.setVisibility(View.VISIBLE);
    progressView.setVisibility(View.GONE);
  }

  final void goToNextStep() {
    // Shared by the skip button and the skip dialog's confirm action.
    ActivityLauncher.openReferral(this);
  }


  void onSubmitClick(View view) {
    submitInsurance();
  }

  /**
   * On gaining focus, a background thread sleeps 500 ms without blocking the UI, then posts the
   * scroll to the UI thread, since views may only be touched there.
   */
  void onFocusChange(View view, boolean hasFocus) {
    if (hasFocus) {
      new Thread() {
        public void run() {
          try {
            Thread.sleep(500);
          } catch (InterruptedException e) {
          }
          EnterInsuranceActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              ((ScrollView) findViewById(R.id.scroll_view)).smoothScrollTo(0, findViewById(R.id.scroll_view).getHeight());
            }
          });
        }
      }.start();
    }
  }
}
