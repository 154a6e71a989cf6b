/*
 * Dagger members injector for BlankActivity: it keeps a PreferenceStore provider, and each
 * injectMembers call asks that provider for a store and writes it into the activity's settings
 * field.
 */
package com.solrador.android.patient.base;

import com.solrador.android.patient.misc.PreferenceStore;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills BlankActivity's settings field with the shared PreferenceStore.
 */
public final class BlankActivity_MembersInjector implements MembersInjector<BlankActivity> {
    private final Provider<PreferenceStore> settingsProvider;

    public BlankActivity_MembersInjector(Provider<PreferenceStore> settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    public static MembersInjector<BlankActivity> create(Provider<PreferenceStore> settingsProvider) {
        return new BlankActivity_MembersInjector(settingsProvider);
    }

    @Override
    public void injectMembers(BlankActivity instance) {
        // A null activity fails at once with a NullPointerException instead of being injected.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.settings = settingsProvider.get();
    }
}
