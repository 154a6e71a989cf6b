/*
 * Sign-up request body built on BaseRequest.
 */
package com.solrador.android.patient.model;

public class RegisterRequest extends BaseRequest {

	private String email;
	private String password;
	private String dob;
	private boolean consent;
	private AppType app_type;

	public RegisterRequest() {
	}

	/**
	 * Always sets consent to true and overrides the inherited api_version with 3; the no-arg
	 * constructor leaves consent false.
	 */
	public RegisterRequest(String email, String password, String dob, AppType app_type) {
		super();
		this.email = email;
		this.password = password;
		this.dob = dob;
		this.consent = true;
		this.app_type = app_type;
		api_version = 3;
	}
}
