/*
 * GetServiceabilityRequest holds coordinates plus minor and auto-hold flags. Its fields are
 * package-private rather than private.
 */
package com.solrador.android.patient.model;

public class GetServiceabilityRequest extends BaseRequest {

    String latitude;
    String longitude;
    boolean is_minor;
    boolean auto_hold_appointment;

    public GetServiceabilityRequest() {
    }

    public GetServiceabilityRequest(String latitude, String longitude, boolean isMinor, boolean autoHold) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.is_minor = isMinor;
        this.auto_hold_appointment = autoHold;
        // The inherited api_version is set to 4 here. The no-argument constructor leaves it
        // unchanged.
        this.api_version = 4;
    }
}
