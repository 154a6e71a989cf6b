package com.solrador.android.patient.di;

import android.content.Context;

import a.a.b_2;
import a.a.c;
import b.a.a_2;

/**
 * Yields PatientPreferences built from the application context of the provided context.
 */
public final class SettingsStoreFactory implements b_2 {
    private final a_2 contextProvider;
    private final AppModule module;

    public SettingsStoreFactory(AppModule module, a_2 contextProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    public static b_2 create(AppModule module, a_2 contextProvider) {
        return new SettingsStoreFactory(module, contextProvider);
    }

    public Object b() {
        return provideSettingsStore();
    }

    /**
     * The module is asked on every call; this factory keeps no instance.
     */
    public PatientPreferences provideSettingsStore() {
        return (PatientPreferences) c.a(this.module.provideSettingsStore((Context) this.contextProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
