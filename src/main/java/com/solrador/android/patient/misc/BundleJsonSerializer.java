/*
 * Copies every key and value of a Bundle into a HashMap and has Gson serialize that map as a JSON
 * object string; key order follows the HashMap, not the Bundle.
 */
package com.solrador.android.patient.misc;

import android.os.Bundle;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BundleJsonSerializer {
	public static String toJson2(Bundle bundle){
		Set<String> keys = bundle.keySet();
		StringBuilder sb = new StringBuilder();
		Map<String, Object> map = new HashMap<String, Object>();
		for (String key :keys){
			Object valueObject = bundle.get(key);
			map.put(key, valueObject);
		}
		return new Gson().toJson(map);
	}
}
