package com.solrador.android.patient.misc;

import com.solrador.android.patient.model.AsyncMessageInbox;

/**
 * Receives the message inbox, possibly null, once AnalyticsTracker.attachRefreshCallback has
 * loaded it.
 */
public interface MessagesCallback {
    void onMessagesLoaded(AsyncMessageInbox inbox);
}
