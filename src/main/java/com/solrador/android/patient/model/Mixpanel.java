/*
 * Holds a single token string, exposed read-only through getToken.
 */
package com.solrador.android.patient.model;

public class Mixpanel {

    String token;

    public String getToken(){
        return token;
    }

    public Mixpanel(){

    }
}
