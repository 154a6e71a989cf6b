/*
 * GetServiceabilityResponse bundles member and location serviceability, doctor activity,
 * psychiatry info, appointments and consent info. It has getters only.
 */
package com.solrador.android.patient.model;

import java.util.List;

public class GetServiceabilityResponse {
    private MemberServiceability member_serviceability;
    private LocationServiceability location_serviceability;
    /**
     * doctor_activity starts as a fresh DoctorActivity, so its getter returns an object rather
     * than null unless something reassigns the field. Every other field starts null.
     */
    private DoctorActivity doctor_activity = new DoctorActivity();
    private PsychiatryInfo psychiatry;
    /**
     * The list is raw, so its element type is not checked here.
     */
    private List appointments;
    private ConsentInfo consent_info;

    public List getAppointments() {
        return appointments;
    }

    public ConsentInfo getConsent_info() {
        return consent_info;
    }

    public DoctorActivity getDoctor_activity() {
        return doctor_activity;
    }

    public LocationServiceability getLocation_serviceability() {
        return location_serviceability;
    }

    public MemberServiceability getMember_serviceability() {
        return member_serviceability;
    }

    public PsychiatryInfo getPsychiatry() {
        return psychiatry;
    }
}
