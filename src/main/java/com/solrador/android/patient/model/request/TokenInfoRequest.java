/*
 * Request holding one video client type. ADDLIVE (1) and TWILIO (2) name its values, but the
 * constructor stores any int without checking. ClientType is an empty annotation.
 */
package com.solrador.android.patient.model.request;

public class TokenInfoRequest {
    public static final int ADDLIVE = 1;
    public static final int TWILIO  = 2;

    public int video_client_type;

    public TokenInfoRequest(int video_client_type) {
        this.video_client_type = video_client_type;
    }

    public @interface ClientType {
    }
}
