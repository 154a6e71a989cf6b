/*
 * CallEvent whose name lint checks against the Video constants only.
 */
package com.solrador.android.patient.model.call;

import android.view.View;

public class VideoChannelEvent extends CallEvent {
    private String mTrackId;
    private View mRenderer;

    public VideoChannelEvent(@CallEvent.Video String eventName) {
        super(eventName);
    }
}
