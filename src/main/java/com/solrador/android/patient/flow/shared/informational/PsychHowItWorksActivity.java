/*
 * Shows the psych "how it works" screen, whose two buttons each log a topic event and open a
 * bundled HTML page in the app's HTML viewer. Its title comes from the base class, and it offers
 * no secondary action.
 */
package com.solrador.android.patient.flow.shared.informational;

import android.os.Bundle;
import android.view.View;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.ActivityLauncher;

public class PsychHowItWorksActivity extends BaseActivity {

    @Override
    protected String getTitleText() {
        return super.getTitleText();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psych_how_it_works);

        View howWeCanHelpButton = findViewById(R.id.how_we_can_help_btn);
        howWeCanHelpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The topic is tracked before the page opens, so the event is logged even if the
                // viewer fails to load.
                trackTopic("We Can Help");
                // The page comes from the app's assets folder, so it loads without a network
                // request.
                ActivityLauncher.openHtmlView(PsychHowItWorksActivity.this, "How We Can Help", "file:///android_asset/content/psych_how_we_can_help.html");
            }
        });

        View itsEffectiveButton = findViewById(R.id.its_effective_btn);
        itsEffectiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                trackTopic("It's Effective");
                ActivityLauncher.openHtmlView(PsychHowItWorksActivity.this, "Why It's Effective", "file:///android_asset/content/psych_why_its_effective.html");
            }
        });

    }


    @Override
    protected boolean isHomeEnabled() {
        return true;
    }

    @Override
    protected View.OnClickListener getSecondaryClickListener() {
        // Returning null gives this screen no secondary action.
        return null;
    }
}
