package com.google.text.util;

public final class Strings  {
    /**
     * The result comes entirely from Guava's isNullOrEmpty; no null check happens here.
     */
    public static boolean isEmpty(String string) {
    	return com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(string);
    }
}
