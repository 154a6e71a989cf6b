// Stand-in for Twilio Video 1.x (early API): a remote participant's media (its audio and video tracks).
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;

/**
 * No code in this stub fires these Listener callbacks; Twilio Video fires them as a participant's
 * tracks change.
 */
public class Media {
    public interface Listener {
        void onAudioTrackAdded(Media media, AudioTrack audioTrack);

        void onAudioTrackRemoved(Media media, AudioTrack audioTrack);

        void onVideoTrackAdded(Media media, VideoTrack videoTrack);

        void onVideoTrackRemoved(Media media, VideoTrack videoTrack);

        void onAudioTrackEnabled(Media media, AudioTrack audioTrack);

        void onAudioTrackDisabled(Media media, AudioTrack audioTrack);

        void onVideoTrackEnabled(Media media, VideoTrack videoTrack);

        void onVideoTrackDisabled(Media media, VideoTrack videoTrack);
    }

    final List<AudioTrack> audioTracks = new ArrayList<>();
    final List<VideoTrack> videoTracks = new ArrayList<>();
    Listener listener;

    public List<AudioTrack> getAudioTracks() {
        return audioTracks;
    }

    public List<VideoTrack> getVideoTracks() {
        return videoTracks;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
