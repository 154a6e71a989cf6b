/*
 * GetPsychBiosRequest holds the coordinates, as strings, for a psychologist bio lookup.
 */
package com.solrador.android.patient.model;

public class GetPsychBiosRequest extends BaseRequest {
    private String latitude;
    private String longitude;

    public GetPsychBiosRequest() {
    }

    public GetPsychBiosRequest(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
