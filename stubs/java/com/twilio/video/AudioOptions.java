// Stand-in for Twilio Video 1.x (early API): AudioOptions, only the builder calls the app makes.
package com.twilio.video;

public class AudioOptions {
    final boolean autoGainControl;
    final boolean echoCancellation;

    AudioOptions(Builder builder) {
        this.autoGainControl = builder.autoGainControl;
        this.echoCancellation = builder.echoCancellation;
    }

    public static class Builder {
        boolean autoGainControl;
        boolean echoCancellation;

        public Builder autoGainControl(boolean enabled) {
            this.autoGainControl = enabled;
            return this;
        }

        public Builder echoCancellation(boolean enabled) {
            this.echoCancellation = enabled;
            return this;
        }

        public AudioOptions build() {
            return new AudioOptions(this);
        }
    }
}
