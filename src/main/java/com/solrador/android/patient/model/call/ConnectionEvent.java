package com.solrador.android.patient.model.call;

/**
 * Event sent to the handler when a participant connects or disconnects
 */
public class ConnectionEvent extends CallEvent {

    private Participant mParticipant;
    /**
     * Event must be USER_CONNECTED or USER_DISCONNECTED per the UserConnect annotation.
     */
    public ConnectionEvent(@UserConnect String event, Participant participant) {
        super(event);
        mParticipant = participant;
    }

    public Participant getParticipant() {
        return mParticipant;
    }
}
