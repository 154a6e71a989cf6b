package com.solrador.android.patient.model;

/**
 * The message inbox as members.async_message.inbox returns it: the threads plus the time (Unix
 * seconds) of the last message the member viewed.
 */
public class AsyncMessageInbox extends AsyncMessages {

    public int date_of_last_message_viewed;

    public int getDate_of_last_message_viewed() {
        return date_of_last_message_viewed;
    }
}
