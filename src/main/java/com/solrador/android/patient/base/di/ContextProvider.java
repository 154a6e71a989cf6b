/*
 * Dagger factory that returns whatever AndroidModule.provideContext gives, which is the
 * Application passed to that module. A null from the module makes get throw with the message below
 * instead of handing null to a dependent.
 */
package com.solrador.android.patient.base.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Yields the application context held by AndroidModule.
 */
public final class ContextProvider implements Factory<Context> {
    private final AndroidModule module;

    public ContextProvider(AndroidModule module) {
        this.module = module;
    }

    public static Factory<Context> create(AndroidModule module) {
        return new ContextProvider(module);
    }

    @Override
    public Context get() {
        return Preconditions.checkNotNull(module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
