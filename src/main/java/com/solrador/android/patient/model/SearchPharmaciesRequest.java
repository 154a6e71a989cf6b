/*
 * Request holding pharmacy search criteria: name, city, state, postal code, phone number, a
 * 24-hour flag and a pharmacy type filter. All are package-private and set together by the full
 * constructor.
 */
package com.solrador.android.patient.model;

public class SearchPharmaciesRequest extends BaseRequest {
    String name;
    String city;
    String state;
    String postal_code;
    String phone_number;
    /**
     * Being a primitive, this always holds true or false and defaults to false, while the String
     * fields and type_filter can stay null.
     */
    boolean is_24;
    PharmacyType type_filter;

    public SearchPharmaciesRequest() {
        super();
    }


    public SearchPharmaciesRequest(String name, String city, String state, String postal_code,
                                   String phone_number, boolean is_24, PharmacyType type_filter) {
        this.name = name;
        this.city = city;
        this.state = state;
        this.postal_code = postal_code;
        this.phone_number = phone_number;
        this.is_24 = is_24;
        this.type_filter = type_filter;
    }
}
