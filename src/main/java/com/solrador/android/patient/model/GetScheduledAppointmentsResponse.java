/*
 * GetScheduledAppointmentsResponse holds upcoming appointments in three arrays: doctor, lactation
 * and psychologist. toIterable flattens them into one list, and toLookup indexes them by call id.
 * Both skip any null array and build a new collection on each call, so changes to the result do
 * not affect this object.
 */
package com.solrador.android.patient.model;

import java.util.ArrayList;
import java.util.HashMap;

public class GetScheduledAppointmentsResponse {
    private Call[] doctor_appointments;
    private Call[] lactation_appointments;
    private Call[] psychologist_appointments;

    public Call[] getDoctor_appointments() {
        return doctor_appointments;
    }

    public Call[] getLactation_appointments() {
        return lactation_appointments;
    }

    public Call[] getPsychologist_appointments() {
        return psychologist_appointments;
    }

    /**
     * The list keeps group order: all doctor entries first, then lactation, then psychologist. If
     * all three arrays are null, the result is an empty list.
     */
    public ArrayList<Call> toIterable() {
        ArrayList all = new ArrayList();
        if (this.doctor_appointments != null) {
            for (Call entry : doctor_appointments) {
                all.add(entry);
            }
        }
        if (this.lactation_appointments != null) {
            for (Call entry : lactation_appointments) {
                all.add(entry);
            }
        }
        if (this.psychologist_appointments != null) {
            for (Call entry : psychologist_appointments) {
                all.add(entry);
            }
        }
        return all;
    }

    /**
     * Keys come from getCall_id. Groups are added doctor, lactation, psychologist, so a duplicate
     * id keeps the later entry. A doctor call 7 and a psychologist call 7 leave only the
     * psychologist one.
     */
    public HashMap toLookup() {
        HashMap all = new HashMap();
        if (this.doctor_appointments != null) {
            for (Call entry : doctor_appointments) {
                all.put(entry.getCall_id(), entry);
            }
        }
        if (this.lactation_appointments != null) {
            for (Call entry : lactation_appointments) {
                all.put(entry.getCall_id(), entry);
            }
        }
        if (this.psychologist_appointments != null) {
            for (Call entry : psychologist_appointments) {
                all.put(entry.getCall_id(), entry);
            }
        }
        return all;
    }
}
