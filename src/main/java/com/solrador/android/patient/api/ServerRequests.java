/*
 * Sends HTTP POST requests with the Apache client to two hosts. The XTS host receives device-token
 * registrations; the API host receives event and recipient records and OAuth token requests. Each
 * request uses 3-second connect and read timeouts, builds a JSON or form body, and reads the
 * response into a JSONObject. Exceptions are reported to Crashlytics and not rethrown, so callers
 * see failure only as a null return or an unchanged token. The recipient calls send a bearer
 * token, which refreshTokenIfExpired and requestOAuthToken store in PatientPreferences.
 */
package com.solrador.android.patient.api;

import android.content.Context;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.misc.DeviceIdentifier;
import com.solrador.android.patient.misc.TokenCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerRequests {

    /**
     * Registers the device token with the back end service
     * @param token The token to be register with the service
     * @return The response json object, or null on failure
     */
    public static JSONObject registerDeviceToken(String token) {
        // Stays null unless the whole request and the JSON parse succeed; a null return is how
        // callers see failure.
        JSONObject responseJsonObject = null;

        try {
            String apiHost = BuildProperties.getXtsHost();
            String planName = BuildProperties.getOrgId();
            String clientUuid = BuildProperties.getClientUuid();
            // For host value H/, org p and client c the URL is
            // H/xts/registration/cust/p/application/c/token; no slash is added after the host, so
            // it must end with one.
            String apiUrl = apiHost+"xts/registration/cust/"+planName+"/application/"+clientUuid+"/token";

            // Both timeouts are in milliseconds, so connecting and each socket read give up after
            // 3 seconds.
            int timeoutConnection = 3000;
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

            int timeoutSocket = 3000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpPost httpPost = new HttpPost(apiUrl);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("DeviceToken", token);
            httpPost.setHeader("Content-Type", "application/json");
            httpPost.setEntity(new StringEntity(jsonObject.toString()));
            // Runs on the calling thread and blocks for up to the timeouts, so this method must
            // not be called from the main thread.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            String responseStr = EntityUtils.toString(httpEntity);
            // A body that is not JSON, such as an error page, throws here and the method returns
            // null.
            responseJsonObject = new JSONObject(responseStr);
        } catch (Exception exception) {
            Crashlytics.logException(exception);
        }
        return responseJsonObject;
    }

    /**
     * Sends an event to the recipients service.
     * @param context The context
     * @param eventName Name of event to be sent to server
     */
    public static void sendEvent(final Context context, final String eventName) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                try {

                    String apiUrl = BuildProperties.getApiHost()+"services2/api/Recipients";

                    int timeoutConnection = 3000;
                    HttpParams httpParameters = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

                    int timeoutSocket = 3000;
                    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                    DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
                    HttpPost httpPost = new HttpPost(apiUrl);

                    PatientPreferences auth = PatientPreferences.create(context);

                    SessionManager sessionManager = SessionManager.create(context);
                    int memberId = sessionManager.getMemberId();

                    String prid = auth.getExperianPrid();

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("apiPostId",BuildProperties.getProductId());
                    JSONArray data = new JSONArray();
                    JSONObject eventJsonObject = new JSONObject();
                    // Each field is a {name, value} pair in the data array; the event name is
                    // upper-cased with Locale.US so the result does not depend on the device
                    // language, e.g. "login" becomes "LOGIN".
                    eventJsonObject.put("name","event_name").put("value",eventName.toUpperCase(Locale.US));
                    data.put(eventJsonObject);
                    TimeZone tz = TimeZone.getTimeZone("UTC");
                    // The Z pattern letter prints a numeric offset, so the UTC time ends in +0000
                    // rather than a literal Z.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                    df.setTimeZone(tz);
                    String dateTimeString = df.format(new Date());
                    JSONObject eventDateTimeJsonObject = new JSONObject();
                    eventDateTimeJsonObject.put("name","event_date_time").put("value",dateTimeString);
                    data.put(eventDateTimeJsonObject);
                    JSONObject DeviceIdJsonObject = new JSONObject();
                    DeviceIdJsonObject.put("name","DoD_device_id").put("value",DeviceIdentifier.getOrCreateUuid(context));
                    data.put(DeviceIdJsonObject);
                    JSONObject customerIdJsonObject = new JSONObject();
                    // memberId is sent as a string, so 42 becomes "42".
                    customerIdJsonObject.put("name","member_id").put("value",String.valueOf(memberId));
                    data.put(customerIdJsonObject);
                    JSONObject priodJsonObject = new JSONObject();
                    priodJsonObject.put("name","PRID").put("value",prid);
                    data.put(priodJsonObject);
                    JSONObject platformJsonObject = new JSONObject();
                    platformJsonObject.put("name","platform_name").put("value","Android");
                    data.put(platformJsonObject);

                    // campaign_id is added only when TokenCache returns a non-empty value, so the
                    // array holds six entries, or seven with the campaign id.
                    String campaignId = TokenCache.getValidToken(auth);

                    if(!com.google.api.client.util.Strings.isNullOrEmpty(campaignId)) {
                        JSONObject campaignIdJsonObject = new JSONObject();
                        campaignIdJsonObject.put("name","campaign_id").put("value",campaignId);
                        data.put(campaignIdJsonObject);
                    }
                    jsonObject.put("data", data);
                    httpPost.setHeader("Content-Type", "application/json");
                    // The bearer token is read as stored, with no refresh here; an expired token
                    // is renewed only through a separate refreshTokenIfExpired call.
                    httpPost.setHeader("Authorization","Bearer "+auth.getExperianAccessToken());
                    httpPost.setEntity(new StringEntity(jsonObject.toString()));

                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    String responseStr = EntityUtils.toString(httpEntity);
                    // The response is parsed only so that a non-JSON body is logged as an
                    // exception; nothing is returned or delivered to the caller.
                    new JSONObject(responseStr);

                } catch (Exception exception) {
                    Crashlytics.logException(exception);
                }

                return null;
            }
        }.execute();
    }

    /**
     * Checks the expiry on the calling thread and starts a background request only when the
     * current time in milliseconds is past the stored expiry; the new token is written into auth,
     * not returned.
     */
    public static void refreshTokenIfExpired(final PatientPreferences auth){

        if(System.currentTimeMillis() > auth.getExperianAccessTokenExpiry()){
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                            String eapiHost = BuildProperties.getApiHost();
                            String eapiUrl = eapiHost + "services2/authorization/oAuth2/Token";

                            String eapiUsername = BuildProperties.getPartnerCode();
                            String eapiPassword = BuildProperties.getAccessKey();
                            String eapiPlatformId = BuildProperties.getPlatformId();
                            String eapiGrantType = "password";
                            // requestOAuthToken checks the expiry again, so if another refresh
                            // stored a token first, this one sends nothing.
                            requestOAuthToken(eapiUrl, eapiUsername, eapiPassword,
                                    eapiPlatformId, eapiGrantType, auth);
                    return null;
                }
            }.execute();
        }
    }

    /*
    * Posts this device's recipient data to the recipients service.
    * */
    public static void fetchRecipients(final BaseActivity context){

        // Same request shape as sendEvent but with the category id as apiPostId and only the
        // device, member, PRID and platform fields, with no event name, time or campaign id.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                try {

                    String apiUrl = BuildProperties.getApiHost()+"services2/api/Recipients";

                    int timeoutConnection = 3000;
                    HttpParams httpParameters = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

                    int timeoutSocket = 3000;
                    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                    DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
                    HttpPost httpPost = new HttpPost(apiUrl);

                    SessionManager session = SessionManager.create(context);
                    int memberId = session.getMemberId();

                    PatientPreferences auth = PatientPreferences.create(context);
                    String prid = auth.getExperianPrid();

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("apiPostId",BuildProperties.getCategoryId());
                    JSONArray data = new JSONArray();
                    JSONObject DeviceIdJsonObject = new JSONObject();
                    DeviceIdJsonObject.put("name","DoD_device_id").put("value",DeviceIdentifier.getOrCreateUuid(context));
                    data.put(DeviceIdJsonObject);
                    JSONObject customerIdJsonObject = new JSONObject();
                    customerIdJsonObject.put("name","member_id").put("value",String.valueOf(memberId));
                    data.put(customerIdJsonObject);
                    JSONObject priodJsonObject = new JSONObject();
                    priodJsonObject.put("name","PRID").put("value",prid);
                    data.put(priodJsonObject);
                    JSONObject platformJsonObject = new JSONObject();
                    platformJsonObject.put("name","platform_name").put("value","Android");
                    data.put(platformJsonObject);

                    jsonObject.put("data", data);
                    httpPost.setHeader("Content-Type", "application/json");
                    httpPost.setHeader("Authorization","Bearer "+PatientPreferences.create(context).getExperianAccessToken());
                    httpPost.setEntity(new StringEntity(jsonObject.toString()));

                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    String responseStr = EntityUtils.toString(httpEntity);
                    new JSONObject(responseStr);

                } catch (Exception exception) {
                    Crashlytics.logException(exception);
                }

                return null;
            }
        }.execute();
    }

    /**
     * Package-private and synchronous: it performs the HTTP call itself, so it must run off the
     * main thread, as it does from refreshTokenIfExpired.
     */
    static void requestOAuthToken(String eapiUrl, String eapiUsername, String eapiPassword,
                                  String eapiPlatformId, String eapiGrantType, PatientPreferences auth) {
        // Returns without a request while the stored expiry is still ahead of the current time in
        // milliseconds.
        if (System.currentTimeMillis() < auth.getExperianAccessTokenExpiry()) {
            return;
        }

        try {

            int timeoutConnection = 3000;
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

            int timeoutSocket = 3000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpPost httpPost = new HttpPost(eapiUrl);

            // The credentials go as a URL-encoded form together with grant_type, which
            // refreshTokenIfExpired sets to "password".
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("username", eapiUsername));
            nameValuePairs.add(new BasicNameValuePair("password", eapiPassword));
            nameValuePairs.add(new BasicNameValuePair("grant_type", eapiGrantType));
            httpPost.setHeader("Content-Type","application/x-www-form-urlencoded");
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            String JSONStr = EntityUtils.toString(httpEntity);
            JSONObject jsonObject = new JSONObject(JSONStr);
            // The token is stored before expires_in is read, so a response with access_token but
            // no expires_in saves the token and leaves the old expiry in place; expires_in is
            // passed on as the raw number from the response.
            try {
                String access_token = jsonObject.getString("access_token");
                auth.setExperianAccessToken(access_token);
                int expires_in = jsonObject.getInt("expires_in");
                auth.setExperianAccessTokenExpiry(expires_in);
            } catch (JSONException jsonexception) {
                Crashlytics.logException(jsonexception);
            }
        } catch (Exception exception) {
            Crashlytics.logException(exception);
        }

    }

}
