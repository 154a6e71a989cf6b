/*
 * Single-method callback interface whose onFinished takes no arguments and returns nothing.
 */
package com.solrador.android.patient.misc.schedule;

public interface ProceedCallback {
    void onFinished();
}
