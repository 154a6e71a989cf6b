/*
 * Action callback that reopens the home screen through ActivityLauncher.openHomeCleared using the
 * context captured at construction.
 */
package com.solrador.android.patient.misc;

import android.content.Context;

import com.solrador.android.patient.widget.ActionCallback;

final class OpenHomeClearedAction implements ActionCallback {
		final Context context;
		OpenHomeClearedAction(Context context) {
			this.context = context;
		}

		@Override public void onAction() {
			ActivityLauncher.openHomeCleared(context);
		}
	}
