/*
 * GetTermsResponse holds six legal and informational text strings. Each getter returns its string
 * as stored, or null if it was never set.
 */
package com.solrador.android.patient.model;

public class GetTermsResponse {
    private String site_privacy_policy;
    private String terms_and_conditions;
    private String hipaa_privacy_practices;
    private String free_visit_terms_and_conditions;
    private String use_of_health;
    private String member_education;

    public String getFree_visit_terms_and_conditions() {
        return free_visit_terms_and_conditions;
    }

    public String getHipaa_privacy_practices() {
        return hipaa_privacy_practices;
    }

    public String getMember_education() {
        return member_education;
    }

    public String getSite_privacy_policy() {
        return site_privacy_policy;
    }

    public String getTerms_and_conditions() {
        return terms_and_conditions;
    }

    public String getUse_of_health() {
        return use_of_health;
    }
}
