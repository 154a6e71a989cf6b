/*
 * Action callback that opens the meet-us screen and, when finishWhenDone is set, then finishes the
 * calling activity so it is removed from the back stack.
 */
package com.solrador.android.patient.misc;

import android.app.Activity;

import com.solrador.android.patient.widget.ActionCallback;

final class OpenMeetUsAction implements ActionCallback {
		final Activity activity;
		final boolean finishWhenDone;
		OpenMeetUsAction(Activity activity, boolean finishWhenDone) {
			this.activity = activity;
			this.finishWhenDone = finishWhenDone;
		}

		@Override public void onAction() {
      ActivityLauncher.openMeetUs(activity);
			if(finishWhenDone) {
				activity.finish();
			}
		}
	}
