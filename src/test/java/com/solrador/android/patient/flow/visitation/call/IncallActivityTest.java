/*
 * Tests the in-call screen in two ways. Unit tests build an IncallActivity that is never started
 * and run its UI runnable, status callback and event predicate directly. Flow tests prepare the
 * waiting room or open an accepted call, drive the server through acceptance, extension and
 * ending, and follow each screen the app starts. The static helpers next, dialog and showing poll
 * through waitFor for started intents and for ActionDialogs with a given title. waitingRoom then
 * waitingCallId, and openAcceptedCall then canceledToHome, are used in those orders. State shared
 * with the app sits in PatientPreferences, in the static doctorReady flag, and in RxJava's
 * computation scheduler, which one test swaps and restores in a finally block.
 */
package com.solrador.android.patient.flow.visitation.call;

import static com.solrador.android.patient.flow.SignedInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.braintreegateway.encryption.Braintree;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.Gson;
import com.pusher.client.channel.Channel;
import com.solrador.android.patient.R;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.base.HomeActivity;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.flow.healthmgmt.VisitNotesListActivity;
import com.solrador.android.patient.flow.visitation.WaitingActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.CallEndStatus;
import com.solrador.android.patient.model.CallSegment;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.model.SettingsResponse;
import com.solrador.android.patient.widget.ActionDialog;
import com.twilio.video.VideoView;

import java.awt.image.BufferedImage;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

public class IncallActivityTest extends SignedInTest {
    /**
     * The activity is built but not created, so no layout is inflated. Plain TextViews are put in
     * the fields the runnable writes to, and the private noticeView is set by reflection.
     */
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
        // The runnable counts down before it renders. With 126 seconds left, one run leaves 125,
        // shown as 2 minutes and the seconds padded to 05, and timerTicks goes from 1 to 2.
        activity.remainingSeconds = 126;
        activity.timerTicks = 1;

        new IncallActivity.UiUpdateRunnable(activity).run();
        assertEquals("2:05", activity.titleView.getText().toString());
        assertEquals("2:05", activity.subtitleView.getText().toString());
        assertEquals(2, activity.timerTicks);

