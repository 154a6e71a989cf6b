/*
 * Card for reviewing a booked appointment. On attach it inflates its layout into the parent, fills
 * it through the shared bind helpers, and sets the concern text from the doctor name. It wires the
 * cancel-confirm and add-to-calendar actions to the presenter and logs an analytics action. It is
 * also the Picasso target for the provider photo and draws the loaded bitmap as a circle.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment.card;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.contract.PreAppointmentView;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.util.IntentUtils;
import com.solrador.android.patient.widget.CircleBitmapDrawable;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

public class ReviewAppointmentView extends AppointmentView implements Target {

    private String doctorName;
    private ImageView photoView;

    public ReviewAppointmentView(Activity context, final Call upcomingCall, final String doctorName, PreAppointmentView presenter) {
        super(context, upcomingCall, presenter);
        this.doctorName = doctorName;
    }

    @Override
    protected void populate() {
        // When a parent is passed as root, inflate attaches the layout to the parent and returns
        // the parent. The lookups below therefore search the parent's whole tree.
        final View view = inflate(getContext(), R.layout.view_review_appointment, (ViewGroup) getParent());
        // Assigned before bindProvider starts the image load, because onBitmapLoaded writes into
        // photoView.
        photoView = (ImageView) view.findViewById(R.id.doctor_photo);

        bindAppointmentTime(view);
        bindProvider(view, this);
        bindFooterClick(view);
        bindCardClick(view.findViewById(R.id.upcoming_appointment_content));
        bindDuration(view);

        final TextView concernTxt = (TextView) view.findViewById(R.id.concern_txt);
        concernTxt.setText(getResources().getString(R.string.concern_txt, doctorName));

        view.findViewById(R.id.upcoming_action_btn).setOnClickListener(ReviewActionListener.of(this));

        Button addToCalendar = (Button) view.findViewById(R.id.add_to_calendar_btn);
        // The button is only wired when some installed app can handle an insert into the calendar
        // events URI. Otherwise it is hidden, so a tap never launches an intent that nothing
        // handles.
        if (IntentUtils.isIntentResolvable(getContext(), new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI))) {
            addToCalendar.setOnClickListener(AddToCalendarListener.of(this));
        } else {
            addToCalendar.setVisibility(GONE);
        }

        // Runs on every populate, so the action is logged once per attach to a window.
        presenter.trackAction("REVIEW APPOINTMENT", AnalyticsUtils.getCallTypeLabel(call.getCallType()));
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, final LoadedFrom from) {
        final CircleBitmapDrawable circleBitmapDrawable = new CircleBitmapDrawable(bitmap);
        photoView.setImageDrawable(circleBitmapDrawable);
    }

    @Override
    public void onBitmapFailed(final Drawable errorDrawable) {}

    @Override
    public void onPrepareLoad(final Drawable placeHolderDrawable) {}

    void onAddToCalendar(View view) {
        presenter.addToCalendar();
    }

    /**
     * Asks the presenter to confirm cancelling the appointment.
     */
    void onReviewAction(final View v) {
        presenter.confirmCancel("REVIEW APPOINTMENT ACTION");
    }
}
