/*
 * Account callback used in pharmacy mode. When tracking setup finishes, it calls onServerError,
 * which hides progress and opens the cobranding screen.
 */
package com.solrador.android.patient.flow.profile.employer.add;

import com.solrador.android.patient.misc.AccountCallback;

final class FallbackDialogCallback implements AccountCallback {
    private final EligibilityWebViewClient webClient;

    private FallbackDialogCallback(EligibilityWebViewClient webClient) {
        this.webClient = webClient;
    }

    public static AccountCallback create(EligibilityWebViewClient webClient) {
        return new FallbackDialogCallback(webClient);
    }

    @Override public void onFinished() {
        webClient.onServerError();
    }
}
