/*
 * Injection factory for PatientPreferences: each get() takes a Context from its provider and calls
 * AppModule.provideSettingsStore, which creates the preferences from the application context.
 */
package com.solrador.android.patient.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SettingsStoreFactory implements Factory {
    private final Provider contextProvider;
    private final AppModule module;

    public SettingsStoreFactory(AppModule module, Provider contextProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    public static Factory create(AppModule module, Provider contextProvider) {
        return new SettingsStoreFactory(module, contextProvider);
    }

    public Object get() {
        return provideSettingsStore();
    }

    /**
     * A null from the module is turned into an exception by checkNotNull instead of reaching the
     * caller.
     */
    public PatientPreferences provideSettingsStore() {
        return (PatientPreferences) Preconditions.checkNotNull(this.module.provideSettingsStore((Context) this.contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
