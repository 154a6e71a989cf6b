/*
 * Request pairing an AppType with an app token string. The two-argument constructor sets both, and
 * the empty one leaves both null.
 */
package com.solrador.android.patient.model;

public class UpdateTokenRequest extends BaseRequest {
    private AppType app_type;
    private String app_token;

    public UpdateTokenRequest() {
        super();
    }

    public UpdateTokenRequest(AppType app_type, String app_token) {
        super();
        this.app_type = app_type;
        this.app_token = app_token;
    }
}
