/*
 * Account callback used in provider mode. When tracking setup finishes, it calls onUnauthorized,
 * which hides progress and opens the health care provider success screen.
 */
package com.solrador.android.patient.flow.profile.employer.add;

import com.solrador.android.patient.misc.AccountCallback;

final class ReferralCallback implements AccountCallback {
    private final EligibilityWebViewClient webClient;

    private ReferralCallback(EligibilityWebViewClient webClient) {
        this.webClient = webClient;
    }

    public static AccountCallback create(EligibilityWebViewClient webClient) {
        return new ReferralCallback(webClient);
    }

    @Override public void onFinished() {
        webClient.onUnauthorized();
    }
}
