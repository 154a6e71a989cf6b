/*
 * Account callback used in the signup flow when deep-link partner info exists. It keeps the
 * PartnerInfo read at the moment the eligible URL was seen and passes that same object to
 * onPartnerInfo once tracking setup finishes, so preferences are not read again at that point.
 */
package com.solrador.android.patient.flow.profile.employer.add;

import com.solrador.android.patient.misc.AccountCallback;
import com.solrador.android.patient.model.PartnerInfo;

final class PartnerInfoCallback implements AccountCallback {
    private final EligibilityWebViewClient webClient;
    private final PartnerInfo partnerInfo;

    private PartnerInfoCallback(EligibilityWebViewClient webClient, PartnerInfo partnerInfo) {
        this.webClient = webClient;
        this.partnerInfo = partnerInfo;
    }

    public static AccountCallback create(EligibilityWebViewClient webClient, PartnerInfo partnerInfo) {
        return new PartnerInfoCallback(webClient, partnerInfo);
    }

    @Override public void onFinished() {
        webClient.onPartnerInfo(partnerInfo);
    }
}
