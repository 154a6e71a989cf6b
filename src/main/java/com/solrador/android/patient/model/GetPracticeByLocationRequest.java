/*
 * GetPracticeByLocationRequest holds coordinates used to look up a practice.
 */
package com.solrador.android.patient.model;

public class GetPracticeByLocationRequest extends BaseRequest {

    private String longitude;
    private String latitude;

    public GetPracticeByLocationRequest() {
    }

    public GetPracticeByLocationRequest(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        // The inherited api_version is set to 5 only here. The no-argument constructor leaves it
        // unchanged.
        this.api_version = 5;
    }

}
