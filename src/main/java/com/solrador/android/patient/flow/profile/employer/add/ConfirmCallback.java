/*
 * Account callback used after an agreement or multicare URL. When tracking setup finishes, it
 * calls the web client's onLoadError, which hides progress and opens the cobranding screen.
 */
package com.solrador.android.patient.flow.profile.employer.add;

import com.solrador.android.patient.misc.AccountCallback;

final class ConfirmCallback implements AccountCallback {
    private final EligibilityWebViewClient webClient;

    private ConfirmCallback(EligibilityWebViewClient webClient) {
        this.webClient = webClient;
    }

    public static AccountCallback create(EligibilityWebViewClient webClient) {
        return new ConfirmCallback(webClient);
    }

    @Override public void onFinished() {
        webClient.onLoadError();
    }
}
