// Stand-in for Twilio Video 1.x (early API): a video track; frames go to the views attached as renderers.
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack {
    boolean enabled = true;
    private final List<VideoView> renderers = new ArrayList<>();

    public void addRenderer(VideoView view) {
        if (!renderers.contains(view)) {
            renderers.add(view);
            view.track = this;
        }
    }

    public void removeRenderer(VideoView view) {
        if (renderers.remove(view) && view.track == this) {
            view.track = null;
        }
    }

    public List<VideoView> getRenderers() {
        return renderers;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
