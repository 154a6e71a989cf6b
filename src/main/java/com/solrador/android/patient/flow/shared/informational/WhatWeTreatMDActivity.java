/*
 * Presents a menu screen whose buttons each pass control to another screen through
 * ActivityLauncher, and nothing is kept here between clicks. One button, the don't-treat entry,
 * also records its topic both locally and on the server before it opens a bundled HTML page. The
 * screen is navigable and has no header action.
 */
package com.solrador.android.patient.flow.shared.informational;

import android.os.Bundle;
import android.view.View;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ServerRequests;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.ActivityLauncher;

public class WhatWeTreatMDActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_what_we_treat_md);

        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityLauncher.openHomeCleared(WhatWeTreatMDActivity.this);
            }
        });

        findViewById(R.id.btn_want).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityLauncher.openCreateAccount(WhatWeTreatMDActivity.this);
            }
        });

        findViewById(R.id.btn_assitant).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityLauncher.openAskMedicalQuestion(WhatWeTreatMDActivity.this);
            }
        });

        findViewById(R.id.btn_insurance).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityLauncher.openEnterInsurance(WhatWeTreatMDActivity.this);
            }
        });

        findViewById(R.id.btn_child).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityLauncher.openAddChild(WhatWeTreatMDActivity.this);
            }
        });

        findViewById(R.id.btn_health_sys).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityLauncher.openOrganizationByLocation(WhatWeTreatMDActivity.this);
            }
        });

        findViewById(R.id.btn_consultation).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This button goes through routeAfterSignIn instead of naming a screen, so that
                // method decides where it leads.
                ActivityLauncher.routeAfterSignIn(WhatWeTreatMDActivity.this);
            }
        });

        findViewById(R.id.btn_quick_answer).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityLauncher.openTakeInsurance(WhatWeTreatMDActivity.this);
            }
        });

        findViewById(R.id.btn_doctor).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityLauncher.openReferral(WhatWeTreatMDActivity.this);
            }
        });

        findViewById(R.id.btn_incompetent).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same topic string goes to both trackTopic and the server event, so the two
                // records match.
                String dontTreatTopic = "Don't Treat";
                trackTopic(dontTreatTopic);
                ServerRequests.sendEvent(WhatWeTreatMDActivity.this, dontTreatTopic);

                // The page is read from the app's bundled assets through a file URL, so it needs
                // no network.
                ActivityLauncher.openHtmlView(WhatWeTreatMDActivity.this, "What we don't treat", "file:///android_asset/content/what_we_dont_treat.html");
            }
        });

    }

    @Override
    protected View.OnClickListener getActionClickListener() {
        // No header action is offered, so the base class receives null instead of a listener.
        return null;
    }

    @Override
    protected boolean isNavigable() {
        return true;
    }
}
