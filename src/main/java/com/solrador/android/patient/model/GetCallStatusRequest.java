/*
 * GetCallStatusRequest holds the single call id whose status is requested.
 */
package com.solrador.android.patient.model;

public class GetCallStatusRequest extends BaseRequest {
    private int call_id;

    public GetCallStatusRequest() {
    }

    public GetCallStatusRequest(int id) {
        this.call_id = id;
    }
}
