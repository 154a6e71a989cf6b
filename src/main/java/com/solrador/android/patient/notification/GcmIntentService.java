/*
 * Handles each push message delivered to this IntentService on its worker thread. onCreate builds
 * a DaggerNotificationComponent from the application's objects and injects callHandler, scheduler
 * and objectMapper, which server events rely on later. onHandleIntent keeps only non-empty "gcm"
 * messages, records any campaign_id, and routes by key: mp_message and title messages become local
 * notifications, and everything else goes to handleServerEvent. handleServerEvent drops repeated
 * timestamps, then acts by event type: it posts to the event bus, shows a notification, starts the
 * pre-appointment screen or opens home. For six of its named types it also re-sends the extras as
 * an ordered broadcast limited to this package.
 */
package com.solrador.android.patient.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.solrador.android.patient.R;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.base.DoDApplication;
import com.solrador.android.patient.flow.healthmgmt.DocumentsListActivity;
import com.solrador.android.patient.flow.healthmgmt.MedicalQuestionsListActivity;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.PreAppointmentActivity;
import com.solrador.android.patient.misc.LogFile;
import com.solrador.android.patient.misc.TokenCache;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.CallEndStatus;
import com.solrador.android.patient.model.DoctorBio;
import com.solrador.android.patient.model.events.IncomingCallEvent;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mixpanel.android.mpmetrics.MPConfig;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.api.client.repackaged.com.google.common.base.Strings;

public class GcmIntentService extends IntentService {

    /**
     * Set by ServiceMembersInjector during onCreate. In handleServerEvent, a false result from
     * post triggers the scheduler fallback.
     */
    com.solrador.android.patient.bus.EventBus callHandler;

    /**
     * Injected in onCreate; its getUpcomingCalls stream feeds PreAppointmentConsumer.
     */
    com.solrador.android.patient.appointments.AppointmentRepository scheduler;

    /**
     * Injected in onCreate; used only to parse the provider_bio JSON.
     */
    ObjectMapper objectMapper;

    /**
     * IntentService uses this name for its worker thread.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The application object must be a DoDApplication, otherwise this cast throws
        // ClassCastException.
        DoDApplication application = (DoDApplication) getApplicationContext();

        // Five application getters fill five modules, and a null from any of them fails inside its
        // setter. serviceModule and loggingModule take build's defaults. Injection must finish
        // here because onCreate runs before any onHandleIntent, and handleServerEvent dereferences
        // all three injected fields.
        DaggerNotificationComponent.builder()
                .setApiModule(application.getPreferences())
                .setAppContextModule(application.getSessionManager())
                .setAnalyticsModule(application.getStorage())
                .setNetworkModule(application.getDeviceInfo())
                .setDataModule(application.getAnalytics())
                .build()
                .injectService(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Extras may be null. The check below treats that the same as empty, and such a message is
        // only acknowledged.
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        // Only messages of type "gcm" are processed; every other message type skips straight to
        // completeWakefulIntent.
        String messageType = gcm.getMessageType(intent);

        if (extras != null && !extras.isEmpty() && "gcm".equals(messageType)) {

            // The campaign id is stored before routing, whichever handler runs afterwards.
            if(extras.containsKey("campaign_id")) {
                String campaign_id = extras.getString("campaign_id");
                TokenCache.storeToken(campaign_id, PatientPreferences.create(this));
            }

            // mp_message takes precedence over title, and only messages with neither key reach
            // handleServerEvent. A server event that also carries a title key would therefore
            // appear as a plain notification instead.
            if(extras.containsKey("mp_message")) {
                handleMpMessage(intent);
            } else if (extras.containsKey("title")) {
                handleTitleBodyMessage(intent);
            } else
                handleServerEvent(extras);
        }
        // Reached on every path that does not throw, including messages that were filtered out.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Shows a standard notification for a title/body push. Nothing is shown when body is null, but
     * a null title still posts. body serves as both the content text and the ticker/expanded text.
     */
    private void handleTitleBodyMessage(Intent intent) {
        String title = intent.getExtras().getString("title");
        String body = intent.getExtras().getString("body");
        String link = intent.getExtras().getString("link");

        if (body != null) {
            if (MPConfig.DEBUG) Log.d("GcmIntentService", "MP GCM notification received: " + body);

            PackageManager packageManager = getPackageManager();
            Intent intentToStart;

            // An empty or absent link opens the app's launch activity. A non-empty link becomes an
            // ACTION_VIEW intent on that URI, so the system picks the handler.
            if(TextUtils.isEmpty(link)) {
                intentToStart = packageManager.getLaunchIntentForPackage(getPackageName());
            } else {
                intentToStart = new Intent(Intent.ACTION_VIEW);
                intentToStart.setData(Uri.parse(link));
            }

            // This value survives only if the package's own ApplicationInfo cannot be read;
            // otherwise the app icon replaces it.
            int iconResId = 17301651; // fallback icon

            try {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(getPackageName(), 0);
                iconResId = appInfo.icon;
            } catch (PackageManager.NameNotFoundException e) {}

            // Uses request code 0 with FLAG_UPDATE_CURRENT. A later PendingIntent whose Intent
            // matches this one reuses it and has its extras replaced.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intentToStart, PendingIntent.FLAG_UPDATE_CURRENT);

            showNotification(this, pendingIntent, iconResId, title, body, body);
        }
    }

