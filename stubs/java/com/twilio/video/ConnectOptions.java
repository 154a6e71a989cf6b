// Stand-in for Twilio Video 1.x (early API): what to connect to (room name) and with which local media.
package com.twilio.video;

public class ConnectOptions {
    final LocalMedia localMedia;
    final String roomName;

    ConnectOptions(Builder builder) {
        this.localMedia = builder.localMedia;
        this.roomName = builder.roomName;
    }

    public static class Builder {
        LocalMedia localMedia;
        String roomName;

        public Builder localMedia(LocalMedia localMedia) {
            this.localMedia = localMedia;
            return this;
        }

        public Builder roomName(String roomName) {
            this.roomName = roomName;
            return this;
        }

        public ConnectOptions build() {
            return new ConnectOptions(this);
        }
    }
}
