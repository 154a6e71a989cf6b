/*
 * Synchronous counterpart of ApiClient: call() builds the same api_version-stamped payload and
 * cookie and CSRF headers, invokes the JSON-RPC method on the calling thread and returns the
 * converted result. On failure it logs the error, logs the user out on code 1000 and tracks other
 * RPC codes in Mixpanel. It then rethrows the original throwable unchanged, so callers see the
 * exception type the RPC client produced.
 */
package com.solrador.android.patient.api;

import android.content.Context;
import android.text.TextUtils;

import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.di.JsonModule;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.LogFile;
import com.solrador.android.patient.misc.LogoutHelper;
import com.googlecode.jsonrpc4j.JsonRpcClientException;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class RpcClient {

	private final Context context;

	private final SessionManager session;

	private final PatientPreferences auth;

	private final JsonRpcHttpClient rpcClient;

	private MixpanelAPI mixpanel;

	public RpcClient(Context context, SessionManager session, PatientPreferences auth,
			MixpanelAPI mixpanel) throws MalformedURLException {
		this.context = context;
		this.session = session;
		this.auth = auth;

		// The constructor declares MalformedURLException, which ApiClientCreator catches and turns
		// into null.
		this.rpcClient = new JsonRpcHttpClient(new JsonModule().getMapper(), new URL(BuildProperties.getJsonUrl()), new HashMap<String, String>());
		this.mixpanel = mixpanel;
	}

	/**
	 * Blocks on network I/O, so it must run off the main thread; cls fixes both the response
	 * conversion and the return type T.
	 */
	public <T> T call(final String method, final Class<T> cls, Object args) {
		final Object payload;

		if (args == null) {
			// If we're passing nothing in, just add the API version!
			Map<String, Object> m = new HashMap<String, Object>();

			m.put("api_version", 7);
			payload = m;

		} else if (args instanceof Map) {
			// If that map doesn't have the API version, add it.
			@SuppressWarnings("unchecked")
			Map<String, Object> m = (Map<String, Object>) args;

			// As in ApiClient, the caller's map is modified in place unless it already holds
			// api_version.
			if (!m.containsKey("api_version")) {
				m.put("api_version", 7);
			}
			payload = m;

		} else {
			// Otherwise, it must be an object that we can't (and shouldn't)
			// modify.
			payload = args;
		}

		LogFile.appendLogAsync(context, "Calling " + method);

		final HashMap<String, String> headers = new HashMap<String, String>();

		String sid = session.getSessionId();
		String csrfToken = session.getCsrfToken();

		if (!TextUtils.isEmpty(sid)) {
			headers.put("Cookie", "csrftoken=" + csrfToken + "; sessionid=" + sid);
		} else {
			headers.put("Cookie", "csrftoken=" + csrfToken);
		}
		headers.put("X-CSRFToken", csrfToken);
		headers.put("Referer", BuildProperties.getBaseUrl());

		try {
			return this.rpcClient.invoke(method, payload, cls, headers);

		} catch (Throwable failure) {

			LogFile.appendLogAsync(context, "Error while calling " + method + ", Error Message = " + failure);

			if (failure instanceof JsonRpcClientException) {
				JsonRpcClientException e = (JsonRpcClientException) failure;

				if (e.getCode() == 1000) {
					// Force log out.
					LogoutHelper.logout(context, session, auth);
				} else {
					// Every RPC error other than 1000 is tracked here; there is no OK-text check
					// as in ApiClient.
					AnalyticsUtils.trackEvent(mixpanel, "ERROR", AnalyticsUtils.keyValueProperties("API", method,
							"CODE", String.valueOf(e.getCode())));
				}
			}

			// Rethrow the original failure.
			throw RpcClient.<RuntimeException>rethrow(failure);

		}
	}

	// Throws the given throwable unchanged, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Casting to the unchecked type parameter lets a checked exception escape without a throws
		// clause; the RuntimeException return type only lets the caller write throw, and no value
		// is ever returned.
		throw (T) thrown;
	}
}
