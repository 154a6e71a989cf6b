/*
 * Request describing a post-call survey: the call id, an integer rating, free-text comments, and a
 * nullable Boolean for whether the member would call the doctor again, so that answer can stay
 * unset.
 */
package com.solrador.android.patient.model;

public class SaveMemberSurveyRequest extends BaseRequest {
    private int call_id, doctor_rating;
    private String comments;
    private Boolean would_call_doctor_again;

    public SaveMemberSurveyRequest() {
    }

    public SaveMemberSurveyRequest(int call_id, int doctor_rating, String comments, Boolean would_call_doctor_again) {
        super();
        this.call_id = call_id;
        this.doctor_rating = doctor_rating;
        this.comments = comments;
        this.would_call_doctor_again = would_call_doctor_again;
    }
}
