/*
 * Result of an accept call: a success flag plus the Call, read through getters only.
 */
package com.solrador.android.patient.model;

public class AcceptAppointmentResponse {
    private boolean accept_succeeded;
    private Call call;

    public Call getCall() {
        return call;
    }

    public boolean isAccept_succeeded() {
        return accept_succeeded;
    }
}
