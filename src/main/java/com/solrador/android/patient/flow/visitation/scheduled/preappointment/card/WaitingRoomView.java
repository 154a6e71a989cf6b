/*
 * Waiting-room card shown at appointment time. populate fills a status line with either an end
 * time or the provider type, starts a frame animation, binds the provider and a paged content
 * pager, and wires the join and container clicks. Once bindDoctor is called, the provider's name
 * and photo replace the defaults. If animation was requested, startAnimations then fades the
 * waiting elements, shows a connecting message and starts the ringtone, but only after the photo
 * load finishes or fails. While attached, a 15-second interval maps ticks to minutes since the
 * appointment time. On detach the view reports pager usage and disposes that timer.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.contract.PreAppointmentView;
import com.solrador.android.patient.misc.DateUtils;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.model.DoctorBio;
import com.solrador.android.patient.widget.TimedViewPager;
import com.solrador.android.patient.widget.CircleBitmapDrawable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class WaitingRoomView extends AppointmentView implements Target {

    private ImageView photoView;
    private TextView doctorView, statusView;
    TextView timeView;
    private View joinButton;
    private View container;
    private TimedViewPager pager;
    ImageView iconView;
    /**
     * Set by bindDoctor and by startAnimations, and reset by populate. The Picasso callbacks only
     * run startAnimations when it is true.
     */
    private boolean animating;
    private PagerAdapter pagerAdapter;
    /**
     * Interval subscription created in onAttachedToWindow and disposed through cancelTimer on
     * detach.
     */
    private Disposable timer;

    public WaitingRoomView(final Activity context, final PagerAdapter pagerAdapter, final Call call, PreAppointmentView presenter) {
        super(context, call, presenter);

        this.pagerAdapter = pagerAdapter;
    }

    private void cancelTimer(){
        if(timer!=null && !timer.isDisposed()){
            timer.dispose();
        }
    }

    Integer toMinutesElapsed(Long interval)  {
        // Whole minutes since the appointment start, truncated toward zero: 600 s after gives 10,
        // 30 s before gives 0, 90 s before gives -1.
        int minutesElapsed = (int)((System.currentTimeMillis()/1000 - call.getAppointment_time())/60);
        return minutesElapsed;
    }

    @Override
    protected void populate() {
        animating = false;
        // As in the other cards, inflating with the parent as root returns the parent, so the
        // lookups search the parent's tree.
        final View view = inflate(getContext(), R.layout.view_now_appointment, (ViewGroup) getParent());
        container = view.findViewById(R.id.now_appointment_content);
        statusView = (TextView) view.findViewById(R.id.upcoming_title);
        timeView = (TextView) view.findViewById(R.id.status);
        android.content.res.Resources r = getResources();

        // MD calls show the end time, which is start plus segment length in seconds. Other call
        // types name the provider kind: psychiatrist for PSYCHIATRIST calls and physician for
        // every other type.
        if(call.getCallType() == CallType.MD)
            timeView.setText(r.getString(R.string.appointment_ends_string,DateUtils.formatTime(call.getAppointment_time()+call.getAppointment_segment_length())));
        else {
            String providerString;
            if(call.getCallType() == CallType.PSYCHIATRIST)
                providerString = r.getString(R.string.a_psychiatrist);
            else
                providerString = r.getString(R.string.a_physician);

            timeView.setText(r.getString(R.string.appointment_provider_string, providerString));
        }

        photoView = (ImageView) view.findViewById(R.id.doctor_photo);
        // Replaced with WaitingRoomActionListener when bindDoctor runs.
        container.setOnClickListener(SecondaryClickListener.create(this));

        iconView = (ImageView) view.findViewById(R.id.icon);
        iconView.setBackgroundResource(R.drawable.progress_animation);

        // Reads back the background set just above as an AnimationDrawable, so progress_animation
        // must be a frame animation or this cast throws.
        final AnimationDrawable frameAnimation = (AnimationDrawable) iconView.getBackground();
        frameAnimation.start();

        doctorView = (TextView) view.findViewById(R.id.doctor_name);
        // photoView is assigned before this call because bindProvider starts a load whose callback
        // draws into it.
        bindProvider(view, this);

        joinButton = view.findViewById(R.id.join_button);
        joinButton.setOnClickListener(PrimaryClickListener.create(this));
        pager = (TimedViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
    }

    void onJoinClick(View view) {
        presenter.startVisit();
    }

    /**
     * Needs populate to have run, because it uses photoView, doctorView and container.
     */
    public void bindDoctor(final DoctorBio doctor, boolean animate) {
        animating = animate;
        final ViewGroup.LayoutParams layoutParams = photoView.getLayoutParams();
        int dimen = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Math.max(layoutParams.height, layoutParams.width), getContext().getResources().getDisplayMetrics());
        doctorView.setText(String.format("%s, %s", doctor.getProviderName(), doctor.getCredentials()));
        container.setOnClickListener(WaitingRoomActionListener.of(this));
        // Loading into this view lets onBitmapLoaded or onBitmapFailed decide when startAnimations
        // runs, so the switch to connecting waits until the photo load has finished or failed.
        Picasso.with(getContext()).load(BuildProperties.getBaseUrl() + doctor.getPic_url()).centerInside().resize(dimen, dimen).into(this);
    }

    void showLateness(Integer minutesElapsed) {
        // Late once the elapsed minutes reach the segment length in minutes: for a 900 s segment,
        // 15 or more triggers. The message shows the appointment time plus the missed-call
        // threshold, and timeView is set GONE.
        if(minutesElapsed >= (call.getAppointment_segment_length() / 60)){
            String missedTime = DateUtils.formatTime( call.getAppointment_time() + call.getProviderMissedCallThreshold());
            statusView.setText(getResources().getString(R.string.provider_wait_string, missedTime));
            timeView.setVisibility(View.GONE);

        }
    }

    public void startAnimations() {
        animating = true;
        iconView.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                iconView.setVisibility(View.INVISIBLE);
            }
        }).start();
        // timeView is only faded while visible. showLateness may have set it GONE, and the end
        // listener's INVISIBLE would otherwise bring it back into the layout.
        if (timeView.getVisibility() == View.VISIBLE) {
            timeView.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    timeView.setVisibility(View.INVISIBLE);
                }
            }).start();
        }
        pager.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pager.setVisibility(View.INVISIBLE);
            }
        }).start();
        final Animation scaleIn = AnimationUtils.loadAnimation(getContext(), R.anim.scale_in);
        photoView.startAnimation(scaleIn);
        String statusText;

        // PSYCH and PSYCHIATRIST calls get their own connecting text, and every other call type
        // gets the doctor text.
        if(call.getCallType()==CallType.PSYCH){
            statusText = getResources().getString(R.string.connecting_to_msw);
        }else if(call.getCallType()==CallType.PSYCHIATRIST){
            statusText = getResources().getString(R.string.connecting_to_psychiatrist);
        }else{
            statusText = getResources().getString(R.string.connecting_to_doctor_string);
        }
        statusView.setText(statusText);
        final Animation scaleOut = AnimationUtils.loadAnimation(getContext(), R.anim.scale_out);
        statusView.startAnimation(scaleOut);
        final Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        doctorView.startAnimation(fadeIn);
        joinButton.setBackgroundResource(R.drawable.rounded_secondary_button);
        presenter.startRingtone();
    }

    void onWaitingRoomAction(View v) {
        presenter.confirmCancel("APPOINTMENT WAITING ROOM ACTION");
    }


    /**
     * pager only exists after populate, so these calls do nothing before the first attach.
     */
    public void pauseAdapter(){
        if(pager!=null)
            pager.pauseAutoScroll();
    }

    public void resumeAdapter(){
        if(pager!=null)
            pager.resumeAutoScroll();
    }

    void onNowAction(View v) {
        presenter.confirmCancel("APPOINTMENT NOW ACTION");
    }

    @Override
    public void onAttachedToWindow() {
        // super creates the Calendar and runs populate, so the views exist before the timer's
        // first tick.
        super.onAttachedToWindow();
        // interval emits 0, 1, 2 and so on, one value every 15 s starting 15 s after subscription.
        // Each value becomes minutes elapsed. distinct passes each minute value only once for the
        // life of the subscription, so a count seen earlier is never delivered again. Both
        // subscription and delivery happen on the main thread.
        timer = io.reactivex.Observable.interval(15, TimeUnit.SECONDS)
                .repeat()
                .map(WaitingRoomMinutesMapper.of(this))
                .distinct()
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(CountConsumer.create(this), ErrorConsumer.getInstance());
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // A failed load still starts the animations when they were requested, so the connecting
        // state does not depend on the photo arriving.
        if (animating) {
            startAnimations();
        }
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, final LoadedFrom from) {
        final CircleBitmapDrawable circleBitmapDrawable = new CircleBitmapDrawable(bitmap);
        photoView.setImageDrawable(circleBitmapDrawable);
        if (animating) {
            startAnimations();
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {}

    @Override
    public void onDetachedFromWindow() {
        // Usage counts are read from the pager set in populate, before the timer is cancelled and
        // before super runs.
        presenter.trackActionWithParam("APPOINTMENT WAITING ROOM CONTENT", "COUNT", String.valueOf(pager.getPagesViewed()));
        presenter.trackActionWithParam("APPOINTMENT WAITING ROOM CONTENT", "SWIPES", String.valueOf(pager.getPagesScrolled()));
        cancelTimer();
        super.onDetachedFromWindow();
    }
}
