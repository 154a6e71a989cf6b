package com.solrador.android.patient.misc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils2 {
	public static NetworkInfo getNetworkInfo(Context context) {
		  ConnectivityManager connectivityManager
		        = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    // Returns null when no network is active, so callers must check for null.
		    return connectivityManager.getActiveNetworkInfo();
		}
	
}
