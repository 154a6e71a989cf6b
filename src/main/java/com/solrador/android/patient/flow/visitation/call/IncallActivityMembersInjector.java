/*
 * Dagger members injector that sets an IncallActivity's callApi field to the VideoClientAssigner
 * returned by the provider on each injectMembers call; create is a factory that calls the public
 * constructor.
 */
package com.solrador.android.patient.flow.visitation.call;

import com.solrador.android.patient.appointments.api.VideoClientAssigner;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class IncallActivityMembersInjector implements MembersInjector<IncallActivity> {
    private final Provider<VideoClientAssigner> provider;

    public IncallActivityMembersInjector(Provider<VideoClientAssigner> provider) {
        assert provider != null;
        this.provider = provider;
    }

    public static MembersInjector<IncallActivity> create(Provider<VideoClientAssigner> provider) {
        return new IncallActivityMembersInjector(provider);
    }

    @Override
    public void injectMembers(IncallActivity instance) {
        // A null target is rejected with an exception rather than skipped.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.callApi = this.provider.get();
        }
    }
}
