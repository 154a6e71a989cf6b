/*
 * Read-only pair of a member id and member name, with no setters.
 */
package com.solrador.android.patient.model;

public class ChildResult {
    int member_id;
    String member_name;

    public int getMember_id() {
        return member_id;
    }

    public String getMember_name() {
        return member_name;
    }
}
