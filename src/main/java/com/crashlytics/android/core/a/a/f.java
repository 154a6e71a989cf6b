/*
 * Holds only public fields, one of them an array of the nested type, and has no methods.
 */
package com.crashlytics.android.core.a.a;

public class f {
    public String a;
    public int b;
    public a[] c;

    public static final class a {
        public long a;
        public String b;
        public String c;
        public long d;
        public int e;
    }
}
