/*
 * Holds two int result codes, 17 and 18, and an empty Result annotation.
 */
package com.solrador.android.patient.model.request;

public final class Subflow {
    public final static int EMPLOYER_SELECT_ACTIVITY_RESULT = 17;
    public final static int POLICY_HOLDER_UPDATE_RESULT = 18;

    public @interface Result {
    }
}
