/*
 * Holds the id of the last psychiatrist, readable through one getter.
 */
package com.solrador.android.patient.model;

public class PsychiatryInfo {

    private int last_psychiatrist_id;

    public int getLast_psychiatrist_id() {
        return last_psychiatrist_id;
    }
}
