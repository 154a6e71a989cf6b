package com.solrador.android.patient.di;

import android.content.Context;

import a.a.b_2;
import a.a.c;
import b.a.a_2;
import com.solrador.android.patient.misc.PreferenceStore;

/**
 * Yields the module's PreferenceStore, built from the context given by contextProvider.
 */
public final class PrefsFactory implements b_2 {
    private final a_2 contextProvider;
    private final AppModule module;

    /**
     * Assertions only run when enabled, so null arguments are not always rejected here.
     */
    public PrefsFactory(AppModule module, a_2 contextProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    public static b_2 create(AppModule module, a_2 contextProvider) {
        return new PrefsFactory(module, contextProvider);
    }

    public Object b() {
        return providePrefs();
    }

    /**
     * Asks the module on every call; nothing is cached in this factory.
     */
    public PreferenceStore providePrefs() {
        return (PreferenceStore) c.a(this.module.providePreferences((Context) this.contextProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
