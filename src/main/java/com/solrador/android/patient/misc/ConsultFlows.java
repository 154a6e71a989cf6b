/*
 * Starts consultation paths. The question flow marks the messages flow as current, logs an event
 * and opens the question screen. startPsychCall loads a provider bio and completes login with it.
 * sendRequest submits a medical question and, on success, clears the saved draft and shows a
 * thank-you dialog. Both network methods clear the activity's loading state in their success and
 * error callbacks.
 */
package com.solrador.android.patient.misc;

import android.content.Context;
import android.os.Bundle;

import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.api.MemberApi;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.model.DoctorBio;
import com.solrador.android.patient.model.MedicalQuestion;
import com.solrador.android.patient.widget.ActionCallback;
import com.googlecode.jsonrpc4j.JsonRpcClientException;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

public class ConsultFlows {

	public static void startAskQuestionFlow(Context context, PatientPreferences prefs, MixpanelAPI mixpanel, String source) {
		prefs.setCurrentFlow(FlowHelper.Flow.MESSAGES, mixpanel);
		// The caller's source string is recorded as the FLOW property, while TYPE is always
		// Medical.
		AnalyticsUtils.trackEvent(mixpanel, "ASK A QUESTION", AnalyticsUtils.keyValueProperties("FLOW", source, "TYPE", "Medical"));
    ActivityLauncher.openAskMedicalQuestion(context);
	}

	public static void startPsychCall(final BaseActivity activity, MemberApi api, final PatientPreferences prefs, final MixpanelAPI mixpanel, int providerId) {
		// Loading is switched on here and cleared in both callbacks below.
		activity.setLoading(true);
		api.getProviderBio(providerId, CallType.PSYCH, new ApiCallback<DoctorBio>(){
			@Override
			public void onSuccess(DoctorBio bio) {
			  activity.setLoading(false);
        Bundle params = new Bundle();
				// Login is completed with the provider type id, provider type, name and
				// psychiatrist flag taken from the bio.
				LoginHelper.completeLogin(bio.getProvider_type_id(), bio.getProviderType(), bio.getName(), bio.isIs_psychiatrist(), activity, prefs, mixpanel);
			}
			@Override
			protected void onError(Throwable throwable) {
			  // On error only loading is reset; no login happens.
			  activity.setLoading(false);
			}
		});
	}
	
	public static void sendRequest(final BaseActivity activity, MemberApi api, final PatientPreferences prefs, String content, String imagePath, final MixpanelAPI mixpanel) {
		// This method clears loading in both callbacks but never switches it on.
		api.createMedicalQuestion(content, imagePath, new ApiCallback<MedicalQuestion>(){

			@Override
			public void onSuccess(MedicalQuestion question) {
				activity.setLoading(false);
				AnalyticsUtils.trackEvent(mixpanel, "QUESTION SENT", AnalyticsUtils.keyValueProperties("TYPE", "Medical"));
				// The draft text and picture are cleared only after the server accepts the
				// question, so a failed send keeps the draft.
				prefs.setMedicalQuestionContent(null);
				prefs.setMedicalQuestionPic(null);
				DialogHelper.showDialogWithActions(activity, "THANKS!", "Our team will reply to your message soon.", "Done", null,
					new ActionCallback() {
						@Override
						public void onAction() {

              // Done opens home, then the question list, and then finishes this activity.
              ActivityLauncher.openHomeCleared(activity);
              ActivityLauncher.openMedicalQuestionsList(activity);
							activity.finish();
							
						}
					},
					null, false, null);
			}

			@Override
			public void onError(Throwable throwable) {
				activity.setLoading(false);
        // Only JSON-RPC errors with code 15004 are tracked, as QUESTION LIMIT MET; every other
        // error only clears loading.
        if(throwable instanceof JsonRpcClientException) {
          JsonRpcClientException ex = (JsonRpcClientException)throwable;
          if(ex.getCode()==15004) {
            AnalyticsUtils.trackEvent(mixpanel, "QUESTION LIMIT MET", AnalyticsUtils.keyValueProperties("TYPE", "Medical"));
          }
        }
			}
		});
	}
}
