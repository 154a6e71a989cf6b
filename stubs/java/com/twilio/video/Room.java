// Stand-in for Twilio Video 1.x (early API): a video room; disconnecting reports the end to its listener.
package com.twilio.video;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class Room {
    public interface Listener {
        void onConnected(Room room);

        void onConnectFailure(Room room, TwilioException e);

        void onDisconnected(Room room, TwilioException e);

        void onParticipantConnected(Room room, Participant participant);

        void onParticipantDisconnected(Room room, Participant participant);

        void onRecordingStarted(Room room);

        void onRecordingStopped(Room room);
    }

    private final String name;
    private final Listener listener;
    private final Participant localParticipant;
    private final Map<String, Participant> participants = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    RoomState state = RoomState.CONNECTING;

    Room(String name, LocalMedia localMedia, Listener listener) {
        this.name = name;
        this.listener = listener;
        // The local participant always gets identity "member" and sid "PA-local" here; in Twilio
        // Video its identity is the one granted by the access token used to connect.
        this.localParticipant = new Participant("member", "PA-local", new Media());
    }

    public String getName() {
        return name;
    }

    public RoomState getState() {
        return state;
    }

    /** The remote participants, keyed by sid. */
    public Map<String, Participant> getParticipants() {
        return participants;
    }

    public Participant getLocalParticipant() {
        return localParticipant;
    }

    public void disconnect() {
        if (state == RoomState.DISCONNECTED) {
            return;
        }
        state = RoomState.DISCONNECTED;
        participants.clear();
        handler.post(() -> listener.onDisconnected(this, null));
    }

    void post(Runnable runnable) {
        handler.post(runnable);
    }

    Listener getListener() {
        return listener;
    }
}
