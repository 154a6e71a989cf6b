package com.solrador.android.patient.flow.visitation.scheduled;

import android.view.View;
import android.view.View.OnClickListener;

import com.solrador.android.patient.model.CallSegment;

/**
 * Hands each click to selectSecondSegment along with the segments given at creation. The array is
 * kept by reference, so changes made after create are visible on click.
 */
final class DurationSelectListener implements OnClickListener {

    private final AppointmentDurationActivity activity;
    private final CallSegment[] segments;

    private DurationSelectListener(AppointmentDurationActivity activity, CallSegment[] segments) {
        this.activity = activity;
        this.segments = segments;
    }

    public static OnClickListener create(AppointmentDurationActivity activity, CallSegment[] segments) {
        return new DurationSelectListener(activity, segments);
    }

    public void onClick(View view) {
        activity.selectSecondSegment(segments, view);
    }
}
