/*
 * Two tappable images each record a topic and then open a bundled HTML page with a matching title.
 */
package com.solrador.android.patient.flow.legacy.lactation;

import android.os.Bundle;
import android.view.View;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.ActivityLauncher;

public class WhatWeTreatLCActivity extends BaseActivity {

	@Override
	protected View.OnClickListener getNextClickListener() {
		// Gives no Next listener, because the images are the only actions wired here.
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_what_we_treat_lc);

		findViewById(R.id.momImageView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records the topic before opening the page, using the same string passed as the
				// page title.
				recordTopic("Mom Issues");
				ActivityLauncher.openHtmlView(WhatWeTreatLCActivity.this,"Mom Issues","file:///android_asset/content/lac_mom_issues.html");
			}
		});

		findViewById(R.id.babyImageView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recordTopic("Baby Issues");
				ActivityLauncher.openHtmlView(WhatWeTreatLCActivity.this,"Baby Issues","file:///android_asset/content/lac_baby_issues.html");
			}
		});

	}

	@Override
	protected boolean showsNavigationButtons() {
		return true;
	}
}
