/*
 * Module methods that build the two shortcut views from the activity held by ActivityHolder, plus
 * the listener and employer list captured at construction. Both views get the same listener, so
 * all their events reach one host, and every call builds a new view.
 */
package com.solrador.android.patient.flow.profile.employer.shortcut;

import android.app.Activity;

import com.solrador.android.patient.base.di.ActivityHolder;
import com.solrador.android.patient.di.SessionManager;

import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class ShortcutViewFactory extends ActivityHolder {

    private EligibilityActionListener listener;
    private List employers;

    public ShortcutViewFactory(Activity activity,
                               EligibilityActionListener listener,
                               List employers) {
        super(activity);

        this.employers = employers;
        this.listener = listener;
    }

    public EligibilityView createEligibilityView(SessionManager session) {
        return new EligibilityView(listener, activity, session);
    }

    public EmployerListView createListView() {
        return new EmployerListView(activity, listener, employers);
    }

}
