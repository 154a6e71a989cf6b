/*
 * GetPracticeByLocationResponse stores the practice as a raw string.
 */
package com.solrador.android.patient.model;

public class GetPracticeByLocationResponse {
    private String practice;
    private boolean multicare_location;

    /**
     * Each call converts the stored string again through MulticarePractice.fromValue.
     */
    public MulticarePractice getPractice() { return MulticarePractice.fromValue(practice); }
    public boolean isMulticare_location() { return multicare_location; }
}
