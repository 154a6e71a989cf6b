/*
 * GiftResponse holds one flag telling whether the gift request succeeded.
 */
package com.solrador.android.patient.model;

public class GiftResponse {
    private boolean succeeded;

    public boolean isSucceeded() {
        return succeeded;
    }
}
