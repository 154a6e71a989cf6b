/*
 * LoginRequest holds the credentials and app identity sent to log in.
 */
package com.solrador.android.patient.model;

public class LoginRequest extends BaseRequest {

    private String email;
    private String password;
    private AppType app_type;
    private String app_token;

    public LoginRequest() {
    }

    /**
     * Arguments are stored unchanged, including the password string.
     */
    public LoginRequest(String email, String password, AppType app_type, String app_token) {
        this.email = email;
        this.password = password;
        this.app_type = app_type;
        this.app_token = app_token;
    }
}
