package com.solrador.android.patient.model;

/**
 * A member address as members.get_address returns it, read by city and state.
 */
public class Address extends SaveAddressRequest {

    public String getCity() {
        return getLocality();
    }

    public String getState() {
        return getState_code();
    }
}
