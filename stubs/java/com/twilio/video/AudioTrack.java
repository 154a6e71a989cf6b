// Stand-in for Twilio Video 1.x (early API): an audio track of a participant's media.
package com.twilio.video;

public class AudioTrack {
    boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }
}
