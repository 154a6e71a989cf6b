package com.google.text.util;

/**
 * Instances come only from on(char); every call goes straight to the delegate fixed at
 * construction.
 */
public final class Joiner {
    private final com.google.a.a.a.a.a.a.a.a_2 delegate;
    
    private Joiner(com.google.a.a.a.a.a.a.a.a_2 delegate) {
        this.delegate = delegate;
    }

    public static Joiner on(char paramChar) {
        return new Joiner(com.google.a.a.a.a.a.a.a.a_2.a(paramChar));
    }

    public final String join(Iterable<?> paramIterable) {
        return this.delegate.a(paramIterable);
    }
    
}
