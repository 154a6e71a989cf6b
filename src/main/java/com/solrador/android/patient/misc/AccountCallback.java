package com.solrador.android.patient.misc;

/**
 * Runs once the member's account info has been loaded and tracked.
 */
public interface AccountCallback {
    void onFinished();
}
