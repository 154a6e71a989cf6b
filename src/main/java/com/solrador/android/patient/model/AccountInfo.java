/*
 * Read-only holder of a patient's account profile: names, contact details, date of birth,
 * organization, payer, pharmacy and practice data, co-branding logo references, pre-call messages
 * and several feature flags. Fields are package-private with no setters or constructor arguments,
 * so only code in this package or reflection can fill them; each getter just returns its field.
 */
package com.solrador.android.patient.model;

public class AccountInfo {
    /**
     * Until populated, String fields read as null, int fields as 0 and boolean fields as false, so
     * a caller cannot tell an absent organization_id or payer_id from a real 0.
     */
    String account_creation_date;
    String gender;
    String lc_precall_message;
    String md_precall_message;
    String employer;
    /**
     * Logo fields are plain strings returned as they are; nothing in this class loads or checks
     * them.
     */
    String payer_logo;
    String payer_name;
    String pharmacy;
    String employer_logo;
    String cobranding_logo_home;
    String cobranding_logo_popup;
    String cobranding_logo_waiting;
    String phone_number;
    /**
     * phone_number_type and organization_type are raw ints with no mapping to named values in this
     * class.
     */
    int phone_number_type;
    int organization_id;
    int organization_type;
    /**
     * dob and account_creation_date are Strings returned unparsed, so any date handling is left to
     * callers.
     */
    String dob;
    String email;
    String first_name;
    String last_name;
    String middle_name;
    String prefix;
    String suffix;
    String practice;
    String practice_logo;
    String psych_precall_message;
    /**
     * These booleans are read through is-prefixed getters, except practice_providers, whose
     * accessor is getPractice_providers.
     */
    boolean occupational_health_employer;
    boolean coupons_disabled;
    boolean has_entered_insurance;
    boolean practice_providers;
    boolean face_to_face_benefit;
    int payer_id;

    public String getAccount_creation_date() {
        return account_creation_date;
    }

    public String getCobranding_logo_home() {
        return cobranding_logo_home;
    }

    public String getCobranding_logo_popup() {
        return cobranding_logo_popup;
    }

    public String getCobranding_logo_waiting() {
        return cobranding_logo_waiting;
    }

    public String getDob() {
        return dob;
    }

    public String getEmail() {
        return email;
    }

    public String getEmployer() {
        return employer;
    }

    public String getEmployer_logo() {
        return employer_logo;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getGender() {
        return gender;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getLc_precall_message() {
        return lc_precall_message;
    }

    public String getMd_precall_message() {
        return md_precall_message;
    }

    public String getMiddle_name() {
        return middle_name;
    }

    public int getOrganization_id() {
        return organization_id;
    }

    public int getOrganization_type() {
        return organization_type;
    }

    public int getPayer_id() {
        return payer_id;
    }

    public String getPayer_logo() {
        return payer_logo;
    }

    public String getPayer_name() {
        return payer_name;
    }

    public String getPharmacy() {
        return pharmacy;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public int getPhone_number_type() {
        return phone_number_type;
    }

    public String getPractice() {
        return practice;
    }

    public String getPractice_logo() {
        return practice_logo;
    }

    public boolean getPractice_providers() {
        return practice_providers;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getPsych_precall_message() {
        return psych_precall_message;
    }

    public String getSuffix() {
        return suffix;
    }

    public boolean isCoupons_disabled() {
        return coupons_disabled;
    }

    public boolean isHas_entered_insurance() {
        return has_entered_insurance;
    }

    public boolean isOccupational_health_employer() {
        return occupational_health_employer;
    }

    public boolean isFace_to_face_benefit() {
        return face_to_face_benefit;
    }
}
