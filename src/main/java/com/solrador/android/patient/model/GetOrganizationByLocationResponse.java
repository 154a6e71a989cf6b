/*
 * GetOrganizationByLocationResponse holds the organization found for a location: id, type, name,
 * flags and an error message. Each getter returns its field unchanged.
 */
package com.solrador.android.patient.model;

public class GetOrganizationByLocationResponse {
    private int org_id;
    private int org_type;
    /**
     * Unlike the other fields, org_name is public, so it can be read or assigned directly as well
     * as through getOrg_name.
     */
    public String org_name;
    private boolean multicare_location;
    private boolean org_member;
    private String error_msg;

    public String getError_msg() {
        return error_msg;
    }

    public int getOrg_id() {
        return org_id;
    }

    public String getOrg_name() {
        return org_name;
    }

    public int getOrg_type() {
        return org_type;
    }

    public boolean isMulticare_location() {
        return multicare_location;
    }

    public boolean isOrg_member() {
        return org_member;
    }
}
