// Stand-in for Twilio Video 1.x (early API): the local camera track, fed by a CameraCapturer.
package com.twilio.video;

public class LocalVideoTrack extends VideoTrack {
    final CameraCapturer capturer;

    LocalVideoTrack(boolean enabled, CameraCapturer capturer) {
        this.enabled = enabled;
        this.capturer = capturer;
    }

    public void enable(boolean enabled) {
        this.enabled = enabled;
    }
}
