package com.solrador.android.patient.misc.schedule;

import android.content.Intent;

import com.solrador.android.patient.widget.ActionCallback;

class AppointmentScheduler$2 implements ActionCallback {
    final AppointmentScheduler host;

    AppointmentScheduler$2(AppointmentScheduler host) {
        this.host = host;
    }

    /**
     * Opens the system location settings screen so the user can change location services.
     */
    @Override
    public void onAction() {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        this.host.activity.startActivity(intent);
    }
}
