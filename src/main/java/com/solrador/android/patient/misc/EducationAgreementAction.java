/*
 * Action callback that opens the member agreement screen with the education agreement type and,
 * when built with finishWhenDone set, finishes the calling activity right after starting it.
 */
package com.solrador.android.patient.misc;

import android.app.Activity;

import com.solrador.android.patient.model.AgreementType;
import com.solrador.android.patient.widget.ActionCallback;

final class EducationAgreementAction implements ActionCallback {
		final Activity activity;
		final boolean finishWhenDone;
		EducationAgreementAction(Activity activity, boolean finishWhenDone) {
			this.activity = activity;
			this.finishWhenDone = finishWhenDone;
		}

		@Override public void onAction() {
      ActivityLauncher.openMemberEducationAgreement(activity, AgreementType.EDUCATION);
			if(finishWhenDone) {
				activity.finish();
			}
		}
	}
