/*
 * Account callback for an eligible employer-mode user who has deep-link partner info outside the
 * signup flow. On finish it calls onNetworkError, which hides progress and opens the cobranding
 * screen.
 */
package com.solrador.android.patient.flow.profile.employer.add;

import com.solrador.android.patient.misc.AccountCallback;

final class ContinueEligibilityCallback implements AccountCallback {
    private final EligibilityWebViewClient webClient;

    private ContinueEligibilityCallback(EligibilityWebViewClient webClient) {
        this.webClient = webClient;
    }

    public static AccountCallback create(EligibilityWebViewClient webClient) {
        return new ContinueEligibilityCallback(webClient);
    }

    @Override public void onFinished() {
        webClient.onNetworkError();
    }
}
