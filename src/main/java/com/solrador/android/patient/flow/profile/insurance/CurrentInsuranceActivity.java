/*
 * Shows the member's saved insurance from the member API and lets them add it or replace it.
 * onCreate wires two buttons that both open the insurance entry screen; the update button first
 * asks for confirmation in a dialog. onResume reloads the data each time the screen comes back, so
 * a policy saved on the entry screen shows up on return. While a load runs, both the card and the
 * add panel are hidden. A null result reveals only the add panel, and a non-null map fills and
 * reveals only the card.
 */
package com.solrador.android.patient.flow.profile.insurance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.widget.ActionCallback;

import java.util.Map;

public class CurrentInsuranceActivity extends BaseActivity {

  TextView payerNameText;
  TextView memberIdText;
  TextView groupIdText;
  private Button addButton;
  private Button updateButton;

  @Override protected String getToolbarTitle() {
    return "MY INSURANCE";
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_current_insurance);
    payerNameText = (TextView) findViewById(R.id.payer_name);
    memberIdText = (TextView) findViewById(R.id.member_id);
    groupIdText = (TextView) findViewById(R.id.group_id);

    addButton = (Button) findViewById(R.id.add_button);
    updateButton = (Button) findViewById(R.id.update_button);
    addButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        ActivityLauncher.openTakeInsurance(CurrentInsuranceActivity.this);
      }
    });
    updateButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Only the confirm action reopens the entry screen; the second action is passed as null,
        // so "Go Back" just dismisses the dialog.
        DialogHelper.showDialogWithActions(CurrentInsuranceActivity.this, "Update Your\nInsurance?",
            "We already have your insurance information. Are you sure you want to update it?", "Yes", "Go Back",
            new ActionCallback() {
              @Override public void onAction() {
                ActivityLauncher.openTakeInsurance(CurrentInsuranceActivity.this);
              }
            }, null, true, "UPDATE INSURANCE");
      }
    });
  }

  @Override protected boolean hasBackButton() {
    return true;
  }

  @Override protected void onResume() {
    super.onResume();

    // Loading here rather than in onCreate refreshes the card after the user returns from the
    // entry screen.
    loadInsurance();
  }

  private void loadInsurance() {
    setLoading(true);
    // Both panels are hidden first so content from an earlier load is not shown while the new
    // request is pending.
    findViewById(R.id.insurance_card).setVisibility(View.GONE);
    findViewById(R.id.add_button_panel).setVisibility(View.GONE);

    memberApi.getInsurance(new ApiCallback<Map> () {

      @Override public void onSuccess(Map insurance) {
        setLoading(false);
        if (insurance == null) {
          findViewById(R.id.add_button_panel).setVisibility(View.VISIBLE);
        } else {
          findViewById(R.id.insurance_card).setVisibility(View.VISIBLE);
          // The empty-string prefix turns any value into a String for setText; a missing key shows
          // the text "null".
          payerNameText.setText("" + insurance.get("payer_name"));
          // Labels come from the server map, so each line reads like "label: value" in the payer's
          // own wording.
          memberIdText.setText(insurance.get("insurance_member_id_label") + ": " + insurance.get("insurance_member_id"));
          groupIdText.setText(insurance.get("insurance_group_id_label") + ": " + insurance.get("insurance_group_id"));
        }
      }

      @Override protected void onError(Throwable e) {
        setLoading(false);
        // A failed load is not treated as having no insurance: both panels stay hidden and
        // ApiCallback shows its error dialog.
      }
    });
  }
}
