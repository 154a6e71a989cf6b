/*
 * Starts a Branch session on each onStart; the result arrives through DeeplinkListener at
 * onDeepLinkData, which stores an intake flow and, for users not logged in, profile fields from
 * the link, then navigates. routeAfterLogin opens home for a logged-in user and otherwise starts
 * the signup flow and the create-account screen.
 */
package com.solrador.android.patient.base;

import android.content.Intent;
import android.os.Bundle;

import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.LogFile;
import com.solrador.android.patient.model.PartnerInfo;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    void onDeepLinkData(JSONObject json, BranchError error) {
        if (error == null) {
            String flowtype = null;
            try {
                // A missing intake key throws before setIntakeFlow, leaving flowtype null, which
                // later sends the user to the main screen.
                flowtype = json.getString("intake");
                flowtype = org.apache.commons.lang.StringEscapeUtils.unescapeJava(flowtype);
                patientInfoStore.setIntakeFlow(flowtype, this.getFlowSteps());
            } catch (JSONException ne) {

            }

            //Only set new data if not logged in
            if (!sessionManager.isLoggedIn()) {
                // Each field has its own try, so a missing key skips only that field; for example,
                // a link carrying only email still sets the email.
                try {
                    patientInfoStore.setFirstName(json.getString("firstName"));
                } catch (JSONException ne) {

                }
                try {
                    patientInfoStore.setLastName(json.getString("lastName"));
                } catch (JSONException ne) {

                }
                try {
                    sessionManager.setEmail(json.getString("email"));
                } catch (JSONException ne) {

                }
                try {
                    patientInfoStore.setPhone(json.getString("phone"));
                } catch (JSONException ne) {

                }
                try {
                    patientInfoStore.setGender(json.getString("gender"));
                } catch (JSONException ne) {

                }
                try {
                    patientInfoStore.setDateOfBirth(json.getString("dateOfBirth"));
                } catch (JSONException ne) {

                }
            }

            try {
                // An empty or absent intake goes straight home; a present one goes through
                // routeAfterLogin, which is also the fallback if either branch throws.
                if (com.google.api.client.util.Strings.isNullOrEmpty(flowtype)) {
                    openMainScreen();
                } else {
                    routeAfterLogin();
                }
            } catch (Exception dataError) {
                routeAfterLogin();
            }

            LogFile.appendLogAsync(this, "branch.io deep link data keys: " + json.names());
        } else {
            openMainScreen();
        }
    }

    protected void loadPartner(String id) {
        partnerLookup.fetchPartnerInfo(id, new ApiCallback<PartnerInfo>(){
            public void onSuccess(PartnerInfo data) {
                patientInfoStore.setPartnerInfo(data);
                routeAfterLogin();
            }

            protected String getOkText(Throwable error) {
                return null;
            }

            protected void onError(Throwable error) {
                // When partner info cannot be fetched, the user lands on home and the splash is
                // closed; the success path does not call finish.
                ActivityLauncher.openHome(SplashActivity.this, (Bundle) null);
                SplashActivity.this.finish();
            }
        });
    }

    private void routeAfterLogin() {
        if (sessionManager.isLoggedIn()) {
            openMainScreen();
        } else {
            patientInfoStore.startFlow(FlowHelper.Flow.SIGNUP, this.signupSteps);
            ActivityLauncher.openCreateAccount(SplashActivity.this);
        }
    }

    protected void openMainScreen() {
        // Skips the launch once the activity is finishing, so no screen is opened from an activity
        // that is closing.
        if (!this.isFinishing()) {
            ActivityLauncher.openHome(SplashActivity.this, (Bundle) null);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replacing the stored intent lets the next onStart pass the new link data to Branch.
        this.setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        Branch.getInstance().initSession(DeeplinkListener.create(this), this.getIntent().getData(), this);
    }
}
