/*
 * Shows the splash layout, starts AppsFlyer tracking only in production builds and logs the device
 * details to the log file asynchronously. After a one-second delay it opens TutorialActivity,
 * forwarding this intent's extras, then finishes with a fade transition.
 */
package com.solrador.android.patient.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.solrador.android.patient.R;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.flow.onboarding.TutorialActivity;
import com.solrador.android.patient.misc.LogFile;

public class SplashScreenActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		if (BuildProperties.isProd()) {
			com.appsflyer.AppsFlyerLib.getInstance().startTracking(getApplication(), "YOUR_APPSFLYER_DEV_KEY");
		}
		// Builds one line with manufacturer, board, device, model, product and API level, for
		// example for sorting out device-specific reports.
		String params = "Device Info: Manufacturer: " + Build.MANUFACTURER
				+ ", Board: " + Build.BOARD + ", Device: " + Build.DEVICE
				+ ", Model: " + Build.MODEL + ", PRODUCT: " + Build.PRODUCT
				+ ", Android API: " + Build.VERSION.SDK_INT;
		LogFile.appendLogAsync(SplashScreenActivity.this, params);
		// The Handler binds to the thread running onCreate, so the launch runs on the UI thread
		// 1000 ms later.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Skips the launch if the user already left the splash screen during the delay.
				if (!isFinishing()) {
					Intent intent = new Intent(SplashScreenActivity.this, TutorialActivity.class);
					// The extras are forwarded so that flags given to the splash launch still
					// reach the next screen.
					Bundle extras = getIntent().getExtras();
					if (extras != null) {
						intent.putExtras(extras);
					}
					startActivity(intent);
					finish();
					// Called right after startActivity and finish so the fade replaces the default
					// transition.
					overridePendingTransition(R.anim.activity_fade_in,
							R.anim.activity_fade_out);
				}
			}
		}, 1000);
	}
}
