/*
 * Help screen of four rows; each tap logs a screen name through trackScreen and then opens an HTML
 * view with a title and a page address. The mission and privacy rows load pages bundled in the
 * app's assets, while the medical board and team rows load remote web pages.
 */
package com.solrador.android.patient.flow.help;

import android.os.Bundle;
import android.view.View;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.ActivityLauncher;

public class AboutDODActivity extends BaseActivity {
    @Override protected String getTitleText() { return getTitle().toString();}
    @Override protected boolean showsBackButton() {return true;}
    @Override protected View.OnClickListener getNavigationListener() {return null;}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_dod);
        // Each listener logs first and then launches, so the tracked event is recorded on every
        // tap even if the page fails to load.
        findViewById(R.id.mission_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackScreen("Mission");
                ActivityLauncher.openHtmlView(AboutDODActivity.this, "Our Mission", "file:///android_asset/content/our_mission.html");
            }
        });
        findViewById(R.id.medical_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackScreen("Medical Board");
                // Remote page, unlike the asset-backed rows, so it depends on connectivity.
                ActivityLauncher.openHtmlView(AboutDODActivity.this, "Medical Board", "https://www.clinic-app.example/our-medical-board/");
            }
        });
        findViewById(R.id.team_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackScreen("Team");
                ActivityLauncher.openHtmlView(AboutDODActivity.this, "Team", "https://www.clinic-app.example/our-team/");
            }
        });
        findViewById(R.id.privacy_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackScreen("Privacy");
                ActivityLauncher.openHtmlView(AboutDODActivity.this, "Privacy", "file:///android_asset/content/privacy.html");
            }
        });
    }
}
