/*
 * Read-only holder of partner settings: display flags, a logo URL, referral requirements and an
 * organization type. The only constructor is empty and there are no setters, so fields keep their
 * defaults unless set from outside this class.
 */
package com.solrador.android.patient.model;

public class PartnerInfo {

	private boolean use_of_health;
	private String logo_url;
	private boolean show_ftu;
	private boolean referral_needed;
	private int referral_type;
	private String organization_type;

	public PartnerInfo() {
	}

	public boolean isUse_of_health() {
		return use_of_health;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public boolean isShow_ftu() {
		return show_ftu;
	}

	public boolean isReferral_needed() {
		return referral_needed;
	}

	public int getReferral_type() {
		return referral_type;
	}

	public String getOrganization_type() {
		return organization_type;
	}
}
