/*
 * Wraps the repackaged Guava joiner behind a factory that takes a single-character separator and a
 * method that joins an Iterable, passing each call unchanged to the wrapped instance.
 */
package com.google.text.util;

public final class Joiner {
    private final com.google.api.client.repackaged.com.google.common.base.Joiner delegate;
    
    private Joiner(com.google.api.client.repackaged.com.google.common.base.Joiner delegate) {
        this.delegate = delegate;
    }

    public static Joiner on(char separator) {
        return new Joiner(com.google.api.client.repackaged.com.google.common.base.Joiner.on(separator));
    }

    public final String join(Iterable<?> parts) {
        return this.delegate.join(parts);
    }
    
}
