/*
 * Action callback that opens the create-account screen from the activity it was built with, each
 * time onAction fires.
 */
package com.solrador.android.patient.misc;

import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.widget.ActionCallback;

final class CreateAccountAction implements ActionCallback {
		final BaseActivity activity;
		CreateAccountAction(BaseActivity activity) {
			this.activity = activity;
		}

		@Override public void onAction() {
			ActivityLauncher.openCreateAccount(activity);
		}
	}
