/*
 * Keeps one random UUID in private shared preferences and returns it; a new one is generated and
 * saved on first use, or whenever the stored value is missing or empty.
 */
package com.solrador.android.patient.misc;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIdentifier {

	public static String getOrCreateUuid(Context context) {
		SharedPreferences prefs = getPreferences(context);
		String uuid = prefs.getString("uuid_id", null);
		if (com.google.api.client.util.Strings.isNullOrEmpty(uuid)) {
			SharedPreferences.Editor editor = prefs.edit();
			uuid = UUID.randomUUID().toString();
			editor.putString("uuid_id", uuid);
			// commit writes synchronously, so the id is saved before it is returned and later
			// calls read the same value.
			editor.commit();
		}
		return uuid;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("DOD_UUID_PREFERENCES",
				Context.MODE_PRIVATE);
	}
}