        // Counting down from 1 reaches 0, which renders as "00:00", a different form from the
        // "m:ss" used above.
        activity.remainingSeconds = 1;
        new IncallActivity.UiUpdateRunnable(activity).run();
        assertEquals("00:00", activity.titleView.getText().toString());
    }

    @Test
    public void polledStatusOfALiveCallSetsTheCountdown() {
        IncallActivity activity = bareActivity();
        activity.remainingSeconds = 900;
        // Gson builds a live call, end_status 0, with 420 seconds remaining; the callback must
        // replace the local 900.
        Call live = new Gson().fromJson("{\"end_status\":0,\"seconds_remaining\":420}", Call.class);

        new IncallActivity.CallStatusCallback(activity).onSuccess(live);

        assertEquals(420, activity.remainingSeconds);
    }

    @Test
    public void networkChangesWaitUntilTheRoomHasSettled() throws Exception {
        // The same CONNECTED state passes the predicate when the third argument is false and is
        // filtered out when it is true.
        assertTrue(IncallEventPredicate.getInstance()
                .test(new IncallActivity.NetworkStatus(null, NetworkInfo.State.CONNECTED, false)));
        assertFalse(IncallEventPredicate.getInstance()
                .test(new IncallActivity.NetworkStatus(null, NetworkInfo.State.CONNECTED, true)));
    }

    /** Waits for the next screen the app starts (skipping others, such as a cleared Home) and opens it. */
    static <T extends Activity> T next(Class<T> screen) throws InterruptedException {
        // Intents for other screens at the head of the queue are discarded inside the poll. The
        // poll ends true once the head is the wanted screen, which is then built and taken through
        // setup.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> {
            while (app.peekNextStartedActivity() != null && !app.peekNextStartedActivity().getComponent().getClassName().equals(screen.getName()))
                app.getNextStartedActivity();
            return app.peekNextStartedActivity() != null;
        });
        Intent intent = app.getNextStartedActivity();
        // If waitFor gave up without a match, this fails and names the missing screen.
        assertNotNull("no " + screen.getSimpleName() + " started", intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The showing ActionDialog with this title (a loading dialog may have opened after it). */
    static ActionDialog dialog(String title) throws InterruptedException {
        // A one-element array lets the lambda keep the match it found, since lambdas can only
        // capture effectively final locals.
        ActionDialog[] found = new ActionDialog[1];
        waitFor(() -> (found[0] = showing(title)) != null);
        assertNotNull("no dialog " + title, found[0]);
        return found[0];
    }

    static ActionDialog showing(String title) {
        // Returns the first ActionDialog that is still showing and whose title matches exactly,
        // newlines included, or null.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof ActionDialog && d.isShowing() && title.equals(((ActionDialog) d).getTitleView().getText().toString()))
                return (ActionDialog) d;
        return null;
    }

    /** A text-sharing app the share grids can offer. */
    static void installSender(String pkg) {
        // Registers a fake activity, named after the package plus ".Send", that accepts
        // ACTION_SEND of text/plain with the default category, so share lists that query for
        // senders find it. The if-not-present call keeps repeat installs harmless.
        ComponentName sender = new ComponentName(pkg, pkg + ".Send");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(sender);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // addDataType declares a checked exception, so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        pm.addIntentFilterForActivity(sender, filter);
    }

    /** The waiting room, as Home and the see-a-doctor screens leave it: the settings and the serviceability check's segment stored. */
    static ActivityController<WaitingActivity> waitingRoom(SignedInBackend backend) throws Throwable {
        PatientPreferences prefs = PatientPreferences.create(RuntimeEnvironment.getApplication());
        // Both values are parsed from the backend's live responses and stored before the screen is
        // set up, so the waiting room finds them on creation.
        prefs.setServerSettings(new Gson().fromJson(backend.call("members.get_settings").toString(), SettingsResponse.class));
        prefs.setOnDemandCallSegment(new Gson().fromJson(
                backend.call("members.get_serviceability_info").at("/location_serviceability/on_demand_segment").toString(), CallSegment.class));
        return Robolectric.buildActivity(WaitingActivity.class, new Intent(RuntimeEnvironment.getApplication(), WaitingActivity.class)).setup();
    }

    static int waitingCallId(SignedInBackend backend) throws Throwable {
        // Polls serviceability until the member's data array has an entry, then returns the first
        // entry's call_id.
        return backend.await(r -> r.at("/member_serviceability/data").size() > 0, "members.get_serviceability_info")
                .at("/member_serviceability/data/0/call_id").asInt();
    }

    @Test
    public void waitingRoomToVideoVisitToRatingToPostVisit() throws Throwable {
        SignedInBackend backend = new SignedInBackend().signIn();
        backend.call("members.apply_coupon", "coupon_code", "FREEVISIT");
        // Two senders are installed, so the post-visit share grid below must show exactly two
        // items.
        installSender("com.android.mms");
        installSender("com.facebook.katana");
        ActivityController<WaitingActivity> waiting = waitingRoom(backend);
        int callId = waitingCallId(backend);
        SignedInBackend.server().acceptWaitingCall(callId, 101);

        IncallActivity incall = next(IncallActivity.class);
        assertTrue(waiting.get().isFinishing());
        // Destroying the finished waiting room stops its work, so only the in-call screen reacts
        // to what follows.
        waiting.pause().stop().destroy(); // as the system does with a finished screen: its timers stop
        VideoView remote = incall.findViewById(R.id.incall_remote_video);
        // startTime becomes positive when the visit starts; the server's start_time must then be
        // set too.
        waitFor(() -> incall.startTime > 0);
        assertNotNull("the provider's video shows", remote.getTrack());
        assertTrue(backend.call("members.get_call_status", "call_id", callId).get("start_time").asInt() > 0);

        // The segment is 900 seconds, or 15:00, so the first tick of the countdown shows 14:xx.
        assertTrue("the countdown runs", waitFor(() -> ((TextView) incall.findViewById(R.id.incall_timer)).getText().toString().startsWith("14:")));
        incall.findViewById(R.id.incall_audio_toggle).performClick();
        incall.findViewById(R.id.incall_video_toggle).performClick();
        // The audio notice comes first and the video notice second, one per line, in the order the
        // toggles were pressed.
        assertEquals("You have disabled audio.\nYou have disabled video.", ((TextView) incall.findViewById(R.id.incall_notice)).getText().toString());
        incall.findViewById(R.id.incall_flip_camera).performClick();
        // Flipping the camera turns mirroring off on the local preview.
        assertFalse(((VideoView) incall.findViewById(R.id.incall_local_video)).getMirror());

        SignedInBackend.server().requestExtension(callId);
        // Declining the extension request must leave the segment at 900 seconds once the server no
        // longer marks a request as active.
        dialog("Extend\nVisit").getNegativeButton().performClick();
        backend.await(r -> !r.get("paid_extension_request_active").asBoolean(), "members.get_call_status", "call_id", callId);
        assertEquals(900, backend.call("members.get_call_status", "call_id", callId).get("segment_length").asInt());

        SignedInBackend.server().endCall(callId);
        dialog("Visit\nEnded!").getSingleButton().performClick();

        RateUsActivity rate = next(RateUsActivity.class);
        waitFor(() -> "Dr. Ada Moreno".equals(((TextView) rate.findViewById(R.id.provider_name)).getText().toString()));
        // Submitting with no rating first raises the "Please rate your doctor" alert; the second
        // press, with a rating of 5 and feedback, goes through.
        rate.findViewById(R.id.btn_bottom).performClick();
        assertEquals("Please rate your doctor", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((RatingBar) rate.findViewById(R.id.rating)).setRating(5);
        ((EditText) rate.findViewById(R.id.feedback)).setText("Clear advice");
        rate.findViewById(R.id.btn_bottom).performClick();

        FinishedActivity finished = next(FinishedActivity.class);
        assertEquals(5, backend.call("members.get_call_status", "call_id", callId).at("/feedback/rating").asInt());
        // A 5-star rating makes the doctor the member's first favourite provider.
        assertEquals("rated 5: now a favourite, as the screen said", "Dr. Ada Moreno", backend.call("members.get_favorite_providers").path(0).path("doctor_name").asText());
        dialog("Spread The Word").getNegativeButton().performClick();
        GridView grid = finished.findViewById(R.id.shareGrid);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0); // Facebook first; its share dialog needs the Facebook app, so the text is sent
        // The sent text must contain FRIEND, the prefix of the member's coupon code, as the share
        // test at the end checks.
        Intent sent = shadowOf(finished).getNextStartedActivity();
        assertEquals("com.facebook.katana", sent.getComponent().getPackageName());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("FRIEND"));
        assertTrue("the review prompt shows once", PatientPreferences.create(finished).isRateOnPlayStoreShown());
        finished.findViewById(R.id.historyButton).performClick();
        assertEquals(VisitNotesListActivity.class.getName(), shadowOf(finished).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doctorReadyShowsWhenTheDoctorAcceptsDuringCancellingAndClosesAsTheVisitStarts() throws Throwable {
        SignedInBackend backend = new SignedInBackend().signIn();
        backend.call("members.apply_coupon", "coupon_code", "FREEVISIT");
        ActivityController<WaitingActivity> waiting = waitingRoom(backend);
        int callId = waitingCallId(backend);
        // Menu item 1 opens the cancel dialog, and the doctor accepts while it is still open.
        shadowOf(waiting.get()).clickMenuItem(1);
        dialog("Cancel\nVisit");
        SignedInBackend.server().acceptWaitingCall(callId, 101);

        IncallActivity incall = next(IncallActivity.class);
        waiting.pause().stop().destroy();
        // the Twilio stand-in's room has the doctor's video at once, so the dialog closes as the visit starts
        assertTrue(waitFor(() -> incall.startTime > 0));
        // Searches every dialog ever shown, closed ones included, unlike showing, because this
        // dialog must already be closed.
        Dialog ready = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ActionDialog
                && "A Doctor\nIs Ready".equals(((ActionDialog) d).getTitleView().getText().toString())).findFirst().orElse(null);
        assertNotNull("the doctor-ready dialog showed", ready);
        assertFalse(ready.isShowing());
        // End status 0 means the call was not ended by the cancel dialog.
        assertEquals(0, backend.call("members.get_call_status", "call_id", callId).get("end_status").asInt());
    }

    @Test
    public void memberBuysAPaidExtensionAndTheCountdownGrows() throws Throwable {
        SignedInBackend backend = new SignedInBackend().signIn();
        // The card fields are encrypted with the build's public key before the backend call, since
        // the card must be saved in that encrypted form.
        Braintree card = new Braintree(BuildProperties.getPublicKey());
        backend.call("members.save_credit_card", "card_number", card.encrypt("4111111111111111"), "cvv", card.encrypt("123"),
                "expiration_month", card.encrypt("11"), "expiration_year", card.encrypt("40"));
        IncallActivity incall = openAcceptedCall(backend, true);
        waitFor(() -> incall.startTime > 0);

        waitFor(() -> { // the provider side's push reaches only a subscribed channel
            // The manager or its channel may still be null early on, so both are checked before
            // isSubscribed.
            Object pusher = ReflectionHelpers.getField(incall, "pusherManager");
            Channel channel = pusher == null ? null : ReflectionHelpers.getField(pusher, "channel");
            return channel != null && channel.isSubscribed();
        });
        SignedInBackend.server().requestExtension(incall.callId);
        dialog("Extend\nVisit").getPositiveButton().performClick(); // Purchase
        // Buying the extension grows the segment from 900 to 1500 seconds, 600 seconds more.
        assertEquals(1500, backend.await(r -> !r.get("paid_extension_request_active").asBoolean(), "members.get_call_status", "call_id", incall.callId)
                .get("segment_length").asInt());
        TextView timer = incall.findViewById(R.id.incall_timer);
        // 1500 seconds is 25:00, so once the screen polls the new time left the countdown reads
        // 24:xx.
        assertTrue("the countdown grows to the polled time left", waitFor(() -> timer.getText().toString().startsWith("24:")));
    }

    /**
     * An accepted on-demand call, opened with the extras the lobby sends (the connecting card). Without
     * its room name the video service can't open the room, so the provider's video never arrives.
     */
    static IncallActivity openAcceptedCall(SignedInBackend backend, boolean withRoom) throws Throwable {
        // Each call gets the coupon and a new match, accepted for doctor 102. The status response
        // supplies the room name, doctor name and picture passed on to ActivityLauncher from a
        // bare Activity. With withRoom false, null is passed as the room name.
        backend.call("members.apply_coupon", "coupon_code", "FREEVISIT");
        int callId = backend.call("members.initiate_match").get("call_id").asInt();
        SignedInBackend.server().acceptWaitingCall(callId, 102);
        JsonNode call = backend.call("members.get_call_status", "call_id", callId);
        ActivityLauncher.openIncall(Robolectric.buildActivity(Activity.class).get(), withRoom ? call.get("scope_id").asText() : null, callId,
                102, call.get("doctor_name").asText(), 0, 900, CallType.MD, 0, false, true, call.get("provider_pic_url").asText(), "DO");
        return next(IncallActivity.class);
    }

    /** Closes the "Canceled" notice, sees Home open, and returns the end status the server holds once the ending request lands. */
    static int canceledToHome(SignedInBackend backend, IncallActivity incall) throws Throwable {
        // The single button closes the dialog and Home must start. The end status is then polled
        // until it is nonzero, since the ending request may land later.
        dialog("Canceled").getSingleButton().performClick();
        next(HomeActivity.class);
        return backend.await(r -> r.get("end_status").asInt() != 0, "members.get_call_status", "call_id", incall.callId).get("end_status").asInt();
    }

    @Test
    public void memberCancelsWhileConnectingAndGoesHome() throws Throwable {
        SignedInBackend backend = new SignedInBackend().signIn();
        IncallActivity incall = openAcceptedCall(backend, true);
        // Cancelling from the connecting card must end the call as cancelled by the member.
        incall.findViewById(R.id.connecting_cancel).performClick();
        dialog("Cancel\nVisit").getPositiveButton().performClick(); // Cancel Visit
        assertEquals(CallEndStatus.MEMBER_CANCELLED.value().intValue(), canceledToHome(backend, incall));
    }

    @Test
    public void aRoomThatNeverOpensEndsAsAConnectFailureAfterThreeMinutes() throws Throwable {
        // Every RxJava computation timer runs on this virtual clock. Each poll advances it 10
        // seconds until the sorry dialog shows, and the clock must then read at least 180 seconds,
        // three minutes.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            SignedInBackend backend = new SignedInBackend().signIn();
            IncallActivity incall = openAcceptedCall(backend, false);
            assertTrue(waitFor(() -> {
                clock.advanceTimeBy(10, TimeUnit.SECONDS);
                return showing("We're\nSorry") != null;
            }));
            assertTrue(clock.now(TimeUnit.SECONDS) >= 180);
            showing("We're\nSorry").getSingleButton().performClick(); // OK
            assertEquals(CallEndStatus.CONNECT_FAILED.value().intValue(), canceledToHome(backend, incall));
        } finally {
            // Putting the default handler back keeps later tests on real time.
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }

    @Test
    public void cancellingWhenTheDoctorIsReadyCancelsTheVisit() throws Throwable {
        SignedInBackend backend = new SignedInBackend().signIn();
        // doctorReady is static, so it must be set before the in-call screen opens for the
        // doctor-ready dialog to show.
        IncallActivity.doctorReady = true; // as the waiting room leaves it when the doctor accepts during its cancel dialog
        IncallActivity incall = openAcceptedCall(backend, false);
        dialog("A Doctor\nIs Ready").getNegativeButton().performClick(); // Cancel Visit
        assertEquals(CallEndStatus.MEMBER_CANCELLED.value().intValue(), canceledToHome(backend, incall));
    }

    @Test
    public void memberSendsAPhotoAndEndsTheVisit() throws Throwable {
        SignedInBackend backend = new SignedInBackend().signIn();
        IncallActivity incall = openAcceptedCall(backend, true);
        int callId = incall.callId;
        assertEquals("Dr. Ben Okafor, DO", ((TextView) incall.findViewById(R.id.connecting_name)).getText().toString());
        assertEquals("Connecting you with your doctor…", ((TextView) incall.findViewById(R.id.connecting_text)).getText().toString());
        waitFor(() -> incall.startTime > 0);

        incall.findViewById(R.id.incall_send_photo).performClick();
        // Take Photo starts the camera for a result; that intent's output extra is the Uri the
        // photo must be written to.
        dialog("Send\nPhoto").getPositiveButton().performClick(); // Take Photo
        Intent camera = shadowOf(incall).getNextStartedActivityForResult().intent;
        // on a device, startActivity refuses a file:// Uri that leaves the app
        ReflectionHelpers.callStaticMethod(android.os.StrictMode.class, "enableDeathOnFileUriExposure");
        try {
            ReflectionHelpers.callInstanceMethod(camera, "migrateExtraStreamToClipData", ReflectionHelpers.ClassParameter.from(Context.class, incall));
            ReflectionHelpers.callInstanceMethod(camera, "prepareToLeaveProcess", ReflectionHelpers.ClassParameter.from(Context.class, incall));
        } finally {
            ReflectionHelpers.callStaticMethod(android.os.StrictMode.class, "disableDeathOnFileUriExposure");
        }
        try (java.io.OutputStream shot = incall.getContentResolver().openOutputStream(camera.getParcelableExtra("output"))) {
            // Writes a 40 by 30 RGB JPEG to the output Uri, and the result is then delivered as
            // RESULT_OK.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        }
        shadowOf(incall).receiveResult(camera, Activity.RESULT_OK, null);
        // The upload is asynchronous, so this polls until the member has a document. The first
        // document must be tied to this call and titled "Visit photo 0".
        JsonNode docs = backend.await(r -> r.size() > 0, "members.get_all_documents_for_member");
        assertEquals(callId, docs.get(0).get("call_id").asInt());
        assertEquals("Visit photo 0", docs.get(0).get("title").asText());

        incall.findViewById(R.id.incall_hang_up).performClick();
        dialog("End\nVisit?").getPositiveButton().performClick(); // Yes
        next(RateUsActivity.class);
        // Confirming the hang-up leads to rating, and the server must record end status 1 for the
        // call.
        assertEquals(1, backend.await(r -> r.get("end_status").asInt() != 0, "members.get_call_status", "call_id", callId)
                .get("end_status").asInt());
    }

    @Test
    public void postVisitShareItemOpensTheFreeVisitCoupon() throws Throwable {
        new SignedInBackend().signIn();
        installSender("com.android.mms");
        ActivityLauncher.openFinished(Robolectric.buildActivity(Activity.class).get(), CallType.MD, false); // as the rating screen does
        // Menu item 2 is the toolbar's share item; it opens ShareActivity.
        shadowOf(next(FinishedActivity.class)).clickMenuItem(2); // the toolbar's share item

        ShareActivity share = next(ShareActivity.class);
        TextView code = share.findViewById(R.id.coupon_code);
        waitFor(() -> code.length() > 0);
        // The coupon loads asynchronously, and it must be FRIEND followed by the member id.
        assertEquals("FRIEND" + SessionManager.create(share).getMemberId(), code.getText().toString());
        ((GridView) share.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
        Intent sent = shadowOf(share).getNextStartedActivity();
        // The grid's only sender is the installed mms package; its sent text must contain the
        // coupon code.
        assertEquals("com.android.mms", sent.getComponent().getPackageName());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(code.getText()));
    }
}
