package com.solrador.android.patient.flow.visitation.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.call.TokenInfo;
import com.twilio.video.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IncallActivityTest {

    private IncallActivity bareActivity() {
        IncallActivity activity = Robolectric.buildActivity(IncallActivity.class).get();
        Context context = RuntimeEnvironment.getApplication();
        activity.titleView = new TextView(context);
        activity.subtitleView = new TextView(context);
        ReflectionHelpers.setField(activity, "noticeView", new TextView(context));
        return activity;
    }

    @Test
    public void eachTickCountsDownAndShowsMinutesWithPaddedSeconds() {
        IncallActivity activity = bareActivity();
        activity.remainingSeconds = 126;
        activity.timerTicks = 1;

        new IncallActivity.UiUpdateRunnable(activity).run();
        assertEquals("2:05", activity.titleView.getText().toString());
        assertEquals("2:05", activity.subtitleView.getText().toString());
        assertEquals(2, activity.timerTicks);

        activity.remainingSeconds = 1;
        new IncallActivity.UiUpdateRunnable(activity).run();
        assertEquals("00:00", activity.titleView.getText().toString());
    }

    @Test
    public void polledStatusOfALiveCallSetsTheCountdown() {
        IncallActivity activity = bareActivity();
        activity.remainingSeconds = 900;
        Call live = new Gson().fromJson("{\"end_status\":0,\"seconds_remaining\":420}", Call.class);

        new IncallActivity.CallStatusCallback(activity).onSuccess(live);

        assertEquals(420, activity.remainingSeconds);
    }

    @Test
    public void networkChangesWaitUntilTheRoomHasSettled() throws Exception {
        assertTrue(IncallEventPredicate.getInstance()
                .test(new IncallActivity.NetworkStatus(null, NetworkInfo.State.CONNECTED, false)));
        assertFalse(IncallEventPredicate.getInstance()
                .test(new IncallActivity.NetworkStatus(null, NetworkInfo.State.CONNECTED, true)));
    }

    @Test
    public void aTokenConnectsTheRoomAndShowsTheProviderVideo() {
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), IncallActivity.class)
                .putExtra("scopeId", "room-1").putExtra("callId", 7).putExtra("doctorName", "Dr. Lee")
                .putExtra("segmentLength", 900).putExtra("callType", com.solrador.android.patient.model.CallType.MD);
        IncallActivity activity = Robolectric.buildActivity(IncallActivity.class, intent).setup().get();

        TokenInfo token = new Gson().fromJson("{\"token\":\"video-token\"}", TokenInfo.class);
        activity.onTokenReceived(token);
        shadowOf(Looper.getMainLooper()).idle();

        VideoView remote = activity.findViewById(com.solrador.android.patient.R.id.incall_remote_video);
        assertNotNull(remote.getTrack());
        assertTrue("the countdown runs once connected", activity.timerTicks > 0);
    }
}
