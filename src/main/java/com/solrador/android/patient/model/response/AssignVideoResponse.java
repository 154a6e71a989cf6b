/*
 * Response holding token info and a video client type. The fields are public and also have getters
 * that return the same values.
 */
package com.solrador.android.patient.model.response;

import com.solrador.android.patient.model.call.TokenInfo;

public class AssignVideoResponse {
    public TokenInfo token_info;
    public int video_client_type;

    public TokenInfo getToken_info() {
        return token_info;
    }

    public int getVideo_client_type() {
        return video_client_type;
    }
}
