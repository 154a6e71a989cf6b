/*
 * Requests server settings through MemberApi and, on success, stores both the whole result and the
 * token nested in it in PatientPreferences; errors are ignored.
 */
package com.solrador.android.patient.di;

import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.api.MemberApi;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.model.SettingsResponse;

public class SettingsFetcher {
    public static void fetchSettings(BaseActivity activity, final PatientPreferences settings, MemberApi api) {
        api.getSettings(new ApiCallback<SettingsResponse>() {
            @Override
            public void onSuccess(SettingsResponse settingsResult) {
                // Settings are stored before the token is read, so they stay saved even if reading
                // the token throws.
                settings.setServerSettings(settingsResult);
                settings.setMixpanelToken(settingsResult.getMixpanel().getToken());
            }

            @Override
            protected String getOkText(Throwable error) {
                return null;
            }

            @Override
            protected void onError(Throwable error) {
            }
        });
    }
}
