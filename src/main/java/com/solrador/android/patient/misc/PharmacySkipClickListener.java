/*
 * Click listener that shows the pharmacy skip dialog through ActivityLauncher, passing the
 * activity and patient preferences captured at construction; the clicked view is not used.
 */
package com.solrador.android.patient.misc;

import android.view.View;

import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.di.PatientPreferences;

final class PharmacySkipClickListener implements View.OnClickListener {
		final BaseActivity activity;
		final PatientPreferences prefs;
		PharmacySkipClickListener(BaseActivity activity, PatientPreferences prefs) {
			this.activity = activity;
			this.prefs = prefs;
		}

		@Override public void onClick(View v) {
			ActivityLauncher.showPharmacySkipDialog(activity, prefs);
		}
	}
