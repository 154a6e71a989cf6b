/*
 * Requests the terms from the member API and saves the response into preferences before it
 * notifies the optional callback.
 */
package com.solrador.android.patient.misc;

import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.api.MemberApi;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.model.GetTermsResponse;

/**
 * Utility used to retrieve and store terms of service.
 */
public class TermsFetcher {
	
	public static void fetchTerms(final BaseActivity activity, final PatientPreferences prefs, MemberApi memberApi, final TermsCallback callback) {
		memberApi.getTerms(new ApiCallback<GetTermsResponse>(){
			@Override
			public void onSuccess(GetTermsResponse response) {
				prefs.setTerms(response);
				// A null callback is allowed. On error the callback is never invoked, so a caller
				// waiting on it gets no signal, and the stored terms stay as they were.
				if (callback != null) {
					callback.onComplete();
				}
			}

			@Override
			protected void onError(Throwable throwable) {
			}

			@Override
			protected String getOkText(Throwable t) {
				return null;
			}
		});
	}
}
