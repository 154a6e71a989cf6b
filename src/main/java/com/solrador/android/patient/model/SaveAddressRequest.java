/*
 * Address request built on BaseRequest, also nested inside SaveCreditCardRequest as the billing
 * address.
 */
package com.solrador.android.patient.model;

public class SaveAddressRequest extends BaseRequest {
    private String street_address;
    private String extended_address;
    private String locality;
    private String state_code;
    private String postal_code;
    private AddressType address_type;

    public SaveAddressRequest() {

    }

    /**
     * Takes zip before city, the reverse of the field order: arguments ("a", null, "z", "c", "s",
     * type) set postal_code to "z" and locality to "c". Swapping the two at a call site still
     * compiles but stores the values in the wrong fields.
     */
    public SaveAddressRequest(String street_address, String extended_address, String zip, String city, String state_code, AddressType addressType) {
        this.street_address = street_address;
        this.extended_address = extended_address;
        this.postal_code = zip;
        this.locality = city;
        this.state_code = state_code;
        this.address_type = addressType;
    }

    public String getStreet_address() {
        return street_address;
    }

    public String getExtended_address() {
        return extended_address;
    }

    public String getLocality() {
        return locality;
    }

    public String getState_code() {
        return state_code;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public AddressType getAddress_type() {
        return address_type;
    }
}
