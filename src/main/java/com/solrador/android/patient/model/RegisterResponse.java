/*
 * Holds the member id returned after registration, read through getMemberId.
 */
package com.solrador.android.patient.model;

public class RegisterResponse {
	
	private int member_id;
	
	public RegisterResponse() {
		
	}

	public int getMemberId(){
		return member_id;
	}
}
