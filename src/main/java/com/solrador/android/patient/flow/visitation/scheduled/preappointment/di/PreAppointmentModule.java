/*
 * Builds the pre-appointment card views from one activity, one Call and one PreAppointmentView
 * given at construction. The tips adapter is made from a string-array resource and is fed into the
 * waiting-room view. The review and upcoming views also receive a custodial name chosen from the
 * call or the preferences. Each provide method makes a new object on every call, and the module
 * caches nothing.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment.di;

import android.app.Activity;
import android.view.LayoutInflater;

import com.solrador.android.patient.R;
import com.solrador.android.patient.adapter.ShuffledPagerAdapter;
import com.solrador.android.patient.base.di.ActivityHolder;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.contract.PreAppointmentView;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.card.ReviewAppointmentView;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.card.UpcomingAppointmentView;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.card.WaitingRoomView;
import com.solrador.android.patient.model.Call;

import java.util.Arrays;

public class PreAppointmentModule extends ActivityHolder {
    /**
     * Set only by the constructor and passed to all three card views, so every card describes the
     * same appointment.
     */
    private Call call;
    private PreAppointmentView view;

    public PreAppointmentModule(Activity activity, PreAppointmentView view, Call call) {
        super(activity);
        this.call = call;
        this.view = view;
    }

    public ShuffledPagerAdapter provideAdapter(LayoutInflater inflater) {
        // Arrays.asList gives a fixed-size list backed by this resource array. The adapter
        // receives the tips in resource order.
        String[] tips = activity.getResources().getStringArray(R.array.wait_tips);
        return new ShuffledPagerAdapter(Arrays.asList(tips), inflater);
    }

    public ReviewAppointmentView provideReviewView(PatientPreferences preferences) {
        return new ReviewAppointmentView(activity, call, resolveCustodialName(preferences), view);
    }

    public WaitingRoomView provideWaitingRoomView(ShuffledPagerAdapter adapter) {
        return new WaitingRoomView(activity, adapter, call, view);
    }

    public UpcomingAppointmentView provideUpcomingView(PatientPreferences preferences) {
        return new UpcomingAppointmentView(activity, call, view, resolveCustodialName(preferences));
    }

    /**
     * Uses the call's custodial member name when it is non-null, and otherwise the full name from
     * preferences. For example, a call carrying a member name wins, and preferences is read only
     * when that name is null.
     */
    private String resolveCustodialName(PatientPreferences preferences) {
        String custodialName;

        if (call.getCustodialMemberName() != null) {
            custodialName = call.getCustodialMemberName();
        } else {
            custodialName = preferences.getFullName();
        }

        return custodialName;
    }
}
