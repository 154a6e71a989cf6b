/*
 * Dagger members injector that fills SelectPatientActivity.visitRepository from a Provider,
 * casting the provided object to EligibilityRepository. The provider is fixed at construction, and
 * injectMembers may then run any number of times.
 */
package com.solrador.android.patient.flow.visitation.intake;

import com.solrador.android.patient.appointments.api.EligibilityRepository;

public final class SelectPatientMembersInjector
    implements dagger.MembersInjector<SelectPatientActivity>
{

    /**
     * Set once in the static block: true when assertions are disabled for this class, in which
     * case the constructor's null check on the provider is skipped.
     */
    private static final boolean $assertionsDisabled;
    private final javax.inject.Provider provider;

    public SelectPatientMembersInjector(javax.inject.Provider componentprovider)
    {
        if (!$assertionsDisabled && componentprovider == null)
        {
            throw new AssertionError();
        } else
        {
            provider = componentprovider;
            return;
        }
    }

    public static dagger.MembersInjector create(javax.inject.Provider componentprovider)
    {
        return new SelectPatientMembersInjector(componentprovider);
    }

    public void injectMembers(SelectPatientActivity selectpatientactivity)
    {
        // A null target is always rejected, whatever the assertion setting.
        if (selectpatientactivity == null)
        {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else
        {
            // provider.get() is called again on every injection.
            selectpatientactivity.visitRepository = (EligibilityRepository)provider.get();
            return;
        }
    }

    /**
     * Untyped entry point: casts its argument to SelectPatientActivity and delegates to
     * injectMembers.
     */
    public void a(Object obj)
    {
        injectMembers((SelectPatientActivity)obj);
    }

    static 
    {
        boolean flag;
        if (!SelectPatientMembersInjector.class.desiredAssertionStatus())
        {
            flag = true;
        } else
        {
            flag = false;
        }
        $assertionsDisabled = flag;
    }
}
