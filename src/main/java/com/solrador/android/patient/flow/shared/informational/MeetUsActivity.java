/*
 * Presents a hub screen that links to other informational screens and pages. onCreate binds each
 * row to an ActivityLauncher call: some open dedicated activities and others call openHtmlView
 * with a web or asset URL. The press, blog and FAQ rows log a screen name first. The next button
 * is labelled Help and opens the help screen, and the back key goes home instead of returning to
 * the previous screen.
 */
package com.solrador.android.patient.flow.shared.informational;

import android.os.Bundle;
import android.view.View;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.ActivityLauncher;

public class MeetUsActivity extends BaseActivity {
  @Override protected boolean isBackButtonShown() {
    return true;
  }

  /**
   * Replaces the default back behaviour, so pressing back here always opens home rather than
   * finishing to whatever screen launched this one.
   */
  @Override public void onBackPressed() {
    ActivityLauncher.openHome(this, null);
  }

  /**
   * Label for the next button, whose action comes from createNextClickListener below.
   */
  @Override protected String getNextButtonLabel() {
    return "Help";
  }

  @Override protected String getTitleText() {
    return getTitle().toString();
  }

  /**
   * Each row is looked up in the meet_us layout right after setContentView; a missing id would
   * make its setOnClickListener call throw.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.meet_us);
    findViewById(R.id.cell_provider_roster).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ActivityLauncher.openMeetProviders(MeetUsActivity.this, null, false);
      }
    });
    findViewById(R.id.cell_how_it_works).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ActivityLauncher.openHowItWorks(MeetUsActivity.this);
      }
    });
    findViewById(R.id.cell_press_media).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        trackScreen("Press & Media");
        ActivityLauncher.openPressTv(MeetUsActivity.this);
      }
    });
    findViewById(R.id.cell_about_us).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ActivityLauncher.openAboutDod(MeetUsActivity.this);
      }
    });
    findViewById(R.id.blog).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        trackScreen("Blog");
        ActivityLauncher.openHtmlView(MeetUsActivity.this, "Our Blog", "https://www.telehealth.example/blog");
      }
    });
    findViewById(R.id.cell_faq).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        trackScreen("FAQ");
        ActivityLauncher.openHtmlView(MeetUsActivity.this, "FAQ", "file:///android_asset/content/faq.html");
      }
    });
  }

  /**
   * Unlike HowItWorksActivity and PressTVActivity, which return null, this returns a real
   * listener, so the Help button has an action.
   */
  @Override protected View.OnClickListener createNextClickListener() {
    return new View.OnClickListener() {
      @Override public void onClick(View v) {
        ActivityLauncher.openHelp(MeetUsActivity.this);
      }
    };
  }
}
