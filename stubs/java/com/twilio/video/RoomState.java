// Stand-in for Twilio Video 1.x (early API): the connection state of a room.
package com.twilio.video;

public enum RoomState {
    CONNECTING,
    CONNECTED,
    DISCONNECTED
}
