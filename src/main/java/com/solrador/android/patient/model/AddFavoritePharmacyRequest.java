/*
 * Request naming one pharmacy_id to add as a favorite; the one-argument constructor also sets
 * api_version to 3.
 */
package com.solrador.android.patient.model;

public class AddFavoritePharmacyRequest extends BaseRequest {
    private int pharmacy_id;

    public AddFavoritePharmacyRequest() {
    }

    public AddFavoritePharmacyRequest(int pharmacy_id) {
        this.pharmacy_id = pharmacy_id;
        this.api_version = 3;
    }
}
