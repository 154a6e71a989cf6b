package com.solrador.android.patient.flow.visitation.intake;

import com.solrador.android.patient.appointments.api.EligibilityRepository;

public final class SelectPatientMembersInjector
    implements a.b_2
{

    /**
     * Set once in the static block. It is true when assertions are off for this class, and then
     * the constructor skips its null check.
     */
    private static final boolean $assertionsDisabled;
    private final b.a.a_2 provider;

    public SelectPatientMembersInjector(b.a.a_2 componentprovider)
    {
        // With assertions off, a null provider is accepted and fails only later, at injection.
        if (!$assertionsDisabled && componentprovider == null)
        {
            throw new AssertionError();
        } else
        {
            provider = componentprovider;
            return;
        }
    }

    public static a.b_2 create(b.a.a_2 componentprovider)
    {
        return new SelectPatientMembersInjector(componentprovider);
    }

    public void injectMembers(SelectPatientActivity selectpatientactivity)
    {
        // A null activity always throws, whatever the assertion setting.
        if (selectpatientactivity == null)
        {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else
        {
            // provider.b() is called again on every injection.
            selectpatientactivity.visitRepository = (EligibilityRepository)provider.b();
            return;
        }
    }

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
