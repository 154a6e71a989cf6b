/*
 * Runs one JSON-RPC method call off the main thread and hands the outcome to an ApiCallback.
 * call() first adds an api_version of 7 to the arguments. An AsyncTask then checks connectivity,
 * attaches the stored session id and CSRF token, and invokes the JsonRpcHttpClient. Back on the
 * main thread, error code 1000 logs the user out, other failures go to deliverError, and a result
 * goes to deliverSuccess; nothing is delivered while an Activity context is finishing.
 */
package com.solrador.android.patient.api;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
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

public class ApiClient {

    final Context context;

    final MixpanelAPI mixpanel;

    final JsonRpcHttpClient rpcClient;

    final SessionManager session;

    final PatientPreferences auth;

    /**
     * Builds every dependency from the context; a malformed JSON URL from BuildProperties is
     * rethrown unchecked, so construction either fully succeeds or throws.
     */
    private ApiClient(Context context) {
        try {
            this.rpcClient = new JsonRpcHttpClient(new JsonModule().getMapper(), new URL(BuildProperties.getJsonUrl()), new HashMap<String, String>());
        } catch (MalformedURLException e) {
            throw new RuntimeException("Unable to get the correct Example server url.", e);
        }

        // Create a session manager that lets us store this session
        this.session = SessionManager.create(context);
        this.auth = PatientPreferences.create(context);
        this.context = context;
        this.mixpanel = MixpanelAPI.getInstance(context, BuildProperties.getApiKey(auth));
    }

    public static ApiClient create(Context c) {
        return new ApiClient(c);
    }

    /**
     * Returns at once; the outcome reaches callback later on the main thread. cls is the type the
     * response is converted to and is passed unchanged to the RPC client.
     */
    public void call(final String method, Object args, final Class cls, final ApiCallback callback) {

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
            
            // The caller's map itself is changed: passing {"id": 5} leaves it as {"id": 5,
            // "api_version": 7}, while a map that already holds api_version keeps its own value.
            if (!m.containsKey("api_version")) {
                m.put("api_version", 7);
            }
            payload = m;

        } else {
            // Otherwise, it must be an object that we can't (and shouldn't) modify.
            payload = args;
        }

        LogFile.appendLogAsync(context, "Calling " + method);

        // Created once per call but filled inside doInBackground, so the headers carry the session
        // state at the moment the request runs, not when call() was made.
        final HashMap<String, String> headers = new HashMap<String, String>();

        new AsyncTask<Void, Void, Void>() {
            private Object result;
            private Throwable failure;

            @Override
            protected Void doInBackground(Void... params) {
                //Check to make sure we have a network connectivity
                ConnectivityManager cm =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                // A missing or disconnected network becomes a JsonRpcClientException with code
                // -100, so it takes the same path as a server error: tracked as CODE "-100" and
                // passed to deliverError, where its message has no colon and is shown in full.
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if(activeNetwork != null) {
                    if (!activeNetwork.isConnected()) {
                        failure = new JsonRpcClientException(-100, "No network. Please check your network connection and try again", null);
                        return null;
                    }
                } else {
                    failure = new JsonRpcClientException(-100, "No network. Please check your network connection and try again", null);
                    return null;
                }


                try {
                    // Get the session id and stick in in the header
                    String sid = session.getSessionId();
                    String csrfToken = session.getCsrfToken();

                    // With session id "abc" and token "t1" the cookie is "csrftoken=t1;
                    // sessionid=abc"; without a session id only the CSRF cookie is sent, and the
                    // token is repeated in X-CSRFToken.
                    if (!TextUtils.isEmpty(sid)) {
                        headers.put("Cookie", "csrftoken=" + csrfToken + "; sessionid=" + sid);
                    } else {
                        headers.put("Cookie", "csrftoken=" + csrfToken);                                            
                    }
                    headers.put("X-CSRFToken", csrfToken);
                    headers.put("Referer", BuildProperties.getBaseUrl());
                    
                    this.result = rpcClient.invoke(method, payload, cls, headers);

                } catch (Throwable t) {
                    this.failure = t;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void v) {

                if (context instanceof Activity && ((Activity)context).isFinishing()) {
                    return;
                }

                if (failure != null) {
                    LogFile.appendLogAsync(context, "Error while calling " + method + ", Error Message = " +
                            failure);

                    if (failure instanceof JsonRpcClientException) {
                        JsonRpcClientException e = (JsonRpcClientException)failure;

                        // Code 1000 ends the session through LogoutHelper and skips the callback
                        // entirely, so onError is not called for it.
                        if (e.getCode() == 1000) {
                            // Force log out; no error is delivered.
                            LogoutHelper.logout(context, session, auth);
                        } else {
                            // Only track errors for which a dialog is shown.
                            if (!com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(callback.getOkText(failure))) {
                                AnalyticsUtils.trackEvent(mixpanel, "ERROR", AnalyticsUtils.keyValueProperties("API", method, "CODE",
                                    String.valueOf(e.getCode())));
                            }
                            callback.deliverError(context, failure);
                        }
                    } else if (!(context instanceof Activity) || !((Activity)context).isFinishing()) {
                        callback.deliverError(context, failure);
                    }
                } else {
                    LogFile.appendLogAsync(context, "Received response for " + method);
                    callback.deliverSuccess(context, result);
                }
            }

            @Override
            protected void onCancelled() {
                // Cancellation is reported as a plain RuntimeException, which ApiCallback handles
                // like any non-RPC error.
                LogFile.appendLogAsync(context, "Request " + method + " was canceled");
                if (!(context instanceof Activity) || !((Activity)context).isFinishing()) {
                    callback.deliverError(context, new RuntimeException("HTTP Request was cancelled"));
                }
            }
        }.execute();
    }
}
