/*
 * Lists press-related links, each opening a page through ActivityLauncher.openHtmlView: two remote
 * web pages and one bundled asset. onCreate inflates press_tv and binds the three rows; the press
 * and media rows log a screen name before opening, and the TV row does not. A back button is
 * requested and no next action is provided.
 */
package com.solrador.android.patient.flow.shared.informational;

import android.os.Bundle;
import android.view.View;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.ActivityLauncher;

public class PressTVActivity extends BaseActivity {
  @Override protected boolean isBackButtonShown() {
    return true;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.press_tv);
    findViewById(R.id.cell_press).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        trackScreen("Press");
        ActivityLauncher.openHtmlView(PressTVActivity.this, "Press", "https://www.telehealth.example/press");
      }
    });
    findViewById(R.id.cell_appearances).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // This row opens its page without a trackScreen call, unlike the other two.
        ActivityLauncher.openHtmlView(PressTVActivity.this, "TV", "https://www.telehealth.example/tv/");
      }
    });
    findViewById(R.id.cell_media_inquiry).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        trackScreen("Media");
        ActivityLauncher.openHtmlView(PressTVActivity.this, "Media Inquiries", "file:///android_asset/content/media_inquiries.html");
      }
    });
  }

  /**
   * Returning null leaves BaseActivity without a next-button action here.
   */
  @Override protected View.OnClickListener createNextClickListener() {
    return null;
  }
}
