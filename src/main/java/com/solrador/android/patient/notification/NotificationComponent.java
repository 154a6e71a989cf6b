/*
 * Contract through which a GcmIntentService gets its injected fields.
 */
package com.solrador.android.patient.notification;

public interface NotificationComponent {
    void injectService(GcmIntentService gcmIntentService);
}
