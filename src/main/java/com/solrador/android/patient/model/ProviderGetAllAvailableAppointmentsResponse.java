/*
 * Response holding available slots as a raw Map, plus provider details keyed by string.
 */
package com.solrador.android.patient.model;

import java.util.Map;

public class ProviderGetAllAvailableAppointmentsResponse {
    Map                                available_slots;
    Map<String, DoctorBio>             lc_info;
    Map<String, DoctorBio>             psychologist_info;

    public Map getAvailable_slots() {
        return available_slots;
    }

    /**
     * Returns psychologist_info when it is non-null, otherwise lc_info, which may itself be null.
     */
    public Map<String, DoctorBio> getProvider_info() {
        return psychologist_info != null ? psychologist_info : lc_info;
    }
}
