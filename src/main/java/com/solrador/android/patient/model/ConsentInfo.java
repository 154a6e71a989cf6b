/*
 * Holds the patient's consent flags and the int dates on which two of them were agreed to, with a
 * getter and a setter for each field. Informed consent has a flag but no date field. Flags and
 * dates are set separately, so setting a flag does not update its date.
 */
package com.solrador.android.patient.model;

public class ConsentInfo {
    private boolean agreed_to_education;
    private boolean agreed_to_use_of_health;
    /**
     * Stays 0 until its setter is called.
     */
    private int agreed_to_use_of_health_date;
    private boolean informed_consent;
    private int agreed_to_education_date;

    public int getAgreed_to_education_date() {
        return agreed_to_education_date;
    }

    public int getAgreed_to_use_of_health_date() {
        return agreed_to_use_of_health_date;
    }

    public boolean isAgreed_to_education() {
        return agreed_to_education;
    }

    public boolean isAgreed_to_use_of_health() {
        return agreed_to_use_of_health;
    }

    public boolean isInformed_consent() {
        return informed_consent;
    }

    public void setAgreed_to_education(boolean agreed_to_education) {
        this.agreed_to_education = agreed_to_education;
    }

    public void setAgreed_to_education_date(int agreed_to_education_date) {
        this.agreed_to_education_date = agreed_to_education_date;
    }

    public void setAgreed_to_use_of_health(boolean agreed_to_use_of_health) {
        this.agreed_to_use_of_health = agreed_to_use_of_health;
    }

    public void setAgreed_to_use_of_health_date(int agreed_to_use_of_health_date) {
        this.agreed_to_use_of_health_date = agreed_to_use_of_health_date;
    }

    public void setInformed_consent(boolean informed_consent) {
        this.informed_consent = informed_consent;
    }
}
