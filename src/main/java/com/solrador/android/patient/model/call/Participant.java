/*
 * Holds a call participant's user id, connected flag and sink id. equals and hashCode use the user
 * id alone, so two objects with the same id are equal even if their sink id or connected state
 * differ.
 */
package com.solrador.android.patient.model.call;

/**
 * Class to store properties of individual participant of the call
 */
public class Participant {

    private boolean mConnected;
    private String mUserId;
    private String mSinkId;



    public Participant(String userId, boolean connected, String sinkId) {
        mUserId = userId;
        mConnected = connected;
        mSinkId = sinkId;
    }

    /**
     * Participants are equal when their user ids are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        Participant other = (Participant) obj;
        // Two null ids count as equal, while a null id and a non-null id do not.
        if (mUserId == null) {
            if (other.mUserId != null) {
                return false;
            }
        } else if (!mUserId.equals(other.mUserId)) {
            return false;
        }
        return true;
    }

    public String getSinkId() {
        return mSinkId;
    }

    public String getUserId() {
        return mUserId;
    }

    @Override
    public int hashCode() {
        int result = mUserId != null ? mUserId.hashCode() : 0;
        return result;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * The sink id is the only mutable field and is outside equals and hashCode, so changing it
     * keeps a participant's position in hash-based collections.
     */
    public void setSinkId(String sinkId) {
        mSinkId = sinkId;
    }
}
