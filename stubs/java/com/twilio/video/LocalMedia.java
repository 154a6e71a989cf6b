// Stand-in for Twilio Video 1.x (early API): the device's local media (microphone and camera tracks).
package com.twilio.video;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocalMedia {
    private final List<LocalAudioTrack> audioTracks = new ArrayList<>();
    private final List<LocalVideoTrack> videoTracks = new ArrayList<>();
    private boolean released;

    private LocalMedia() {
    }

    public static LocalMedia create(Context context) {
        return new LocalMedia();
    }

    public LocalAudioTrack addAudioTrack(boolean enabled, AudioOptions audioOptions) {
        // The audio options are ignored here; in Twilio Video they set the track's audio
        // processing, such as echo cancellation and gain control.
        LocalAudioTrack track = new LocalAudioTrack();
        track.enable(enabled);
        audioTracks.add(track);
        return track;
    }

    public LocalVideoTrack addVideoTrack(boolean enabled, CameraCapturer capturer) {
        LocalVideoTrack track = new LocalVideoTrack(enabled, capturer);
        videoTracks.add(track);
        return track;
    }

    public boolean removeVideoTrack(LocalVideoTrack track) {
        return videoTracks.remove(track);
    }

    public List<LocalAudioTrack> getAudioTracks() {
        return audioTracks;
    }

    public List<LocalVideoTrack> getVideoTracks() {
        return videoTracks;
    }

    /** Drops every track; the media cannot be used afterwards. */
    public void release() {
        audioTracks.clear();
        videoTracks.clear();
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
