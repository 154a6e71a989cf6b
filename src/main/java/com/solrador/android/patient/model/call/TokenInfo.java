/*
 * Holds a token and an identity string, exposed only through getters.
 */
package com.solrador.android.patient.model.call;

public class TokenInfo {
    String token;
    String identity;

    public String getIdentity() {
        return identity;
    }

    public String getToken() {
        return token;
    }
}
