package com.solrador.android.patient.base;

/**
 * Adapter for a Mixpanel callback interface. Its a() calls onMixpanelEvent on the held
 * HomeActivity$2.
 */
final class HomeMixpanelCallback implements com.mixpanel.android.mpmetrics.j {
    private final HomeActivity$2 activity;

    private HomeMixpanelCallback(final HomeActivity$2 activity) {
        this.activity = activity;
    }

    public static com.mixpanel.android.mpmetrics.j create(final HomeActivity$2 activity) {
        return new HomeMixpanelCallback(activity);
    }

    @Override
    public void a() {
        activity.onMixpanelEvent();
    }
}
