/*
 * Fills WaitingActivity.callService from the Provider given at construction. Each injectMembers
 * call takes a new value from provider.get() and casts it to VideoClientAssigner. The untyped
 * overload casts its argument and delegates.
 */
package com.solrador.android.patient.flow.visitation;

import dagger.MembersInjector;
import javax.inject.Provider;
import com.solrador.android.patient.appointments.api.VideoClientAssigner;

public final class WaitingActivityInjector
        implements MembersInjector {

    private static final boolean assertionsDisabled;
    private final Provider provider;

    static {
        // assertionsDisabled is the inverse of the class's desired assertion status, so the
        // constructor's null check only throws when assertions are enabled.
        boolean flag;
        if (!WaitingActivityInjector.class.desiredAssertionStatus()) {
            flag = true;
        } else {
            flag = false;
        }
        assertionsDisabled = flag;
    }

    public WaitingActivityInjector(Provider componentprovider) {
        if (!assertionsDisabled && componentprovider == null) {
            throw new AssertionError();
        } else {
            provider = componentprovider;
            return;
        }
    }

    public void injectMembers(WaitingActivity waitingactivity) {
        // A null target throws before the provider is used.
        if (waitingactivity == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            waitingactivity.callService = (VideoClientAssigner)provider.get();
            return;
        }
    }

    public void injectMembers(Object obj) {
        injectMembers((WaitingActivity)obj);
    }

    public static MembersInjector create(Provider componentprovider) {
        return new WaitingActivityInjector(componentprovider);
    }

}
