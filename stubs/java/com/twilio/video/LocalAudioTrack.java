// Stand-in for Twilio Video 1.x (early API): the local microphone track, which the app can mute.
package com.twilio.video;

public class LocalAudioTrack extends AudioTrack {
    public void enable(boolean enabled) {
        this.enabled = enabled;
    }
}
