/*
 * Two public MedicalQuestion arrays, medical_questions and psych_chats; the getters return the
 * stored arrays themselves, not copies.
 */
package com.solrador.android.patient.model;

public class AsyncMessages {

    public MedicalQuestion[] medical_questions;

    public MedicalQuestion[] psych_chats;

    public MedicalQuestion[] getMedical_questions() {
        return medical_questions;
    }

    public MedicalQuestion[] getPsych_chats() {
        return psych_chats;
    }
}
