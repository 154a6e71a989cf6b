/*
 * ExtendCallRequest holds a call id and whether the extension is accepted.
 */
package com.solrador.android.patient.model;

public class ExtendCallRequest extends BaseRequest {
    private int call_id;
    private boolean accept_extension;

    public ExtendCallRequest() {

    }

    public ExtendCallRequest(int id, boolean accept) {
        this.call_id = id;
        this.accept_extension = accept;
    }
}
