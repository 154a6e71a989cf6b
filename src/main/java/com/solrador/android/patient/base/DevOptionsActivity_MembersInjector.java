/*
 * Injects a PreferenceStore from the provider into the preferences field of a DevOptionsActivity
 * each time injectMembers runs.
 */
package com.solrador.android.patient.base;

import com.solrador.android.patient.misc.PreferenceStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DevOptionsActivity_MembersInjector implements MembersInjector<DevOptionsActivity> {
    private static final boolean assertionsOff;

    static {
        // With assertions off, the constructor's null check on the provider is skipped, so a null
        // provider is stored and only fails later, when injectMembers calls get().
        assertionsOff = !DevOptionsActivity_MembersInjector.class.desiredAssertionStatus();
    }

    private final Provider<PreferenceStore> provider;

    public DevOptionsActivity_MembersInjector(Provider<PreferenceStore> provider) {
        if (!assertionsOff && provider == null) {
            throw new AssertionError();
        } else {
            this.provider = provider;
        }
    }

    public static MembersInjector<DevOptionsActivity> create(Provider<PreferenceStore> provider) {
        return new DevOptionsActivity_MembersInjector(provider);
    }

    @Override
    public void injectMembers(DevOptionsActivity instance) {
        // A null target is rejected before the provider is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.preferences = this.provider.get();
        }
    }
}
