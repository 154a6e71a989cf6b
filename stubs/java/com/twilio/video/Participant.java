// Stand-in for Twilio Video 1.x (early API): a participant of a room and its media.
package com.twilio.video;

public class Participant {
    private final String identity;
    private final String sid;
    private final Media media;

    Participant(String identity, String sid, Media media) {
        this.identity = identity;
        this.sid = sid;
        this.media = media;
    }

    public String getIdentity() {
        return identity;
    }

    public String getSid() {
        return sid;
    }

    public Media getMedia() {
        return media;
    }

    @Override
    public String toString() {
        return "Participant{identity=" + identity + ", sid=" + sid + "}";
    }
}
