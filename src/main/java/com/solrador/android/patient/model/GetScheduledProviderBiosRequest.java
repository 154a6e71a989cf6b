/*
 * GetScheduledProviderBiosRequest holds the parameters for a scheduled-provider bio lookup:
 * coordinates, custodial member, patient age and a psychiatrist flag.
 */
package com.solrador.android.patient.model;

public class GetScheduledProviderBiosRequest extends BaseRequest {
    private String latitude;
    private String longitude;
    private int custodial_member_id;
    private int patient_age;
    private boolean is_psychiatrist;

    public GetScheduledProviderBiosRequest() {
    }

    /**
     * Parameter names differ from the fields. memberId fills custodial_member_id, patientAge fills
     * patient_age, and isPsychiatrist fills is_psychiatrist.
     */
    public GetScheduledProviderBiosRequest(String latitude, String longitude, int memberId, int patientAge, boolean isPsychiatrist) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.custodial_member_id = memberId;
        this.patient_age = patientAge;
        this.is_psychiatrist = isPsychiatrist;
    }
}
