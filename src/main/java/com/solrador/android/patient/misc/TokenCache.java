/*
 * Stores a campaign name with a timestamp in preferences and returns it only while it is less than
 * four days old.
 */
package com.solrador.android.patient.misc;

import com.solrador.android.patient.di.PatientPreferences;

public class TokenCache {
	/**
	 * The product, 345,600,000 ms, fits in int before it is widened to long.
	 */
	private static final long TIMEOUT_MILLIS = 4 * 24 * 60 * 60 * 1000; // 4 days

	public static String getValidToken(PatientPreferences prefs) {
		String token = prefs.getCampaignName();
		if(!com.google.api.client.util.Strings.isNullOrEmpty(token)) {
			// Expiry is strict: a token exactly four days old is still returned.
			if(prefs.getCampaignTimestamp() + TIMEOUT_MILLIS < System.currentTimeMillis()) {
				token = null;
			}
		} else {
			token = null;
		}
		return token;
	}

	public static void storeToken(String token, PatientPreferences prefs) {
		prefs.setCampaignName(token);
		prefs.updateCampaignTimestamp();
	}
}
