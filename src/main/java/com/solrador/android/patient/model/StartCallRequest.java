/*
 * Request naming one call by its integer id; the empty constructor leaves it 0.
 */
package com.solrador.android.patient.model;

public class StartCallRequest extends BaseRequest {
    private int call_id;

    public StartCallRequest() {
        super();
    }

    public StartCallRequest(int call_id) {
        super();
        this.call_id = call_id;
    }
}
