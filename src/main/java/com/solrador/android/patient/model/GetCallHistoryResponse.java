/*
 * GetCallHistoryResponse holds past calls in three arrays grouped by provider type. Each getter
 * returns its array as stored, which may be null.
 */
package com.solrador.android.patient.model;

public class GetCallHistoryResponse {
    private Call[] doctor_calls;
    private Call[] lc_calls;
    private Call[] psychologist_calls;

    public Call[] getDoctor_calls() {
        return doctor_calls;
    }

    public Call[] getLc_calls() {
        return lc_calls;
    }

    /**
     * This getter returns the psychologist_calls field, despite its shorter name.
     */
    public Call[] getPsych_calls() {
        return psychologist_calls;
    }
}
