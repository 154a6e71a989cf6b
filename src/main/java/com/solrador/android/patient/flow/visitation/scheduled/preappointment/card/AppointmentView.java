/*
 * Base class for the pre-appointment cards. It keeps the Call and the presenter, and when it is
 * attached to a window it creates a Calendar and calls the subclass's populate. populate inflates
 * a layout and fills it through the bind helpers here, which set the provider, date, time and
 * duration views. Clicks come back through small listener classes that call the package-private
 * handlers, and these forward to presenter actions. The binds read call and presenter, so a card
 * needs the three-argument constructor; the one-argument constructor leaves both unset.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment.card;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.contract.PreAppointmentView;
import com.solrador.android.patient.misc.DateUtils;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.util.BoldSpanUtils;
import com.solrador.android.patient.util.DateNames;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Calendar;

public abstract class AppointmentView extends View {
    protected Call call;
    protected PreAppointmentView presenter;
    private Calendar calendar;

    public AppointmentView(final Activity context, final Call upcomingCall, PreAppointmentView presenter) {
        this(context);
        this.call = upcomingCall;
        this.presenter = presenter;
    }

    public AppointmentView(Context context) {
        super(context);
    }

    protected abstract void populate();

    /**
     * Does nothing unless the layout has a doctor_photo. Transferable calls get a fixed heading
     * and the phone icon. Other calls get the provider name, joined with the credentials through
     * BoldSpanUtils when a bio with credentials exists. The image is delivered to target, which
     * each subclass implements.
     */
    protected void bindProvider(View view, Target target) {

        if(view.findViewById(R.id.doctor_photo) !=null) {
            final TextView providerName = (TextView) view.findViewById(R.id.doctor_name);

            boolean bold = true;
            if(!(call.isIs_transferable()) && call.getProviderBio()!=null && call.getProviderBio().getCredentials()!=null){
                providerName.setText(BoldSpanUtils.concatBold(", "+call.getProviderBio().getCredentials(), call.getProviderName(),bold));

            }else {
                if (call.isIs_transferable()){
                    providerName.setText(getResources().getString(R.string.transferable_call_heading));
                }else{
                    providerName.setText(call.getProviderName());
                }
            }

            final ViewGroup.LayoutParams layoutParams = ((ImageView) view.findViewById(R.id.doctor_photo)).getLayoutParams();
            // The resize size is square: the larger of the photo's layout height and width, read
            // as dp and converted to pixels. For example, 48 at density 2.0 gives 96.
            int dimen = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Math.max(layoutParams.height, layoutParams.width), getContext().getResources().getDisplayMetrics());
            if(!call.isIs_transferable()){
                Picasso.with(getContext()).load(BuildProperties.getBaseUrl() + call.getProviderPicUrl()).centerCrop().resize(dimen, dimen).into(target);
            }else{
                Picasso.with(getContext()).load(R.drawable.ic_phone_circle).centerInside().resize(dimen,dimen).into(target);
            }
        }
    }

    /**
     * Needs calendar, which onAttachedToWindow creates before populate calls this method.
     */
    protected void bindAppointmentTime(View view) {
        if (view.findViewById(R.id.appointment_date_container) != null) {
            final TextView weekDay = (TextView) view.findViewById(R.id.weekday);
            final TextView longDate = (TextView) view.findViewById(R.id.long_date);
            final TextView time = (TextView) view.findViewById(R.id.time);
            final TextView timeOfDay = (TextView) view.findViewById(R.id.time_of_day);
            final TextView duration = (TextView) view.findViewById(R.id.duration);

            // Appointment times are in seconds. Multiplying by 1000L widens the value to long, so
            // the millisecond result cannot overflow int.
            calendar.setTimeInMillis(call.getAppointment_time()*1000L);
            final DateNames dateNames = DateNames.getInstance();
            weekDay.setText(dateNames.getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK)));
            // Upper-cased month name, then the day of the month. A month named March on day 5
            // shows as "MARCH 5".
            longDate.setText(String.format("%s %s", dateNames.getMonthName(calendar.get(Calendar.MONTH)).toUpperCase(), calendar.get(Calendar.DAY_OF_MONTH)));
            int durationStringResourceId;
            if(call.getCallType()==CallType.MD){
                durationStringResourceId = R.string.appointment_on_string_md;
            }else{
                durationStringResourceId = R.string.appointment_on_string;
            }
            time.setText(getResources().getString(durationStringResourceId, DateUtils.formatTime(call.getAppointment_time())));
            timeOfDay.setText(DateUtils.formatAmPm(call.getAppointment_time()));
            // Segment length is in seconds, and integer division gives whole minutes: 1800 shows
            // 30 and 90 shows 1.
            duration.setText(String.valueOf(call.getAppointment_segment_length()/60));
        }
    }

    /**
     * Only MD calls show a start-to-end range, where end = start + segment length in seconds
     * (36000 + 1800 = 37800). Every other call type hides this view.
     */
    protected void bindDuration(View view){
        final TextView appointmentDuration = (TextView) view.findViewById(R.id.appointment_duration);
        final int int_timeEnd = call.getAppointment_time()+call.getAppointment_segment_length();
        Resources r = getContext().getResources();
        if (call.getCallType() == CallType.MD){
            appointmentDuration.setText(r.getString(R.string.appointment_duration_string, DateUtils.formatTime(call.getAppointment_time()), DateUtils.formatTime(int_timeEnd)));
        }else{
            appointmentDuration.setVisibility(GONE);
        }
    }

    protected void bindCardClick(View cardView) {
        cardView.setOnClickListener(CardClickListener.of(this));
    }

    protected void bindFooterClick(View view) {
        view.findViewById(R.id.expand_container).setOnClickListener(FooterClickListener.of(this));
    }

    void onCardClick(View v) {
        presenter.contactSupport();
    }

    /**
     * Target of FooterClickListener; all it does is ask the presenter to show loading.
     */
    void onFooterClick(View v) {
        presenter.showLoading();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The Calendar must exist before populate runs, because subclasses call
        // bindAppointmentTime from populate. populate also inflates into getParent, which is only
        // set once the view is attached.
        calendar = Calendar.getInstance();
        populate();
    }
}
