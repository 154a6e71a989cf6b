/*
 * Shows a pediatric topics menu in which each of five buttons logs the tap twice before opening a
 * bundled HTML page in a viewer. The first log goes through the activity's own trackAction and the
 * second is a server event sent via ServerRequests. Every listener repeats the same three steps in
 * the same order and differs only in its label and asset path.
 */
package com.solrador.android.patient.flow.shared.informational;

import android.os.Bundle;
import android.view.View;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ServerRequests;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.ActivityLauncher;

public class WhatWeTreatPedsActivity extends BaseActivity {

    /**
     * Supplies no nav click listener of its own, so whatever the base class does with a null
     * listener decides how the nav button behaves here.
     */
    @Override
    protected View.OnClickListener createNavListener() {
        return null;
    }

    @Override
    protected boolean isNavEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below; the layout has to contain
        // all five IDs or the setOnClickListener call on that lookup throws.
        this.setContentView(R.layout.activity_what_we_treat_peds);

        findViewById(R.id.allergies).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackAction("Allergies");
                ServerRequests.sendEvent(WhatWeTreatPedsActivity.this, "Allergies");
                ActivityLauncher.openHtmlView(WhatWeTreatPedsActivity.this, "Allergies", "file:///android_asset/content/allergies.html");
            }
        });

        findViewById(R.id.btn_child_coldflu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackAction("Child Cold & Flu");
                ServerRequests.sendEvent(WhatWeTreatPedsActivity.this, "Child Cold & Flu");
                ActivityLauncher.openHtmlView(WhatWeTreatPedsActivity.this, "Child Cold & Flu", "file:///android_asset/content/ped_cough_cold_flu.html");
            }
        });

        findViewById(R.id.btn_pediatric_triage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackAction("Pediatric Triage");
                ServerRequests.sendEvent(WhatWeTreatPedsActivity.this, "Pediatric Triage");
                ActivityLauncher.openHtmlView(WhatWeTreatPedsActivity.this, "Pediatric Triage", "file:///android_asset/content/ped_triage.html");
            }
        });

        findViewById(R.id.btn_rashes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackAction("Rashes");
                ServerRequests.sendEvent(WhatWeTreatPedsActivity.this, "Rashes");
                ActivityLauncher.openHtmlView(WhatWeTreatPedsActivity.this, "Rashes", "file:///android_asset/content/ped_skin_conditions.html");
            }
        });

        findViewById(R.id.btn_dont_treat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracked and server event name "Ped Don't Treat" differs from the "What we
                // don't treat" label passed to the viewer, so analytics queries for this button
                // must use the former.
                trackAction("Ped Don't Treat");
                ServerRequests.sendEvent(WhatWeTreatPedsActivity.this, "Ped Don't Treat");
                ActivityLauncher.openHtmlView(WhatWeTreatPedsActivity.this, "What we don't treat", "file:///android_asset/content/ped_dont_treat.html");
            }
        });
    }
}
