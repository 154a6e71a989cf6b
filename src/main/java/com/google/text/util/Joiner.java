package com.google.text.util;

/**
 * Instances come only from on(char); every call goes straight to the delegate fixed at
 * construction.
 */
public final class Joiner {
    private final com.google.api.client.repackaged.com.google.common.base.Joiner delegate;
    
    private Joiner(com.google.api.client.repackaged.com.google.common.base.Joiner delegate) {
        this.delegate = delegate;
    }

    public static Joiner on(char paramChar) {
        return new Joiner(com.google.api.client.repackaged.com.google.common.base.Joiner.on(paramChar));
    }

    public final String join(Iterable<?> paramIterable) {
        return this.delegate.join(paramIterable);
    }
    
}