    /**
     * Same link and icon resolution as handleTitleBodyMessage, but it also reads the app label and
     * uses the custom-layout notification. Nothing happens when mp_message is null.
     */
    private void handleMpMessage(Intent intent) {
        String mp_message = intent.getExtras().getString("mp_message");
        String link = intent.getExtras().getString("link");

        if (mp_message != null) {
            if (MPConfig.DEBUG) {
                Log.d("GcmIntentService", "MP GCM notification received: " + mp_message);
            }

            PackageManager packageManager = getPackageManager();
            Intent intentToStart;

            if(TextUtils.isEmpty(link)) {
                intentToStart = packageManager.getLaunchIntentForPackage(getPackageName());
            } else {
                intentToStart = new Intent(Intent.ACTION_VIEW);
                intentToStart.setData(Uri.parse(link));
            }

            // Stays empty when the package lookup fails.
            CharSequence appName = "";
            int iconResId = 17301651; // fallback icon

            try {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(getPackageName(), 0);
                appName = packageManager.getApplicationLabel(appInfo);
                iconResId = appInfo.icon;
            } catch (PackageManager.NameNotFoundException e) {}

            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intentToStart, PendingIntent.FLAG_UPDATE_CURRENT);

            // mp_message is passed as both text and ticker; the layout's title view shows the
            // ticker.
            showRemoteViewNotification(this, pendingIntent, iconResId, appName, mp_message, mp_message);
        }
    }

    private void handleServerEvent(Bundle extras) {
        // Holds the broadcast to send at the end. Branches that leave it null broadcast nothing.
        Intent intent = null;

        final String notificationTimestamp = extras.getString("notification_timestamp");
        // A missing or empty timestamp is reported to Crashlytics together with the full extras,
        // and the message is dropped before any handling.
        if (Strings.isNullOrEmpty(notificationTimestamp)) {
            com.crashlytics.android.Crashlytics.logException(new Exception("notification timestamp was null " + extras.toString()));
            return;
        }
        // The timestamp is parsed as a double, so "12.5" becomes 12.5. A non-numeric string throws
        // NumberFormatException out of onHandleIntent.
        double timestamp = Double.valueOf(notificationTimestamp);
        String servNotType = extras.getString("event"); // event type from the server
        LogFile.appendLogAsync(this, "Received GCM : " + servNotType + ", timestamp:" + timestamp);

        // The timestamp is the only value handed to markNotificationIfNew. A true result ends
        // handling, so a second delivery judged already handled does nothing.
        boolean handledPreviously = PatientPreferences.create(this).markNotificationIfNew(timestamp);
        if (handledPreviously) {
            LogFile.appendLogAsync(this, "Already processed this GCM notification : Ignoring");
            return;
        }

        if ("call_accepted".equals(servNotType)) {
            intent = new Intent("com.solrador.call_accepted");

        } else if ("call_ended".equals(servNotType)) {
            intent = new Intent("com.solrador.call_ended");

            // end_status must be a numeric string. An absent or non-numeric value throws
            // NumberFormatException before the broadcast is sent.
            int status = Integer.parseInt(extras.getString("end_status"));

            // For these two end statuses the home screen is also opened with the extras, on top of
            // the call_ended broadcast.
            if (CallEndStatus.fromValue(status) == CallEndStatus.PROVIDER_MISSED_APPOINTMENT
                    || CallEndStatus.fromValue(status) == CallEndStatus.SERVER_APPOINTMENT_CANCELLATION) {
                Context context = getApplicationContext();
                com.solrador.android.patient.misc.ActivityLauncher.openHomeWithExtras(context, extras);
            }

        } else if ("paid_extend_call_request".equals(servNotType)) {
            intent = new Intent("com.solrador.paid_extend_call_request");

        } else if ("timer_update".equals(servNotType)) {
            intent = new Intent("com.solrador.timer_update");

        } else if ("appointment_ready".equals(servNotType)) {
            // call_id must parse as an int. If it equals the stored latest incoming call id, the
            // branch returns with no event and no broadcast.
            int callId = Integer.parseInt(extras.getString("call_id"));

            IncomingCallEvent event;

            if (callId == PatientPreferences.create(this).getLatestIncomingCallId()) {
                return;
            }

            // Any failure while reading provider_bio falls back to an event without a bio, whose
            // getProviderBio returns null.
            try {
                String json = extras.getString("provider_bio");
                DoctorBio bio = objectMapper.readValue(json, DoctorBio.class);
                event = new IncomingCallEvent(extras, bio);
            } catch (Exception ex) {
                event = new IncomingCallEvent(extras);
            }

            // The boolean from post decides the path: true leaves the call to the event bus; false
            // falls back to fetching upcoming calls.
            boolean foregroundAccepted = callHandler.post(event);

            if (!foregroundAccepted) {
                // Each item emitted by getUpcomingCalls(15) starts PreAppointmentActivity through
                // PreAppointmentConsumer with these extras. Errors go to ErrorConsumer and are
                // dropped. intent stays null, so no broadcast follows.
                scheduler.getUpcomingCalls(15)
                        .subscribe(PreAppointmentConsumer.create(this, extras), ErrorConsumer.instance());
            }

        } else if ("note_ready".equals(servNotType)) {
            // Show an android notification.

            String link = extras.getString("link");
            // note_ready only shows a notification; intent stays null, so nothing is broadcast.
            String body =
                    "The Visit Note for your recent visit is now ready! See the instructions your provider left for you.";

            PackageManager packageManager = getPackageManager();
            Intent intentToStart;

            if(TextUtils.isEmpty(link)) {
                intentToStart = packageManager.getLaunchIntentForPackage(getPackageName());
            } else {
                intentToStart = new Intent(Intent.ACTION_VIEW);
                intentToStart.setData(Uri.parse(link));
            }

            CharSequence appName = "";
            int iconResId = 17301651; // fallback icon

            try {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(getPackageName(), 0);
                appName = packageManager.getApplicationLabel(appInfo);

                iconResId = appInfo.icon;
            } catch (PackageManager.NameNotFoundException e) {
            }

            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intentToStart, PendingIntent.FLAG_UPDATE_CURRENT);

            showRemoteViewNotification(this, pendingIntent, iconResId, appName, body, body);

        } else if ("new_async_message".equals(servNotType)) {
            // A new message has arrived for an async session.
            String link = extras.getString("link");
            String body = "You have a new message from Doctor On Demand.";

            PackageManager packageManager = getPackageManager();
            Intent intentToStart;

            // With no link, this opens MedicalQuestionsListActivity with CLEAR_TOP rather than the
            // launch activity. If an instance is already in the task, the activities above it are
            // finished.
            if(TextUtils.isEmpty(link)) {
                intentToStart = new Intent(this, MedicalQuestionsListActivity.class);
                intentToStart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intentToStart = new Intent(Intent.ACTION_VIEW);
                intentToStart.setData(Uri.parse(link));
            }

            CharSequence appName = "";
            int iconResId = 17301651; // fallback icon

            try {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(getPackageName(), 0);
                appName = packageManager.getApplicationLabel(appInfo);

                iconResId = appInfo.icon;
            } catch (PackageManager.NameNotFoundException e) {
            }

            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intentToStart, PendingIntent.FLAG_UPDATE_CURRENT);

            showRemoteViewNotification(this, pendingIntent, iconResId, appName, body, body);

            // Unlike note_ready, this type both shows a notification and broadcasts.
            intent = new Intent("com.solrador.new_async_message");
        } else if ("new_document".equals(servNotType)) {
            String link = extras.getString("link");
            String body = "New document from Doctor On Demand";

            PackageManager packageManager = getPackageManager();
            Intent intentToStart;

            // With no link, this opens DocumentsListActivity with CLEAR_TOP, mirroring the
            // async-message branch.
            if(TextUtils.isEmpty(link)) {
                intentToStart = new Intent(this, DocumentsListActivity.class);
                intentToStart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intentToStart = new Intent(Intent.ACTION_VIEW);
                intentToStart.setData(Uri.parse(link));
            }

            CharSequence appName = "";
            int iconResId = 17301651; // fallback icon

            try {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(getPackageName(), 0);
                appName = packageManager.getApplicationLabel(appInfo);

                iconResId = appInfo.icon;
            } catch (PackageManager.NameNotFoundException e) {
            }

            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intentToStart, PendingIntent.FLAG_UPDATE_CURRENT);

            showRemoteViewNotification(this, pendingIntent, iconResId, appName, body, body);

            intent = new Intent("com.solrador.new_document");
        }

        // Unknown event types leave intent null and end here without effect. setPackage limits
        // delivery to receivers in this app. An ordered broadcast reaches them one at a time by
        // priority, and any of them can abort it.
        if (intent != null) {
            intent.putExtras(extras);
            intent.setPackage(getPackageName());
            sendOrderedBroadcast(intent, null);
        }
    }

    /**
     * Package-private so PreAppointmentConsumer can call it. Sets doc_ready to true and passes the
     * Call under "appointment". NEW_TASK is needed to start an activity from a service context,
     * and CLEAR_TASK clears the target task before the screen starts.
     */
    void startPreAppointment(Bundle extras, Call call) {
        Intent intent = new Intent(this, PreAppointmentActivity.class);
        intent.putExtras(extras);
        intent.putExtra("doc_ready", true);
        intent.putExtra("appointment", call);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Builds a notification with the default notification sound and maximum priority, using
     * tickerText as the expanded BigTextStyle text.
     */
    private void showNotification(Context context, PendingIntent pendingIntent, int iconResId, CharSequence contentTitle, CharSequence contentText, CharSequence tickerText) {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder mBuilder = new Notification.Builder(context)
                .setSmallIcon(iconResId)
                .setTicker(tickerText)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(pendingIntent)
                .setStyle(new Notification.BigTextStyle().bigText(tickerText))
                .setSound(alarmSound)
                .setPriority(Notification.PRIORITY_MAX);

        Notification notification;
        // Notification.Builder.build exists only from JELLY_BEAN onward; older versions use
        // getNotification.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            notification = mBuilder.getNotification();
        } else {
            notification = mBuilder.build();
        }
        // AUTO_CANCEL removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // The fixed ID 0 is shared with showRemoteViewNotification, so each new notification
        // replaces whichever one is still shown.
        mNotifyMgr.notify(0, notification);
    }

    /**
     * Uses the status_notification layout instead of the standard template. No sound or priority
     * is set here.
     */
    private void showRemoteViewNotification(Context context, PendingIntent pendingIntent, int iconResId, CharSequence contentTitle, CharSequence contentText, CharSequence tickerText) {
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.status_notification);

        Notification.Builder mBuilder = new Notification.Builder(context)
                .setSmallIcon(iconResId)
                .setContent(mRemoteViews)
                .setTicker(tickerText)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent);

        // Only the image and title views are filled, and the title view gets tickerText.
        mRemoteViews.setImageViewResource(R.id.mp_notice_image, R.drawable.mixpanel_dark_card_background);
        mRemoteViews.setTextViewText(R.id.mp_notice_title, tickerText);

        Notification notification;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            notification = mBuilder.getNotification();
        } else {
            notification = mBuilder.build();
        }
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotifyMgr.notify(0, notification);
    }
}
