/*
 * Adapts the Branch referral session callback to SplashActivity: when Branch finishes
 * initialising, the link data and any error are passed unchanged to onDeepLinkData, which decides
 * where to navigate.
 */
package com.solrador.android.patient.base;

import io.branch.referral.Branch.BranchReferralInitListener;
import io.branch.referral.BranchError;

import org.json.JSONObject;

final class DeeplinkListener implements BranchReferralInitListener {
    private final SplashActivity activity;

    private DeeplinkListener(SplashActivity activity) {
        this.activity = activity;
    }

    public static BranchReferralInitListener create(SplashActivity activity) {
        return new DeeplinkListener(activity);
    }

    public void onInitFinished(JSONObject json, BranchError error) {
        activity.onDeepLinkData(json, error);
    }
}
