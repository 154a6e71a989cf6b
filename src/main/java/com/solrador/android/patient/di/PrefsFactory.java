/*
 * Injection factory for PreferenceStore: each get() takes a Context from its provider and passes
 * it unchanged to AppModule.providePreferences, which returns PreferenceStore.getInstance for that
 * context.
 */
package com.solrador.android.patient.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.solrador.android.patient.misc.PreferenceStore;

public final class PrefsFactory implements Factory {
    private final Provider contextProvider;
    private final AppModule module;

    public PrefsFactory(AppModule module, Provider contextProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    public static Factory create(AppModule module, Provider contextProvider) {
        return new PrefsFactory(module, contextProvider);
    }

    public Object get() {
        return providePrefs();
    }

    /**
     * A null result is rejected by checkNotNull with the shown message rather than passed on.
     */
    public PreferenceStore providePrefs() {
        return (PreferenceStore) Preconditions.checkNotNull(this.module.providePreferences((Context) this.contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
