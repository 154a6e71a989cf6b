/*
 * Holds the Bundle of an incoming-call push and an optional DoctorBio. The one-argument
 * constructor leaves the bio null, so getProviderBio can return null for events built that way.
 */
package com.solrador.android.patient.model.events;

import android.os.Bundle;

import com.solrador.android.patient.model.DoctorBio;

public class IncomingCallEvent {
    private DoctorBio mDoctorBio;
    private Bundle mPayload;

    public IncomingCallEvent(Bundle payload) {
        mPayload = payload;
    }

    public IncomingCallEvent(Bundle mPayload, DoctorBio mDoctorBio) {
        this.mPayload = mPayload;
        this.mDoctorBio = mDoctorBio;
    }

    public Bundle getExtras() {
        return mPayload;
    }

    public DoctorBio getProviderBio() {
        return mDoctorBio;
    }
}
