/*
 * Callbacks a host gives the insurance search view: an analytics handle, the payer choice, action
 * logging, skip visibility and the soft keyboard.
 */
package com.solrador.android.patient.flow.profile.insurance.contract;

import android.view.View;

import com.solrador.android.patient.model.Payer;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

public interface InsuranceScreenHost {
    MixpanelAPI getAnalytics();

    void onPayerSelected(Payer payer);

    void logAction(String s, String s2);

    void setSkipVisible(boolean value);

    void showInputManagerSoft(final View v);
}
