/*
 * Dagger factory for MixpanelAPI: get fetches a Context and PatientPreferences from its two
 * providers and passes them to MixpanelModule.provideMixpanel. That method uses the token stored
 * in the preferences and falls back to a build token. Nothing is cached here, so each get repeats
 * the lookups, and a null result throws from checkNotNull.
 */
package com.solrador.android.patient.base.di;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.solrador.android.patient.di.PatientPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the MixpanelAPI from the context and settings store providers on every get().
 */
public final class MixpanelProvider implements Factory<MixpanelAPI> {
    private final MixpanelModule module;
    private final Provider<Context> contextProvider;
    private final Provider<PatientPreferences> settingsStoreProvider;

    public MixpanelProvider(MixpanelModule module, Provider<Context> contextProvider, Provider<PatientPreferences> settingsStoreProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.settingsStoreProvider = settingsStoreProvider;
    }

    public static Factory<MixpanelAPI> create(MixpanelModule module, Provider<Context> contextProvider, Provider<PatientPreferences> settingsStoreProvider) {
        return new MixpanelProvider(module, contextProvider, settingsStoreProvider);
    }

    @Override
    public MixpanelAPI get() {
        // The context provider is called before the preferences provider, in argument order, on
        // every call.
        return Preconditions.checkNotNull(module.provideMixpanel(contextProvider.get(), settingsStoreProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
