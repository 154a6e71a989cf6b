package com.solrador.android.patient.misc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	public static NetworkInfo getNetworkInfo(Context context) {
		  ConnectivityManager connectivityManager
		        = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    // Returns null when no network is active, so callers must check for null.
		    return connectivityManager.getActiveNetworkInfo();
		}
	
	/**
	 * The active network's type name as the server records it, e.g. "WIFI" or "MOBILE"; "NONE"
	 * when no network is active.
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null ? info.getTypeName() : "NONE";
	}

}
