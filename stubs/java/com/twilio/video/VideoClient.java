// Stand-in for Twilio Video 1.x (early API): connects to a room with an access token. There is no
// video service here: a connect reports, on the main thread, a connected room in which the provider
// is already present with an audio and a video track.
package com.twilio.video;

import android.content.Context;

public class VideoClient {
    private final Context context;
    private final String token;

    public VideoClient(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    public Room connect(ConnectOptions connectOptions, Room.Listener listener) {
        final Room room = new Room(connectOptions.roomName, connectOptions.localMedia, listener);
        if (token == null || token.isEmpty() || connectOptions.roomName == null) {
            room.state = RoomState.DISCONNECTED;
            room.post(() -> listener.onConnectFailure(room, new TwilioException(20101, "Invalid Access Token")));
            return room;
        }
        room.post(() -> {
            if (room.state != RoomState.CONNECTING) {
                return;
            }
            Media media = new Media();
            media.audioTracks.add(new AudioTrack());
            media.videoTracks.add(new VideoTrack());
            Participant provider = new Participant("provider", "PA-provider", media);
            room.getParticipants().put(provider.getSid(), provider);
            room.state = RoomState.CONNECTED;
            listener.onConnected(room);
        });
        return room;
    }
}
