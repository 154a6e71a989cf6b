/*
 * Declares no members and, being final, cannot be subclassed.
 */
package com.solrador.android.patient;

public final class PatientConstants {
}
