/*
 * Shows a list of legal documents, each row opening the agreement screen for one AgreementType. It
 * extends FlowProgressActivity rather than BaseActivity, shows a back button and uses the activity
 * title as its header. onCreate inflates the legal layout, stores the six row views in fields and
 * then attaches the listeners, so every lookup finishes before any listener is set.
 */
package com.solrador.android.patient.flow.shared.informational;

import android.os.Bundle;
import android.view.View;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.model.AgreementType;

public class PrivacyPolicyActivity extends FlowProgressActivity {
  /**
   * Row views kept as fields; only onCreate reads them, and each one is bound to exactly one
   * AgreementType.
   */
  private View hipaaView;
  private View sitePolicyView;
  private View freeVisitView;
  private View termsView;
  private View educationView;
  private View healthView;

  @Override protected boolean isBackButtonShown() {
    return true;
  }

  @Override protected String getTitleText() {
    return getTitle().toString();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.legal);
    // All six lookups run after setContentView; a missing id in the legal layout would make the
    // matching setOnClickListener call below throw NullPointerException.
    termsView = findViewById(R.id.cell_terms);
    educationView = findViewById(R.id.cell_education_agreement);
    healthView = findViewById(R.id.cell_health_information);
    hipaaView = findViewById(R.id.cell_hipaa);
    sitePolicyView = findViewById(R.id.cell_site_policy);
    freeVisitView = findViewById(R.id.cell_free_visit);

    // The listeners differ only in the AgreementType passed to openMemberEducationAgreement, so
    // adding a document means adding a field, a lookup and a listener of this same shape.
    termsView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ActivityLauncher.openMemberEducationAgreement(PrivacyPolicyActivity.this, AgreementType.TERMS);
      }
    });
    educationView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ActivityLauncher.openMemberEducationAgreement(PrivacyPolicyActivity.this, AgreementType.EDUCATION);
      }
    });
    healthView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ActivityLauncher.openMemberEducationAgreement(PrivacyPolicyActivity.this, AgreementType.HEALTH);
      }
    });
    hipaaView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ActivityLauncher.openMemberEducationAgreement(PrivacyPolicyActivity.this, AgreementType.HIPPA);
      }
    });
    sitePolicyView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ActivityLauncher.openMemberEducationAgreement(PrivacyPolicyActivity.this, AgreementType.SITE_POLICY);
      }
    });
    freeVisitView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ActivityLauncher.openMemberEducationAgreement(PrivacyPolicyActivity.this, AgreementType.FREE_VISIT);
      }
    });
  }
}
