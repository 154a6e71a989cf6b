/*
 * Checks the upcoming-appointment card on its own. It is placed in a bare activity's FrameLayout
 * with a recording PreAppointmentView, and four of its views are clicked in order. The recorded
 * names must come back in that order, and the title must show the minutes left.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment.card;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.contract.PreAppointmentView;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.CallType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The upcoming card routes its four taps to the lobby and counts the minutes left. */
@RunWith(RobolectricTestRunner.class)
public class UpcomingAppointmentViewTest {

    /**
     * The names the presenter records, in call order; the test compares them as one string at the
     * end.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Only the four methods the taps should reach record anything, so a tap routed to the wrong
     * method shows up as a missing or misplaced entry.
     */
    private final PreAppointmentView presenter = new PreAppointmentView() {
        public void showLoading() { calls.add("tips"); }
        public void contactSupport() { calls.add("support"); }
        public void trackAction(String category, String action) { }
        public void trackActionWithParam(String category, String action, String param) { }
        public void confirmCancel(String event) { calls.add("cancel:" + event); }
        public void startRingtone() { }
        public void addToCalendar() { }
        public void startVisit() { calls.add("join"); }
    };

    @Test
    public void tapsReachTheLobbyAndMinutesAreCounted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // The start is 10 × 60 + 30 = 630 seconds, or 10.5 minutes, ahead. The title expects 10,
        // so the card shows whole minutes, and the spare half minute absorbs the time the test
        // takes to run.
        int start = (int) (System.currentTimeMillis() / 1000L) + 10 * 60 + 30;
        // transferable, so the card shows the bundled phone icon rather than loading a photo
        Call call = new Call(0, start, 1500, "Dr. Test", false, 7, true, CallType.MD, 3, false, null, null);
        root.addView(new UpcomingAppointmentView(activity, call, presenter, "Sam"));

        root.findViewById(R.id.expand_container).performClick();
        root.findViewById(R.id.upcoming_appointment_content).performClick();
        root.findViewById(R.id.upcoming_action_btn).performClick();
        root.findViewById(R.id.join_button).performClick();

        // The expander reaches showLoading ("tips"), the content reaches contactSupport, the
        // action button reaches confirmCancel with its event name, and join reaches startVisit.
        assertEquals("[tips, support, cancel:UPCOMING APPOINTMENT ACTION, join]", calls.toString());
        assertEquals("Your appointment starts in 10 minutes",
                ((TextView) root.findViewById(R.id.upcoming_title)).getText().toString());
    }
}
