/*
 * Carries a member's serviceability answer: a flag, a reason string, raw numeric codes and a list
 * of Call entries, with the codes turned into MemberUnserviceableCode values on request.
 */
package com.solrador.android.patient.model;

import java.util.List;

public class MemberServiceability {
	private boolean member_is_serviceable;
	private int[] member_unserviceable_codes;
	private String member_unserviceable_reason;

	private List<Call> data;


	public List<Call> getData() {
		return data;
	}

	public boolean isMember_is_serviceable() {
		return member_is_serviceable;
	}

	public String getMemberUnserviceableReason() {
		return member_unserviceable_reason;
	}

	/**
	 * Builds a new array on every call, one entry per stored int in the same order, so [2, 5]
	 * gives fromValue(2) then fromValue(5); a null array yields an empty array, never null.
	 */
	public MemberUnserviceableCode[] getMemberUnserviceableCodes() {
		if (member_unserviceable_codes == null) return new MemberUnserviceableCode[]{};
		MemberUnserviceableCode[] codes = new MemberUnserviceableCode[member_unserviceable_codes.length];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = MemberUnserviceableCode.fromValue(member_unserviceable_codes[i]);
		}
		return codes;
	}
}
