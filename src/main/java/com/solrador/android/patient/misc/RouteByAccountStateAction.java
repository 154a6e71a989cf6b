/*
 * Action callback that clears the selected pharmacy, then either sends the user to the address
 * screen or routes by account state.
 */
package com.solrador.android.patient.misc;

import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.widget.ActionCallback;

final class RouteByAccountStateAction implements ActionCallback {
		final PatientPreferences prefs;
		final BaseActivity activity;
		RouteByAccountStateAction(PatientPreferences prefs, BaseActivity activity) {
			this.prefs = prefs;
			this.activity = activity;
		}

		@Override public void onAction() {
			// The reset to 0 happens before either branch, so both paths start with no pharmacy
			// selected.
			prefs.setSelectedPharmacyId(0);
			// The address screen opens only when no address is stored and the region is known; an
			// unknown region skips it even when no address is stored.
			if(!prefs.isAddressAdded() && !prefs.isRegionUnknown()) {
				ActivityLauncher.openMyAddress(activity);
			} else {
				ActivityLauncher.routeByAccountState(activity, prefs);
			}
		}
	}
