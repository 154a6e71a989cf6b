package com.solrador.android.patient.flow.visitation.scheduled;

import android.view.View;
import android.view.View.OnClickListener;

import com.solrador.android.patient.model.CallSegment;

/**
 * Hands each click to selectFirstSegment along with the segments given at creation. The array
 * is kept by reference, not copied, so later changes to it show up.
 */
final class DurationButtonListener implements OnClickListener {

    private final AppointmentDurationActivity activity;
    private final CallSegment[] segments;

    private DurationButtonListener(AppointmentDurationActivity activity, CallSegment[] segments) {
        this.activity = activity;
        this.segments = segments;
    }

    public static OnClickListener create(AppointmentDurationActivity activity, CallSegment[] segments) {
        return new DurationButtonListener(activity, segments);
    }

    public void onClick(View view) {
        activity.selectFirstSegment(segments, view);
    }
}
