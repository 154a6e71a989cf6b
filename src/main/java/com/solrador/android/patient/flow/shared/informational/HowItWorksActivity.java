/*
 * Shows an informational screen whose rows each open an HTML page through
 * ActivityLauncher.openHtmlView. onCreate inflates the how_it_works layout and then attaches a
 * click listener to each row. Most rows load a page bundled under android_asset, while the pricing
 * row builds a server URL and also reports an event. Most rows log a screen name through
 * trackScreen before opening their page.
 */
package com.solrador.android.patient.flow.shared.informational;

import android.os.Bundle;
import android.view.View;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ServerRequests;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.misc.ActivityLauncher;

public class HowItWorksActivity extends BaseActivity {
  /**
   * Returning true asks BaseActivity to show a back button on this screen.
   */
  @Override protected boolean isBackButtonShown() {
    return true;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before the findViewById calls below, or each lookup returns null and
    // setOnClickListener throws.
    setContentView(R.layout.how_it_works);
    // The video-visit row is the only row here that opens its page without calling trackScreen
    // first.
    findViewById(R.id.youtube_what_is_telehealth).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ActivityLauncher.openHtmlView(HowItWorksActivity.this, "What is a Video Visit?",
            "file:///android_asset/content/what_is_a_video_visit.html");
      }
    });
    findViewById(R.id.cell_first_visit).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        trackScreen("User Guide");
        ActivityLauncher.openHtmlView(HowItWorksActivity.this, "New User's Guide",
            "file:///android_asset/content/new_users_guide.html");
      }
    });
    findViewById(R.id.cell_prepare_for_visit).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Passes the same screen label as the first-visit row, so trackScreen cannot tell the two
        // guide pages apart.
        trackScreen("User Guide");
        ActivityLauncher.openHtmlView(HowItWorksActivity.this, "Prepare for Your Video Visit",
            "file:///android_asset/content/prepare_for_your_visit.html");
      }
    });
    findViewById(R.id.cell_screening_training).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        trackScreen("Selection");
        ActivityLauncher.openHtmlView(HowItWorksActivity.this, "Screening & Training",
            "file:///android_asset/content/screening_and_training.html");
      }
    });
    findViewById(R.id.cell_quality_and_oversight).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        trackScreen("Oversight");
        ActivityLauncher.openHtmlView(HowItWorksActivity.this, "Quality & Oversight",
            "file:///android_asset/content/quality_and_oversight.html");
      }
    });
    findViewById(R.id.product_pricing).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        trackScreen("Pricing");
        // Pricing is the only row that also calls ServerRequests.sendEvent, and it does so before
        // the page opens.
        ServerRequests.sendEvent(HowItWorksActivity.this, "Pricing");
        ActivityLauncher.openHtmlView(HowItWorksActivity.this, "Pricing",
            BuildProperties.getBaseUrl() + "/marketing/pricing/");
      }
    });
  }

  /**
   * Uses the activity's own title as the header text.
   */
  @Override protected String getTitleText() {
    return getTitle().toString();
  }

  /**
   * Returning null gives BaseActivity no next-button action for this screen.
   */
  @Override protected View.OnClickListener createNextClickListener() {
    return null;
  }
}
