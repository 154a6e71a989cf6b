/*
 * Acts as a hub screen whose rows each open another screen: visit notes, the question list,
 * documents, the favorites list and the pharmacy list. The row views are looked up once in
 * onCreate. The same click listeners are attached there and again on every onResume through
 * refreshViews. Only the messages and documents rows send an analytics event, each tagged with the
 * My Health flow. The pharmacy row first records MY_HEALTH as the current flow in preferences.
 */
package com.solrador.android.patient.flow.healthmgmt;

import android.os.Bundle;
import android.view.View;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;

public class MyHealthActivity extends BaseActivity {
    private View medicalQuestionsRow;
    private View messagesRow;
    private View documentsRow;
    private View psychRow;
    private View flowRow;

    @Override
    protected String getScreenTitle() {
        // Uses the activity's own title as the screen title.
        return getTitle().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All five row ids must exist in activity_health, because each bind method calls
        // setOnClickListener on its row.
        setContentView(R.layout.activity_health);
        medicalQuestionsRow = findViewById(R.id.medical_questions_row);
        messagesRow = findViewById(R.id.messages_row);
        documentsRow = findViewById(R.id.documents_row);
        psychRow = findViewById(R.id.psych_row);
        flowRow = findViewById(R.id.flow_row);

        bindFirstRow();
        bindMessagesRow();
        bindDocumentsRow();
        bindPsychRow();
        bindFlowRow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshViews();
    }

    /**
     * Binds the rows again when the screen returns.
     */
    private void refreshViews() {
        // Each bind replaces the row's listener with an equivalent new one, so rebinding leaves
        // behavior unchanged.
        bindFirstRow();
        bindMessagesRow();
        bindDocumentsRow();
        bindPsychRow();
        bindFlowRow();
    }

    private void bindPsychRow() {
        psychRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.openFavoritesList(MyHealthActivity.this);
            }
        });
    }

    private void bindFlowRow() {
        flowRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flow is recorded, with mixpanel passed along, before the pharmacy list
                // opens.
                preferences.setCurrentFlow(FlowHelper.Flow.MY_HEALTH, mixpanel);
                ActivityLauncher.openPharmacyList(MyHealthActivity.this);
            }
        });
    }

    private void bindFirstRow() {
        medicalQuestionsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This row opens the visit notes list.
                ActivityLauncher.openVisitNotesList(MyHealthActivity.this);
            }
        });
    }

    private void bindMessagesRow() {
        messagesRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.trackEvent(mixpanel, "MESSAGES", AnalyticsUtils.keyValueProperty("Flow", "My Health"));
                ActivityLauncher.openMedicalQuestionsList(MyHealthActivity.this);
            }
        });
    }

    private void bindDocumentsRow() {
        documentsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.trackEvent(mixpanel, "DOCUMENTS", AnalyticsUtils.keyValueProperty("Flow", "My Health"));
                ActivityLauncher.openDocumentsList(MyHealthActivity.this);
            }
        });
    }

    @Override
    protected View.OnClickListener getActionListener() {
        // No listener is supplied even though hasActionButton returns true.
        return null;
    }

    @Override
    protected boolean hasActionButton() {
        return true;
    }
}
