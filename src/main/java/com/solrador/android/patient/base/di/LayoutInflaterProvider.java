/*
 * Dagger factory for LayoutInflater: each get calls AndroidModule.provideLayoutInflater, which
 * asks the application for the layout inflater service again. If the module returns null,
 * checkNotNull throws with the shown message.
 */
package com.solrador.android.patient.base.di;

import android.view.LayoutInflater;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Asks AndroidModule for the layout inflater service on every get().
 */
public final class LayoutInflaterProvider implements Factory<LayoutInflater> {
    private final AndroidModule module;

    public LayoutInflaterProvider(AndroidModule module) {
        this.module = module;
    }

    public static Factory<LayoutInflater> create(AndroidModule module) {
        return new LayoutInflaterProvider(module);
    }

    @Override
    public LayoutInflater get() {
        return Preconditions.checkNotNull(module.provideLayoutInflater(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
