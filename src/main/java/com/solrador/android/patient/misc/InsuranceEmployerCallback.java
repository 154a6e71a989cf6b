/*
 * API callback for an employer id lookup. It clears the activity's loading state and opens the
 * employer result screen with the ids it receives, passing the two flags through unchanged.
 */
package com.solrador.android.patient.misc;

import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.BaseActivity;

final class InsuranceEmployerCallback extends ApiCallback<Integer[]> {
		final BaseActivity activity;
		final boolean flagOne;
		final boolean flagTwo;
		InsuranceEmployerCallback(BaseActivity activity, boolean flagOne, boolean flagTwo) {
			this.activity = activity;
			this.flagOne = flagOne;
			this.flagTwo = flagTwo;
		}

		@Override public void onSuccess(Integer[] employerIds) {
			// Loading is cleared before the next screen opens, on both the success and the error
			// path.
			activity.setLoading(false);
			ActivityLauncher.openInsuranceEmployerResult(activity, employerIds, flagOne, flagTwo);
		}

    // open the results anyway, with an empty employer list, when loading fails
    @Override protected void onError(Throwable error) {
      activity.setLoading(false);
      ActivityLauncher.openInsuranceEmployerResult(activity, new Integer[]{}, flagOne, flagTwo);
    }
	}
