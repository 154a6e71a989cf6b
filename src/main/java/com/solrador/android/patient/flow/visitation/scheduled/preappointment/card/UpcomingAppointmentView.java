/*
 * Upcoming-appointment card with a live countdown. populate inflates the layout into the parent
 * and sets the minutes-remaining title, provider, time, and MD-specific duration and heading
 * texts. It then wires the join and cancel buttons to the presenter and starts an RxJava timer.
 * Every 30 seconds a tick is mapped through toMinutesRemaining, and only changed counts reach
 * onNext, which rewrites the title on the main thread. The view is also the Picasso target for the
 * circular provider photo, and on detach it stops the countdown.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment.card;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.contract.PreAppointmentView;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.widget.CircleBitmapDrawable;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class UpcomingAppointmentView extends AppointmentView implements Target, io.reactivex.Observer {

    private Disposable subscription;
    private TextView minutesView;
    private ImageView photoView;
    private String doctorName;

    public UpcomingAppointmentView(Activity context, final Call upcomingCall, PreAppointmentView presenter, final String doctorName) {
        super(context, upcomingCall, presenter);
        this.doctorName = doctorName;
    }

    /**
     * Each emission is mapped through MinutesRemainingMapper. The resulting Disposable is handed
     * to onSubscribe and kept for disposal on detach.
     */
    private void startCountdown(){
        // timer emits once after 30 s and completes, and repeat resubscribes, so a tick arrives
        // every 30 s. distinctUntilChanged drops a count equal to the previous one. observeOn
        // delivers text updates on the main thread, and subscription happens on a new thread.
        io.reactivex.Observable.timer(30, TimeUnit.SECONDS)
                .repeat()
                .map(MinutesRemainingMapper.of(this))
                .distinctUntilChanged()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribe(this);
    }

    private void setWindowTxt(int minutesRemaining){
        // getQuantityString picks the plural form from minutesRemaining and also passes it as the
        // format argument. For example, 1 selects the singular form.
        minutesView.setText(getResources().getQuantityString(R.plurals.upcoming_appointment_title,minutesRemaining, minutesRemaining));
    }

    Integer toMinutesRemaining(Long interval){
        // Seconds until the appointment, truncated to whole minutes: 300 s gives 5, 119 s gives 1,
        // 30 s gives 0.
        int minutesRemaining = (int)((call.getAppointment_time() - System.currentTimeMillis()/1000)/60);
        // Floored at 1, so the countdown shows at least one minute when the appointment is near or
        // past.
        return Math.max(minutesRemaining, 1);
    }

// show how many minutes till the appt
    @Override
    protected void populate() {
        final View view = inflate(getContext(), R.layout.view_upcoming_appointment, (ViewGroup) getParent());
        // Set before bindProvider starts the photo load, because onBitmapLoaded draws into this
        // view.
        photoView = (ImageView) view.findViewById(R.id.doctor_photo);

        TextView concernTxt = (TextView) view.findViewById(R.id.concern_txt);
        minutesView = (TextView) view.findViewById(R.id.upcoming_title);
        // Computed directly, without the floor of 1 that toMinutesRemaining applies. The first
        // countdown tick, 30 s later, replaces this value.
        int minutesRemaining = (int)((call.getAppointment_time() - System.currentTimeMillis()/1000)/60);

        Resources r = getResources();

        setWindowTxt(minutesRemaining);
        concernTxt.setText(r.getString(R.string.concern_txt, doctorName));

        View cardView = view.findViewById(R.id.upcoming_appointment_content);
        bindAppointmentTime(view);
        bindProvider(view, this);
        bindFooterClick(view);
        bindCardClick(cardView);
        bindDuration(view);

        TextView appointmentDurationAndType = (TextView) view.findViewById(R.id.appointment_duration_and_type);
        int resourceId;

        // MD calls use their own duration-and-type and heading strings, and every other call type
        // shares the default ones.
        if (call.getCallType() == CallType.MD){
            resourceId = R.string.appointment_duration_and_type_string_md;
        }else{
            resourceId = R.string.appointment_duration_and_type_string;
        }

        appointmentDurationAndType.setText(resourceId);

        TextView upcomingCardHeading = (TextView) view.findViewById(R.id.upcoming_card_heading);
        if(call.getCallType() == CallType.MD){
            resourceId = R.string.upcoming_card_heading_text_md;
        }else{
            resourceId = R.string.upcoming_card_heading_text;
        }
        upcomingCardHeading.setText(resourceId);

        view.findViewById(R.id.upcoming_action_btn).setOnClickListener(UpcomingActionListener.of(this));
        view.findViewById(R.id.join_button).setOnClickListener(UpcomingJoinListener.of(this));

        // Started only after minutesView is assigned, because each emission writes to it.
        startCountdown();

        presenter.trackAction("UPCOMING APPOINTMENT", AnalyticsUtils.getCallTypeLabel(call.getCallType()));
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

    void onJoinClick(View view) {
        presenter.startVisit();
    }

    void onUpcomingAction(View v) {
        presenter.confirmCancel("UPCOMING APPOINTMENT ACTION");
    }

    @Override
    public void onSubscribe(final Disposable d) {
        this.subscription = d;
    }

    @Override
    public void onNext(final Object o) {
        // Emissions are the Integer minute counts produced by MinutesRemainingMapper.
        updateMinutes((Integer) o);
    }

    /**
     * An error terminates the Rx stream, so the title keeps its last value from then on.
     */
    @Override
    public void onError(final Throwable e) {}

    @Override
    public void onComplete() {}

    public void updateMinutes(Integer minutes) {
        setWindowTxt(minutes);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check handles a detach before onSubscribe has run. Disposing stops the
        // repeating timer, so it no longer writes to the detached card.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }
}
