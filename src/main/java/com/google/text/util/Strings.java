package com.google.text.util;

import com.google.a.a.a.a.a.a.a.c;

public final class Strings  {
    /**
     * The result comes entirely from c.a; no null check happens here.
     */
    public static boolean isEmpty(String string) {
    	return c.a(string);
    }
}
