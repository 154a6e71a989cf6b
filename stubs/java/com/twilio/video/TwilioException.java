// Stand-in for Twilio Video 1.x (early API): an error reported by the video service.
package com.twilio.video;

public class TwilioException extends Exception {
    public final int code;

    public TwilioException(int code, String message) {
        super(message);
        this.code = code;
    }
}
