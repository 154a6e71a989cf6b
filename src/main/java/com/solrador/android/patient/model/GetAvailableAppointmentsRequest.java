/*
 * GetAvailableAppointmentsRequest holds the search parameters for open appointment slots:
 * coordinates as strings, a minor flag, practice and by-provider filters, and a hold id. It is set
 * once through the constructor.
 */
package com.solrador.android.patient.model;

public class GetAvailableAppointmentsRequest extends BaseRequest {

    private String latitude;
    private String longitude;
    private boolean is_minor;
    private boolean practice_only;
    private long appointment_hold_id;
    private boolean by_provider;

    public GetAvailableAppointmentsRequest() {
    }

    /**
     * Arguments are stored as given. appointment_hold_id is a long, unlike the int ids used
     * elsewhere in these requests.
     */
    public GetAvailableAppointmentsRequest(String latitude, String longitude, boolean is_minor, boolean practice_only, long appointment_hold_id, boolean by_provider) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.is_minor = is_minor;
        this.practice_only = practice_only;
        this.appointment_hold_id = appointment_hold_id;
        this.by_provider = by_provider;
    }
}
