/*
 * Request object with four public int fields that the constructor fills in order: call id, app
 * client type, preferred video client type and provider type. Nothing checks or limits the values.
 */
package com.solrador.android.patient.model.request;

public class ChooseClientRequest {
    public int call_id;
    public int app_client_type;
    public int preferred_video_client_type;
    public int provider_type;

    public ChooseClientRequest(
            int call_id,
            int app_client_type,
            int preferred_video_client_type,
            int provider_type) {
        this.call_id = call_id;
        this.app_client_type = app_client_type;
        this.preferred_video_client_type = preferred_video_client_type;
        this.provider_type = provider_type;
    }
}
