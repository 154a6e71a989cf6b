/*
 * Read-only bundle of app settings: several minute-based limits for cancellations and wait times,
 * a hold time limit, an insurance prompt reset value, a promotion flag and a Mixpanel object.
 * Callers use the getters, and nothing here assigns the fields.
 */
package com.solrador.android.patient.model;

public class SettingsResponse {
    /**
     * Names ending in _minutes are in minutes, and hold_time_limit and insurance_prompt_reset_date
     * have no stated unit. Every int is 0 on a new object, so a 0 from a getter cannot be told
     * apart from a value that was never filled in.
     */
    private int cancellation_grace_period_minutes, hold_time_limit, insurance_prompt_reset_date, lc_appointment_cancellation_limit_minutes, md_appointment_cancellation_limit_minutes, psych_appointment_cancellation_limit_minutes, wait_time_mandate_appointment_minutes, wait_time_max_increase_threshold_minutes, wait_time_suggest_appointment_minutes;
    private boolean is_running_promotion;
    /**
     * Stays null until filled in, so getMixpanel can return null.
     */
    private Mixpanel mixpanel;

    public SettingsResponse() {
    }


    public int getCancellation_grace_period_minutes() {
        return cancellation_grace_period_minutes;
    }

    public int getHold_time_limit() {
        return hold_time_limit;
    }

    public int getInsurance_prompt_reset_date() {
        return insurance_prompt_reset_date;
    }

    public int getLc_appointment_cancellation_limit_minutes() {
        return lc_appointment_cancellation_limit_minutes;
    }

    public int getMd_appointment_cancellation_limit_minutes() {
        return md_appointment_cancellation_limit_minutes;
    }

    public Mixpanel getMixpanel() {
        return mixpanel;
    }

    public int getPsych_appointment_cancellation_limit_minutes() {
        return psych_appointment_cancellation_limit_minutes;
    }

    public int getWait_time_mandate_appointment_minutes() {
        return wait_time_mandate_appointment_minutes;
    }

    public int getWait_time_max_increase_threshold_minutes() {
        return wait_time_max_increase_threshold_minutes;
    }

    public int getWait_time_suggest_appointment_minutes() {
        return wait_time_suggest_appointment_minutes;
    }

    public boolean isIs_running_promotion() {
        return is_running_promotion;
    }
}
