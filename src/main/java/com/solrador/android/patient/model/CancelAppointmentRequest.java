/*
 * Request body naming the call to cancel and whether the patient agrees to pay the cancellation
 * fee.
 */
package com.solrador.android.patient.model;

public class CancelAppointmentRequest extends BaseRequest {
    private int call_id;
    private boolean pay_cancellation_fee;
    public CancelAppointmentRequest() {}

    public CancelAppointmentRequest(boolean payCancellationFee, int callId) {
        pay_cancellation_fee = payCancellationFee;
        call_id = callId;
    }
}
