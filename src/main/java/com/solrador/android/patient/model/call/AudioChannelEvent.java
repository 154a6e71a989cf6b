/*
 * CallEvent whose name lint checks against the Audio constant set.
 */
package com.solrador.android.patient.model.call;

public class AudioChannelEvent extends CallEvent {
    public AudioChannelEvent(@CallEvent.Audio String eventName) {
        super(eventName);
    }
}
