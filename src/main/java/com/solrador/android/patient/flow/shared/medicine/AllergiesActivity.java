/*
 * Collects the patient's allergies as free-text rows during an intake flow and restores any list
 * saved in FlowStateStore under the flow key when the screen is created. Each row is held both in
 * allergyContainer for display and in allergyRows for reading back, and addAllergyRow keeps the
 * two in step. The forward nav button and the back button both run saveAllergies, which keeps only
 * non-empty entries, records a count or "skip" analytics event and writes the list back. Forward
 * then picks the next screen from the current flow, while back ends the flow first.
 */
package com.solrador.android.patient.flow.shared.medicine;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.flow.visitation.intake.PurposeOfVisitActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AllergyInputView;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.EditTextHelper;
import com.google.api.client.repackaged.com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

public class AllergiesActivity extends FlowProgressActivity {
    private LinearLayout allergyContainer;
    private View addButton;
    /**
     * Raw list of AllergyInputView rows in on-screen order; index i lines up with the i-th
     * restored allergy in onCreate, and every read casts back to AllergyInputView.
     */
    List allergyRows = new ArrayList<>();

    @Override
    protected boolean shouldShowProgress() {
        return true;
    }

    @Override
    protected int getCurrentStepIndex() {
        // Reports the position of the PurposeOfVisitActivity step rather than a step of its own,
        // so the progress bar matches that screen; indexOf gives -1 if that name is not in
        // flowSteps.
        return flowSteps.indexOf(PurposeOfVisitActivity.class.getSimpleName());
    }

    @Override
    protected String getScreenTitle() {
        return getTitle().toString();
    }

    @Override
    public void onBackPressed() {
        // Saving runs before finishFlow and super.onBackPressed so the typed entries are stored
        // while the rows still hold them.
        saveAllergies();
        finishFlow();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_medformlist);

        allergyContainer = (LinearLayout) findViewById(R.id.allergies);
        addButton = findViewById(R.id.snlwt_medaddbtn);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // only add a new allergy row if there isn't currently an empty one
                boolean isOkayToAddNewRow =true;
                // Every row is scanned, and a single blank one blocks adding, so repeated taps
                // cannot stack extra blank rows.
                for (Object allergyRow : allergyRows) {
                    if (Strings.isNullOrEmpty(((AllergyInputView) allergyRow).getAllergyTextView().getText().toString())) {
                        isOkayToAddNewRow = false;
                    }
                }
                if (isOkayToAddNewRow) {
                    addAllergyRow();
                }
            }
        });
        // A null result means nothing is stored yet for this flow key, and it is treated as an
        // empty list.
        List allergies = FlowStateStore.getAllergies(getFlowKey());
        if (allergies == null) {
            allergies = new ArrayList<String>();
        }

        // Creates max(stored count, 2) rows: 0 or 1 saved allergies give 2 rows and 3 give 3, so
        // the fill loop below never indexes past allergyRows.
        for (int i=0; i<allergies.size() || i < 2; i++) {
            addAllergyRow();
        }

        for (int i = 0; i < allergies.size(); i++) {
            AllergyInputView mainAllergyInputView = (AllergyInputView) allergyRows.get(i);
            String allergy = (String) allergies.get(i);
            mainAllergyInputView.getAllergyTextView().setText(allergy);
        }
    }

    @Override
    protected View.OnClickListener createNavListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                proceed();
            }
        };
    }

    /**
     * Appends one allergy input row and registers its text field with
     * EditTextHelper.
     */
    final void addAllergyRow() {
        AllergyInputView mainAllergyInputView = new AllergyInputView(this);
        allergyRows.add(mainAllergyInputView);
        allergyContainer.addView(mainAllergyInputView);
        EditTextHelper.attach(this, mainAllergyInputView.getAllergyTextView());
    }

    final void proceed() {
        // All fields are optional
        saveAllergies();
        // saveAllergies cannot refuse, so the next screen always opens.
        goToNextScreen();
    }

    @Override
    protected String getEmptyMessage() {
        // Returns the undo message as soon as any row has text, and returns the empty-medication
        // message only when all rows are blank or there are none.
        for (Object row : allergyRows) {
            String inputValue = ((AllergyInputView) row).getAllergyTextView().getText().toString();

            if (!Strings.isNullOrEmpty(inputValue)) {
                return getResources().getString(R.string.error_view_medformlist_undo);
            }
        }

        return getResources().getString(R.string.error_view_medformlist_empty_medication);
    }

    private void goToNextScreen() {
        // PSYCH and PSYCH_LOGGED_IN open the symptoms/conditions screen with "conditions"; every
        // other flow opens it with "symptoms".
        switch (FlowStateStore.getCurrentFlow()) {
            case PSYCH:
            case PSYCH_LOGGED_IN: {
                ActivityLauncher.openSymptomsConditions(this, "conditions");
                break;
            }

            default: {
                ActivityLauncher.openSymptomsConditions(this, "symptoms");
                break;
            }
        }
    }

    @Override
    protected boolean isNavEnabled() {
        return true;
    }

    private void saveAllergies() {
        List allergies = new ArrayList<String>();

        for (Object row : allergyRows) {
            AllergyInputView v = (AllergyInputView) row;
            String allergy = v.getAllergyTextView().getText().toString();

            // Blank rows are dropped, so the stored list holds only typed entries in row order,
            // with any duplicates kept.
            if (!Strings.isNullOrEmpty(allergy)) {
                allergies.add(allergy);
            }
        }
        String actionValue;
        // Analytics gets the number of saved entries, for example "2" when two of three rows are
        // filled, or "skip" when none are.
        if (allergies.size() > 0)
            actionValue = Integer.toString(allergies.size());
        else
            actionValue = "skip";

        AnalyticsUtils.trackEvent(eventType, getScreenName(), AnalyticsUtils.actionProperty(actionValue));
        // The list goes to FlowStateStore under the same flow key that onCreate reads from, and it
        // is empty if every row was blank.
        FlowStateStore.setAllergies(allergies, getFlowKey());
    }
}
