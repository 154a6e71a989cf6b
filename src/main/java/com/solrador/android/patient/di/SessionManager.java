/*
 * Keeps the login session in a PreferenceStore under fixed keys: session id, user id, member id,
 * email and a cached CSRF token. Login writes all four session values at once, and getters fall
 * back to defaults when a key is unset. The CSRF token is fetched on first demand and then reused.
 * The second group of methods are alternate names that write or read the same keys.
 */
package com.solrador.android.patient.di;

import android.content.Context;

import com.solrador.android.patient.api.CsrfTokenFetcher;
import com.solrador.android.patient.misc.AppPreferences;
import com.solrador.android.patient.misc.PreferenceStore;
import com.solrador.android.patient.model.LoginResponse;
import com.google.api.client.repackaged.com.google.common.base.Strings;

public class SessionManager {
    private Context context;
    private PreferenceStore prefs;

    private SessionManager(Context c) {
        this.prefs = PreferenceStore.getInstance(c);
        this.context = c;
    }

    public static SessionManager create(Context c) {
        return new SessionManager(c);
    }

    public void clear() {
        this.prefs.clear();
    }

    public void saveIds(int useid, int memberid) {
        this.prefs.putInt("USER_ID", useid);
        this.prefs.putInt("MEMBER_ID", memberid);
    }

    public void storeEmailLocally(String email) {
        AppPreferences.setLastUsedEmail(this.context, email);
    }

    public void saveLogin(String email, LoginResponse loginResponse) {
        // Overwrites whatever saveIds or saveSessionId stored earlier, because all of them use the
        // same keys.
        this.prefs.putString("SESSION_ID", loginResponse.getSession_id());
        this.prefs.putInt("USER_ID", loginResponse.getUser_id());
        this.prefs.putInt("MEMBER_ID", loginResponse.getMember_id());
        this.prefs.putString("EMAIL", email);
    }

    public void saveSessionId(String sessionId) {
        this.prefs.putString("SESSION_ID", sessionId);
    }

    public boolean isLoggedIn() {
        // Logged in means a session id that is neither absent nor empty; getSessionId returns ""
        // instead of null when the key is absent.
        return !Strings.isNullOrEmpty(this.prefs.getString("SESSION_ID", null));
    }

    public String getCsrfToken() {
        String token = this.prefs.getString("CSRF_TOKEN", null);
        if (Strings.isNullOrEmpty(token)) {
            // The caller waits for the fetched value. A null or empty result is still stored but
            // fails the check on the next call, so the fetch runs again.
            token = CsrfTokenFetcher.fetchCsrfToken();
            this.prefs.putString("CSRF_TOKEN", token);
        }
        return token;
    }

    public String getSessionId() {
        return this.prefs.getString("SESSION_ID", "");
    }

    public String getEmail() {
        String email = this.prefs.getString("EMAIL", "");
        if (Strings.isNullOrEmpty(email)) {
            // An unset or empty EMAIL key falls back to the last-used email kept in
            // AppPreferences, which storeEmailLocally writes.
            return AppPreferences.getLastUsedEmail(this.context);
        }
        return email;
    }

    public int getMemberId() {
        // Returns 0 when no id has been stored; getUserId below does the same for its key.
        return this.prefs.getInt("MEMBER_ID", 0);
    }

    public int getUserId() {
        return this.prefs.getInt("USER_ID", 0);
    }

    // The names below are the ones callers use for the members above; each keeps its value under
    // the same key.

    public void saveSession(String email, LoginResponse loginResponse) {
        saveLogin(email, loginResponse);
    }

    public void setSessionKey(String sessionId) {
        saveSessionId(sessionId);
    }

    public void setEmail(String email) {
        this.prefs.putString("EMAIL", email);
    }

    public String getSavedEmail() {
        return getEmail();
    }

    /** The id arrives as text; it must be a decimal number. */
    public void setUserId(String userId) {
        // Integer.parseInt throws NumberFormatException for null or non-numeric text, and nothing
        // is stored in that case.
        this.prefs.putInt("USER_ID", Integer.parseInt(userId));
    }

    /** The practice name kept in PatientPreferences. */
    public String getMulticarePractice() {
        return PatientPreferences.create(this.context).getPracticeName();
    }
}
