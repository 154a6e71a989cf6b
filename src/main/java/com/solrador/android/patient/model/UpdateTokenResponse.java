/*
 * Holds an AppType and a token string, with no accessors defined.
 */
package com.solrador.android.patient.model;

public class UpdateTokenResponse {
    private AppType app_type;
    private String app_token;

    public UpdateTokenResponse() {
    }
}
