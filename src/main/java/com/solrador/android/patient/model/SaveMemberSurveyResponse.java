/*
 * Holds one flag telling whether the save succeeded, with no getter.
 */
package com.solrador.android.patient.model;

public class SaveMemberSurveyResponse {
    private boolean save_succeeded;

    public SaveMemberSurveyResponse() {
    }
}
