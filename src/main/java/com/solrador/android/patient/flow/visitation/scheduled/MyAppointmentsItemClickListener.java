/*
 * Adapts AdapterView item clicks to MyAppointmentsActivity.onItemClick, passing the adapter view,
 * clicked row view, position and row id through unchanged; the activity stays referenced for as
 * long as the list keeps this listener.
 */
package com.solrador.android.patient.flow.visitation.scheduled;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class MyAppointmentsItemClickListener implements OnItemClickListener {

    private final MyAppointmentsActivity activity;

    private MyAppointmentsItemClickListener(MyAppointmentsActivity activity) {
        this.activity = activity;
    }

    public static OnItemClickListener create(MyAppointmentsActivity activity) {
        return new MyAppointmentsItemClickListener(activity);
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        activity.onItemClick(adapterView, view, i, l);
    }
}
