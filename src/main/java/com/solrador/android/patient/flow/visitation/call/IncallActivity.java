/*
 * Runs a video visit with a provider over Twilio Video. onCreate reads the visit from intent
 * extras and asks callApi for a token; onTokenReceived builds the VideoClient and connectToRoom
 * joins the room. Room and Media callbacks attach the remote video track and call onCallStarted,
 * which starts a one-second timer that drives the countdown, while a five-second timer polls the
 * server's call status. Pusher events and app broadcasts for call end and paid extension are
 * handed to UI-thread runnables. Ending goes through endCallAndReport, then disconnectAndRelease
 * and finishCall, and photos chosen mid-visit are decoded, rotated and uploaded in the background.
 */
package com.solrador.android.patient.flow.visitation.call;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.appointments.api.VideoClientAssigner;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.base.DoDApplication;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.BundleJsonSerializer;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.misc.LogFile;
import com.solrador.android.patient.misc.ProgressMultipartEntity;
import com.solrador.android.patient.misc.PusherPresence;
import com.solrador.android.patient.misc.ZoomImageView;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.CallEndStatus;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.model.call.TokenInfo;
import com.solrador.android.patient.util.BoldSpanUtils;
import com.solrador.android.patient.util.RxSchedulers;
import com.solrador.android.patient.widget.ActionCallback;
import com.solrador.android.patient.widget.CircleBitmapDrawable;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.pusher.client.channel.PresenceChannelEventListener;
import com.pusher.client.channel.User;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.twilio.video.AudioOptions;
import com.twilio.video.AudioTrack;
import com.twilio.video.CameraCapturer;
import com.twilio.video.ConnectOptions;
import com.twilio.video.LocalAudioTrack;
import com.twilio.video.LocalMedia;
import com.twilio.video.LocalVideoTrack;
import com.twilio.video.Media;
import com.twilio.video.Participant;
import com.twilio.video.Room;
import com.twilio.video.RoomState;
import com.twilio.video.TwilioException;
import com.twilio.video.VideoClient;
import com.twilio.video.VideoTrack;
import com.twilio.video.VideoView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

/**
 * The activity is its own listener for audio focus, the Pusher presence channel, Picasso's
 * doctor-photo target, the camera capturer, remote media and room events, and many of those
 * callbacks have empty bodies. Much state is shared as package-private or volatile fields, because
 * the nested listener and task classes below read and write it directly, some of them from timer
 * or background threads.
 */
public class IncallActivity extends BaseActivity implements AudioManager.OnAudioFocusChangeListener, PresenceChannelEventListener, Target, CameraCapturer.Listener, Media.Listener, Room.Listener {
    /**
     * Visit start in epoch milliseconds, where 0 means the visit has not started. onCreate sets it
     * from the "startTime" extra, given in seconds, and CallStartCallback sets it from the local
     * clock. It gates the connect timeout, pollCallStatus, the first-start analytics in
     * onCallStarted and the branch the End button takes.
     */
    long startTime;
    /**
     * Server id of the visit, sent with every visitService request and the photo upload form, and
     * set as the Crashlytics "call_id" key.
     */
    int callId;
    VideoClientAssigner callApi;
    /**
     * Only ever compared with zero: a positive value selects the appointment wording in the cancel
     * dialogs and routes a member cancellation to cancelAppointment instead of endCall.
     */
    int appointmentTime;
    /**
     * Assigned inside NetworkStateOnSubscribe when the network stream is subscribed, so it stays
     * null until then, which is why unregisterReceivers checks it.
     */
    BroadcastReceiver networkReceiver;
    private VideoClient videoClient;
    private LocalMedia localMedia;
    /**
     * Only element 0 is ever read; toggleLocalVideo(true) appends a new track, and
     * toggleLocalVideo(false) removes element 0 from localMedia and then clears the whole list.
     */
    private List localVideoTracks;
    /**
     * onCreate puts a single PendingState under the key -1; no other entries are added here.
     */
    private Map viewHolders = new HashMap<>();
    /**
     * Set by launchCamera; onActivityResult takes its absolute path when the camera result carries
     * no data Uri.
     */
    private File photoFile = null;
    private volatile boolean pendingRelease = false;
    /**
     * FileProvider Uri handed to the camera as its output target, and the fallback image Uri in
     * onActivityResult when the result intent has no data.
     */
    private Uri photoUri = null;
    /**
     * Taken from the "scopeId" extra and used as the Twilio room name on every connect.
     */
    private String roomName;
    /**
     * The single remote track rendered into remoteVideoView; throughout the class,
     * getRenderers().size() > 0 serves as the test for whether it is currently attached.
     */
    private VideoTrack remoteVideoTrack;
    private int doctorId;
    private String doctorName;
    /**
     * When the extra is zero or negative, onCreate falls back to 900 seconds for the countdown.
     */
    private int segmentLength; //in seconds
    private boolean isPsychiatrist;
    CallType callType;
    private String token;
    private PusherPresence pusherManager;
    private TextView nameView;
    private CameraCapturer cameraCapturer;
    private VideoView localVideoView;
    private VideoView remoteVideoView;
    private TextView noticeView;
    /**
     * updateDisabledNotice reads all four: audioDisabled and videoDisabled are the member's own
     * mute toggles, flipped by the toggle buttons, while audioEnabled, videoEnabled and
     * doctorVideoEnabled feed the doctor lines of the notice.
     */
    private volatile boolean audioEnabled = true, videoEnabled = true, doctorVideoEnabled, audioDisabled;
    volatile boolean videoDisabled;
    private View flipCameraButton;
    private ImageView doctorPhotoView;

    /**
     * Saved in onCreate before the mode is switched for the call, and restored in onDestroy.
     */
    private int previousAudioMode;
    private View hangUpButton;
    private View audioToggle;
    private View videoToggle;
    TextView titleView;
    TextView subtitleView;
    ZoomImageView photoView;
    private Button sendPhotoButton;
    Button cancelButton;
    private AudioManager audioManager;
    /**
     * The latest dialog the activity keeps a handle on; onCallStarted and showCallEnded dismiss it
     * before the next dialog appears.
     */
    Dialog dialog;
    /**
     * Created anew for each upload in IncallCallback.onPostExecute and updated from UploadTask
     * progress.
     */
    ProgressDialog progressDialog;
    /**
     * Created at most once, by onCallStarted, and ticks every second from then on; cancelled by
     * endCallAndReport and onDestroy.
     */
    private Timer durationTimer;
    /**
     * Polls the call status every 5 seconds, starting 5 seconds after onCreate; cancelled together
     * with durationTimer.
     */
    private Timer updateTimer;
    /**
     * The countdown shown in the title and subtitle: lowered by one on each UI tick and
     * overwritten by the server's value whenever the status poll returns a positive number.
     */
    int remainingSeconds;
    /**
     * Seconds counted by UI ticks, sent to endCall as the visit length; onCallStarted raises it to
     * at least 1 on the first start.
     */
    int timerTicks;
    /**
     * Set to 1 in onCreate and passed unchanged to endCall.
     */
    private int sessionCount;
    private HeadsetReceiver headsetReceiver = null;
    /**
     * Registered in onStart and unregistered in onStop, like the other two app receivers.
     */
    private final BroadcastReceiver callEndedReceiver = new CallEndedReceiver(this);
    /**
     * -1 means no reconnect is pending; while it is positive, each UI tick shows waitingView, and
     * resetConnectionState puts it back to -1.
     */
    long reconnectTime = -1;
    /**
     * Read by the End button to choose RECONNECT_CANCELLED; resetConnectionState clears it.
     */
    volatile boolean connected;
    /**
     * One-way flag set by endCallAndReport. Once set, later end requests do nothing, Pusher events
     * and paid-extension prompts are ignored, and status poll results are dropped.
     */
    volatile boolean ended;
    /**
     * The 180-second connect timeout, disposed by pollCallStatus before it asks the server to
     * start the call.
     */
    private Disposable timeoutSubscription;
    /**
     * Static, so it is set outside this instance; onCreate reads it and clears it, so the "doctor
     * is ready" dialog shows once per set.
     */
    public static boolean doctorReady;
    /**
     * True while local media is not in use: it starts true, onTokenReceived sets it false, and
     * disconnectAndRelease sets it true after releasing. onPause, onDestroy and the video track
     * callbacks skip media work while it is true.
     */
    private AtomicBoolean released;
    /**
     * Cleared on every network change and set again by onConnected and onDisconnected;
     * buildNetworkStatus copies it into each NetworkStatus.
     */
    private AtomicBoolean networkConnected;
    private View waitingView;
    private final BroadcastReceiver paidExtendReceiver = new PaidExtendReceiver(this);
    private final BroadcastReceiver timerReceiver = new TimerUpdateReceiver(this);
    /**
     * Starts at 0 and rises by one after each successful upload, so the first photo is sent as
     * sequence 0, the next as 1.
     */
    int retryCount = 0;
    /**
     * Time in milliseconds of the last paid-extension prompt; starting at 0 lets the first prompt
     * through.
     */
    volatile long lastTimerTick;
    /**
     * A single instance, reused for every tick posted by postUiUpdate.
     */
    private final Runnable uiUpdateRunnable = new UiUpdateRunnable(this);
    /**
     * Set only in onConnected; null until the first connection succeeds.
     */
    private Room room;
    /**
     * Holds the network-state and token subscriptions, disposed in onDestroy.
     */
    private CompositeDisposable disposables;

    @Override
    protected String getTitleText() {
        return this.getResources().getString(2131165291);
    }

    @Override
    protected boolean isCloseable() {
        return false;
    }

    @Override
    protected boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected View.OnClickListener getNavigationClickListener() {
        // The toolbar navigation button opens the cancel dialog instead of going back.
        return new BackClickListener(this);
    }

    @Override
    protected String getAnalyticsName() {
        return "Video call";
    }

    private boolean isRoomConnected() {
        // False when no room has connected yet, and false for every state other than CONNECTED,
        // such as after a network drop.
        return this.room != null && this.room.getState() == RoomState.CONNECTED?true:false;
    }

    @Override
    protected JSONObject getScreenProperties() {
        // Maps the call type to the analytics PROVIDER property: PSYCH and PSYCHIATRIST give
        // PSYCHOLOGIST, LC gives LACTATION, and any other type gives MD; with no call type the
        // screen has no properties.
        return this.callType == null?null:(this.callType != CallType.PSYCH && this.callType != CallType.PSYCHIATRIST?(this.callType == CallType.LC?AnalyticsUtils.keyValueProperty("PROVIDER", "LACTATION"):AnalyticsUtils.keyValueProperty("PROVIDER", "MD")):AnalyticsUtils.keyValueProperty("PROVIDER", "PSYCHOLOGIST"));
    }

    private void publishLocalAudio() {
        // Adds a camera track on each call, so the caller checks that localMedia has no video
        // tracks first.
        this.toggleLocalVideo(true);
        // An audio track is added only when none exists, so reconnecting to a room does not stack
        // microphone tracks; the new track starts enabled unless the member has muted.
        if(this.localMedia.getAudioTracks().size() == 0) {
            AudioOptions audioOptions = (new com.twilio.video.AudioOptions.Builder()).autoGainControl(true).echoCancellation(true).build();
            this.localMedia.addAudioTrack(!this.audioDisabled, audioOptions).enable(!this.audioDisabled);
        }

    }

    private void removeRemoteRenderer() {
        // Removes the renderer only when something is attached, which makes repeated calls from
        // the network and participant handlers harmless.
        if(this.remoteVideoTrack != null && this.remoteVideoTrack.getRenderers().size() > 0) {
            this.remoteVideoTrack.removeRenderer(this.remoteVideoView);
        }

    }

    private void connectToRoom() {
        // Skips connecting while the current room is in any state other than DISCONNECTED; the
        // first connect has a null room.
        if(this.room == null || this.room.getState() == RoomState.DISCONNECTED) {
            // The same localMedia is reused across reconnects, so tracks added before a drop are
            // published again. Room events for this connection come back to this activity as its
            // Room.Listener.
            ConnectOptions connectOptions = (new com.twilio.video.ConnectOptions.Builder()).localMedia(this.localMedia).roomName(this.roomName).build();
            this.videoClient.connect(connectOptions, this);
        }

    }

    private void flipCamera() {
        CameraCapturer.CameraSource cameraSource = this.cameraCapturer.getCameraSource();
        // Mirroring follows the camera in use after the switch: leaving the front camera sets
        // mirroring off, and leaving the back camera turns it on, so only the front view is
        // mirrored.
        boolean wasFrontCamera = cameraSource != CameraCapturer.CameraSource.BACK_CAMERA;
        LogFile.appendLogAsync(this, "Flipping Camera." + cameraSource);
        if(this.cameraCapturer != null) {
            this.localVideoView.setMirror(!wasFrontCamera);
            this.cameraCapturer.switchCamera();
        }

    }

    /**
     * Asks the server to start the call until it succeeds. CallStartCallback sets startTime on
     * success, which makes later calls do nothing, and calls this method again on error unless the
     * activity is finishing.
     */
    final void pollCallStatus() {
        if(this.startTime == 0L) {
            // Starting the call means the connect timeout is no longer needed, so it is disposed
            // before the request.
            if(this.timeoutSubscription != null) {
                this.timeoutSubscription.dispose();
            }

            this.visitService.startCall(this.callId, this.callType, new CallStartCallback(this));
        }

    }

    private void showCancelDialog() {
        String title;
        CharSequence message;
        String tag;
        // A scheduled appointment is still charged on cancel, so it gets the bold charge warning
        // and a dialog tag; an on-demand visit only warns about lost intake data.
        if(this.appointmentTime > 0) {
            title = "ARE YOU\nSURE?";
            message = Html.fromHtml("If you cancel your appointment now, <b>your credit card will still be charged.</b>");
            tag = "CANCEL APPOINTMENT";
        } else {
            title = "CANCEL\nVISIT";
            message = "If you cancel your visit now, all of the information you\'ve entered will be lost.";
            tag = null;
        }

        // "Cancel Visit" runs CancelVisitAction; "Back" has no action and only closes the dialog.
        CancelVisitAction clickListener = new CancelVisitAction(this);
        this.dialog = DialogHelper.showDialogWithActions(this, title, message, "Cancel Visit", "Back", clickListener, null, false, tag);
    }

    private void showConnectFailure() {
        // The single OK button runs ConnectFailureAction, which ends the visit as CONNECT_FAILED.
        DialogHelper.showDialogWithActions(this, "WE\'RE\nSORRY", "We are unable to connect you to your visit. Please try again.\n\nIf this happens once more, please contact customer support.", "OK", null, new ConnectFailureAction(this), null, false, null);
    }

    final void checkDoctorStatus() {
        // Called every 5 seconds from UpdateTimerTask on the timer thread; CallStatusCallback
        // handles the reply.
        this.visitService.getCallStatus(this.callId, this.callType, new CallStatusCallback(this));
    }

    /**
     * Clears the pending-reconnect state and hides the waiting view (8 is View.GONE).
     */
    final void resetConnectionState() {
        this.connected = false;
        this.reconnectTime = -1L;
        this.waitingView.setVisibility(8);
    }

    final void postUiUpdate() {
        // DurationTimerTask runs on the Timer thread, so the view updates are moved to the main
        // thread here.
        this.runOnUiThread(this.uiUpdateRunnable);
    }

    private void startConnectTimeout() {
        // Emits startTime after 180 seconds on the schedulers from RxSchedulers; disposing it in
        // pollCallStatus is what stops the delayed value from arriving once the call starts.
        this.timeoutSubscription = Flowable.just(Long.valueOf(this.startTime)).delay(180L, TimeUnit.SECONDS).compose(RxSchedulers.getFlowableTransformer()).subscribe(IncallTimeConsumer.create(this), IncallErrorConsumer.getInstance());
    }

    private void setupClickListeners() {
        // Each listener holds the activity and calls back into its package-private members; the
        // End and Pics buttons are wired here, the flip button also has a lambda set in onCreate.
        this.audioToggle.setOnClickListener(new AudioToggleClickListener(this));
        this.videoToggle.setOnClickListener(new VideoToggleClickListener(this));
        this.hangUpButton.setOnClickListener(new HangUpClickListener(this));
        this.flipCameraButton.setOnClickListener(new FlipCameraClickListener(this));
        this.sendPhotoButton.setOnClickListener(new SendPhotoClickListener(this));
    }

    final void showPhotoChooser() {
        // "Take Photo" starts the camera and "From Library" opens the gallery; both results come
        // back through onActivityResult.
        DialogHelper.showDialogWithActions(this, "SEND\nPHOTO", "Choose an existing photo from your library or use your device to take a new photo.", "Take Photo", "From Library", this::onTakePhotoClicked, this::onPickImageClicked, true, null);
    }

    private void pickImageFromLibrary() {
        Intent photoPickerIntent = new Intent("android.intent.action.PICK");
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction("android.intent.action.GET_CONTENT");
        // The gallery and the camera share request code 1001; onActivityResult tells them apart by
        // whether the result carries a data Uri.
        this.startActivityForResult(photoPickerIntent, 1001);
    }

    private void launchCamera() {
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // A random 8-character alphanumeric name, so each capture gets its own file.
        String photoName = RandomStringUtils.randomAlphanumeric(8);
        // Writes to the external cache dir when external storage is mounted, otherwise to the
        // internal cache dir.
        if(Environment.getExternalStorageState().equals("mounted")) {
            this.photoFile = new File(this.getExternalCacheDir(), photoName);
        } else {
            this.photoFile = new File(this.getCacheDir(), photoName);
        }

        // The authority is the package name plus ".fileprovider", which has to match a provider
        // declared for the app, or getUriForFile throws.
        this.photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", this.photoFile);
        // "output" is MediaStore.EXTRA_OUTPUT, so the camera writes the full image to photoUri
        // instead of returning a thumbnail.
        cameraIntent.putExtra("output", this.photoUri);
        this.startActivityForResult(cameraIntent, 1001);
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions above the request. For
     * 4000x3000 at 600x600, the halves are 2000 and 1500: 1 passes and doubles to 2, 2 gives 1000
     * and 750 and doubles to 4, 4 gives 500 and stops, so 4 is returned and the decode is about
     * 1000x750. An image already within both bounds returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if(height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;

            for(int halfWidth = width / 2; halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth; inSampleSize *= 2) {
                ;
            }
        }

        return inSampleSize;
    }

    /**
     * Runs on IncallCallback's background thread. It returns null when the Uri cannot be opened or
     * the data does not decode as an image, which the caller reports as "not an image".
     */
    private Bitmap loadRotatedBitmap(Uri path, String filePath) {
        Bitmap loadedBitmap = null;

        //Determine rotation value
        int rotation;
        try {
            int orientation;
            // For content Uris on API 24 and above, EXIF is read from a stream, since that
            // ExifInterface constructor only exists from API 24; in other cases filePath is
            // treated as a file on disk.
            if("content".equals(path.getScheme()) && android.os.Build.VERSION.SDK_INT >= 24) {
                try (InputStream exifStream = this.getContentResolver().openInputStream(path)) {
                    orientation = exifStream == null ? 1 : new ExifInterface(exifStream).getAttributeInt("Orientation", 1);
                }
            } else {
                orientation = new ExifInterface(filePath).getAttributeInt("Orientation", 1);
            }
            // EXIF orientation 3 means the image is upside down, 6 means it needs a 90-degree
            // clockwise turn, and 8 a 270-degree turn; every other value, including the mirrored
            // ones, is left unrotated.
            switch(orientation) {
                case 3:
                    rotation = 180;
                    break;
                case 6:
                    rotation = 90;
                    break;
                case 8:
                    rotation = 270;
                    break;
                default:
                    rotation = 0;
            }
        } catch (IOException ex) {
            // A missing or unreadable EXIF block just means no rotation.
            rotation = 0;
        }

        //Define transform
        android.graphics.Matrix transform = new android.graphics.Matrix();
        transform.postRotate((float)rotation);

        //Create input stream
        InputStream is = null;

        // If the Uri cannot be opened, is stays null and the method returns null below.
        try {
            is = this.getContentResolver().openInputStream(path);
        } catch (FileNotFoundException ex) {
            ;
        }

        if(is == null) {
            return null;
        }

        //Read bounds
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated, but the stream is consumed, which is why it is reopened afterwards.
        bmpFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, bmpFactoryOptions);

        //Close stream
        try {
            // The bounds pass has read through the stream, so a fresh stream is needed for the
            // real decode.
            is.close();
            is = this.getContentResolver().openInputStream(path);
        } catch (IOException ex1) {
            ;
        }

        //Read data
        bmpFactoryOptions.inSampleSize = calculateInSampleSize(bmpFactoryOptions, 600, 600);
        bmpFactoryOptions.inJustDecodeBounds = false;
        loadedBitmap = BitmapFactory.decodeStream(is, null, bmpFactoryOptions);

        //Close stream
        try {
            is.close();
        } catch (IOException ex2) {
            ;
        }

        //Check for no bounds
        if(bmpFactoryOptions.outWidth == -1 || bmpFactoryOptions.outHeight == -1) {
            loadedBitmap = null;
        } else {
            // createBitmap applies the rotation matrix with filtering on; for a rotation of 0 this
            // is an identity copy.
            loadedBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(), loadedBitmap.getHeight(), transform, true);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            loadedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        }

        return loadedBitmap;
    }

    private void disconnectAndRelease(CallEndStatus reason) {
        // Each end path calls this after endCallAndReport. The room is left, the first local video
        // track is disabled and localMedia released, and released is set so onPause and onDestroy
        // do not release the media a second time.
        if(this.room != null) {
            this.room.disconnect();
        }

        if(this.localMedia != null) {
            if(this.localVideoTracks.size() > 0) {
                ((LocalVideoTrack)this.localVideoTracks.get(0)).enable(false);
            }

            this.localMedia.release();
            this.released.getAndSet(true);
        }

        // finishCall opens the next screen or dialog depending on the reason.
        this.finishCall(reason);
    }

    private void endCallAndReport(CallEndStatus reason, boolean report) {
        // ended makes this run at most once, however many end paths race, such as a server end
        // event, the End button and the connect timeout.
        if(!this.ended) {
            if(this.durationTimer != null) {
                this.durationTimer.cancel();
            }

            if(this.updateTimer != null) {
                this.updateTimer.cancel();
            }

            this.ended = true;
            // A visit that never started reports the end time as its start, so its length is zero.
            long callStartTime = this.startTime == 0L?System.currentTimeMillis():this.startTime;
            long callEndTime = System.currentTimeMillis();
            // report is false when the server itself ended the call (showCallEnded), so the end is
            // not sent back; the timers still stop and ended is still set.
            if(report) {
                // Busy state is cleared by CancelAppointmentCallback or EndCallCallback on either
                // outcome.
                this.showProgress(true);
                // Only a member cancelling a scheduled appointment goes to cancelAppointment;
                // every other end, including a member cancelling an on-demand visit, goes to
                // endCall.
                if(this.appointmentTime > 0 && reason == CallEndStatus.MEMBER_CANCELLED) {
                    this.visitService.cancelAppointment(this.callId, true, this.callType, new CancelAppointmentCallback(this));
                } else {
                    // Times are sent in whole seconds: a startTime of 90,500 ms is sent as 90.
                    // timerTicks is sent as the visit length.
                    this.visitService.endCall(this.callId, this.timerTicks, callStartTime / 1000L, callEndTime / 1000L, this.sessionCount, reason, this.callType, new EndCallCallback(this));
                }

            }
        }
    }

    /**
     * Called every time a remote video track is attached, including after reconnects and
     * participant changes, so each step has to tolerate repeats: the timer is created once,
     * analytics fire only before startTime is set, and pollCallStatus does nothing after it is
     * set.
     */
    private void onCallStarted() {
        if(this.getActionBar() != null) {
            this.getActionBar().hide();
        }

        if(this.findViewById(2131624285) != null) {
            this.findViewById(2131624285).setVisibility(8);
        }

        this.findViewById(2131624286).setVisibility(8);
        this.resetConnectionState();
        this.refreshNotice(true);
        if(this.dialog != null) {
            this.dialog.dismiss();
        }

        // Ticks from time 0 at one-second intervals; each tick runs UiUpdateRunnable on the main
        // thread.
        if(this.durationTimer == null) {
            this.durationTimer = new Timer();
            this.durationTimer.schedule(new DurationTimerTask(this), 0L, 1000L);
        }

        if(this.startTime == 0L) {
            // Once the doctor has connected, the reported length is never zero.
            if(this.timerTicks < 1) {
                this.timerTicks = 1;
            }

            // PSYCH and PSYCHIATRIST log "psych_call_start", LC logs "lc_call_start", and every
            // other type keeps "md_call_start".
            String key = "md_call_start";
            switch(this.callType) {
                case PSYCH:
                case PSYCHIATRIST:
                    key = "psych_call_start";
                    break;
                case LC:
                    key = "lc_call_start";
            }

            AppsFlyerLib.getInstance().trackEvent(this.getApplicationContext(), key, null);
            this.appEventsLogger.logEvent(key);
            AdWordsConversionReporter.reportWithConversionId(this.getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "1", true);
        }

        this.pollCallStatus();
    }

    private void startStatusPolling() {
        // Each CONNECTIVITY_CHANGE broadcast emits a NetworkInfo.State, BUFFER keeps every one,
        // each state is flatMapped through NetworkStateMapper, and distinctUntilChanged drops
        // repeated results before they reach IncallEventConsumer.
        this.disposables.add(Flowable.create(new NetworkStateOnSubscribe(this), BackpressureStrategy.BUFFER).flatMap(NetworkStateMapper.create(this)).distinctUntilChanged().compose(RxSchedulers.getFlowableTransformer()).subscribe(IncallEventConsumer.create(this), IncallErrorLogger.getInstance()));
    }

    /**
     * Builds one line per disabled stream. For example, member audio muted plus doctor audio off
     * gives "You have disabled audio.\nDoctor has disabled the audio." after trim, while nothing
     * disabled gives an empty string and the notice is hidden (8 is GONE, 0 is VISIBLE). The
     * doctor video line needs both doctorVideoEnabled and videoEnabled to be false.
     */
    private void updateDisabledNotice() {
        String notice = "";
        if(this.audioDisabled) {
            notice = notice + "You have disabled audio.\n";
        }

        if(this.videoDisabled) {
            notice = notice + "You have disabled video.\n";
        }

        if(!this.doctorVideoEnabled && !this.videoEnabled) {
            notice = notice + "Doctor has disabled the video.\n";
        }

        if(!this.audioEnabled) {
            notice = notice + "Doctor has disabled the audio.\n";
        }

        notice = notice.trim();
        if(TextUtils.isEmpty(notice)) {
            this.noticeView.setVisibility(8);
            this.noticeView.animate();
        } else {
            this.noticeView.setText(notice);
            this.noticeView.setVisibility(0);
            this.noticeView.animate();
        }

    }

    private void finishCall(CallEndStatus reason) {
        // MEMBER_CANCELLED, CONNECT_FAILED and ABORT are the cancelled outcomes; every other
        // status counts as a visit that took place and opens the rating screen.
        if(reason != CallEndStatus.MEMBER_CANCELLED && reason != CallEndStatus.CONNECT_FAILED && reason != CallEndStatus.ABORT) {
            // Both branches clear the stored intake answers for the member so the next visit
            // starts empty. Medical visits also clear the injury dates, last work date and symptom
            // onset, while psych visits clear the psych review of systems instead.
            if(this.callType != CallType.PSYCH && this.callType != CallType.PSYCHIATRIST) {
                this.appFlags.setWorkRelatedInjury(false);
                this.appFlags.setPurposeOfVisit("", this.getMemberId());
                this.appFlags.setDateTimeOfInjury(0, this.getMemberId());
                this.appFlags.setLastWorkDate(0, this.getMemberId());
                this.appFlags.setStartedWhen((String)null, this.getMemberId());
                this.appFlags.setMedications((List)null, this.getMemberId());
                this.appFlags.setReviewOfSystems((Map)null, this.getMemberId());
                ActivityLauncher.openRateUs(this, this.callId, this.callType, true);
                AnalyticsUtils.trackEvent(this.mixpanel, "HAD VISIT", null);
                this.finish();
            } else {
                this.appFlags.setWorkRelatedInjury(false);
                this.appFlags.setPurposeOfVisit("", this.getMemberId());
                this.appFlags.setMedications((List)null, this.getMemberId());
                this.appFlags.setReviewOfSystemsPsych((Map)null, this.getMemberId());
                ActivityLauncher.openRateUs(this, this.callId, this.callType, true);
                AnalyticsUtils.trackEvent(this.mixpanel, "HAD VISIT", null);
                this.finish();
            }
        } else {
            // Chooses the wording by appointmentTime, so on-demand visits are told their card was
            // not charged.
            CharSequence goText = this.appointmentTime > 0?"Your Video Visit has been canceled.":"Your Video Visit has been canceled and your credit card has not been charged.";
            // ABORT goes straight home; the other two cancelled outcomes show a CANCELED dialog
            // whose OK goes home through CanceledAction.
            if(reason == CallEndStatus.ABORT) {
                ActivityLauncher.openHomeCleared(this);
                this.finish();
            } else {
                DialogHelper.showDialogWithActions(this, "CANCELED", goText, "OK", null, new CanceledAction(this), null, false, null);
            }
        }

    }

    private void showCallEnded(CallEndStatus status) {
        // The server already knows the call ended, so it is marked ended locally without
        // reporting.
        this.endCallAndReport(status, false);
        CharSequence message;
        // ABORT means the visit dropped for connection issues and was not charged; every other
        // status gets the plain "ended" message.
        if(status == CallEndStatus.ABORT) {
            message = Html.fromHtml("We\'re sorry but your visit ended due to connection issues and your credit card was not charged.");
        } else {
            message = "Your video visit has ended.";
        }

        if(this.dialog != null) {
            this.dialog.dismiss();
        }

        // OK runs CallEndedAction, which passes this same status to disconnectAndRelease and so to
        // finishCall.
        DialogHelper.showDialogWithActions(this, "VISIT\nENDED!", message, "OK", null, new CallEndedAction(this, status), null, false, null);
    }

    private void showPaidExtendRequest(String data) {
        // Pusher events and broadcasts both arrive here; the dialog has to be built on the main
        // thread.
        this.runOnUiThread(new PaidExtendRequestRunnable(this, data));
    }

    private void showCallEndedMessage(String data) {
        // Same handoff to the main thread as showPaidExtendRequest, for the call-end payload.
        this.runOnUiThread(new CallEndedMessageRunnable(this, data));
    }

    final void showVideoViews(boolean show) {
        // The two views are shown one at a time: true makes the first VISIBLE and the second GONE,
        // false does the reverse. A chosen photo passes true; cancelling or closing the photo
        // passes false.
        this.findViewById(2131624300).setVisibility(show?0:8);
        this.findViewById(2131624287).setVisibility(show?8:0);
    }

    /**
     * Refreshes the notice text first, then shows or hides both views together.
     */
    final void setRemoteUiVisible(boolean visible) {
        this.updateDisabledNotice();
        if(visible) {
            this.findViewById(2131624294).setVisibility(0);
            this.findViewById(2131624295).setVisibility(0);
        } else {
            this.findViewById(2131624294).setVisibility(8);
            this.findViewById(2131624295).setVisibility(8);
        }

    }

    final void refreshNotice(boolean doctorVideo) {
        // The argument is not used; this only rebuilds the notice.
        this.updateDisabledNotice();
    }

    private void toggleLocalVideo(boolean enabled) {
        // Each enable builds a new track from cameraCapturer, starting enabled unless the member
        // turned video off, and renders it mirrored into the local preview.
        if(enabled) {
            LocalVideoTrack videoTrack = this.localMedia.addVideoTrack(!this.videoDisabled, this.cameraCapturer);
            this.localVideoTracks.add(videoTrack);
            videoTrack.addRenderer(this.localVideoView);
            this.localVideoView.setMirror(true);
        } else if(this.localVideoTracks.size() != 0) {
            ((LocalVideoTrack)this.localVideoTracks.get(0)).enable(false);
            this.localMedia.removeVideoTrack((LocalVideoTrack)this.localVideoTracks.get(0));
            this.localVideoTracks.clear();
        }

    }

    private void routeAudio(int route) {
        // A HEADSET_PLUG state of 1 means a headset is plugged in, so audio goes to it; 0, or any
        // other value, puts the speakerphone back on.
        if(route == 1) {
            this.audioManager.setSpeakerphoneOn(false);
        } else {
            this.audioManager.setSpeakerphoneOn(true);
        }

    }

    private void unregisterReceivers() {
        // The headset receiver is always registered in onCreate; the network receiver exists only
        // once the network stream has been subscribed.
        this.unregisterReceiver(this.headsetReceiver);
        if(this.networkReceiver != null) {
            this.unregisterReceiver(this.networkReceiver);
        }

        this.pusherManager.disconnect();
    }

    void onCameraStarted() {
        this.toggleLocalVideo(true);
        // Posted 550 ms after onResume when the room is connected but no local track exists;
        // mirroring is on only for the front camera.
        this.localVideoView.setMirror(this.cameraCapturer.getCameraSource() == CameraCapturer.CameraSource.FRONT_CAMERA);
    }

    /**
     * Runs on a separate thread started in onCreate. The three bound event names are the ones
     * onEvent branches on, and events are delivered to this activity as the channel listener.
     */
    void setupPusher() {
        this.pusherManager = PusherPresence.create(this);
        this.pusherManager.connect();
        this.pusherManager.bind("call_ended", this);
        this.pusherManager.bind("paid_extend_call_request", this);
        this.pusherManager.bind("timer_update", this);
    }

    /**
     * The time argument is not used; each status pairs the broadcast state with the current
     * networkConnected value.
     */
    NetworkStatus buildNetworkStatus(NetworkInfo.State state, Long time) {
        boolean isConnected = this.networkConnected.get();
        return new NetworkStatus(this, state, isConnected);
    }

    // Samples the connection flag every 350 ms and passes on the first sample that is connected
    Publisher pollNetworkState(NetworkInfo.State state) {
        return Flowable.interval(0L, 350L, TimeUnit.MILLISECONDS).map(NetworkStateTimestampMapper.create(this, state)).skipWhile(IncallEventPredicate.getInstance()).take(1L);
    }

    void onCancelClicked(View view) {
        // Reached from the Cancel control on the connecting view set up by showConnectingView.
        AnalyticsUtils.trackEvent(this.mixpanel, "CONNECTING TO DOCTOR_ACTION", AnalyticsUtils.actionProperty("CANCEL"));
        this.showCancelDialog();
    }

    /**
     * Every change clears networkConnected; onConnected or onDisconnected sets it again once the
     * room settles.
     */
    void onNetworkChanged(NetworkStatus networkState) {
        AnalyticsUtils.trackEvent(this.mixpanel, "Incall Network Change", AnalyticsUtils.keyValueProperty("NetworkStatus", networkState.state.toString()));
        this.networkConnected.set(false);
        // Losing the network while in a room drops the remote renderer and the local camera track,
        // then leaves the room so a clean reconnect can follow.
        if(networkState.state == NetworkInfo.State.DISCONNECTED && this.isRoomConnected()) {
            this.removeRemoteRenderer();
            this.toggleLocalVideo(false);
            this.room.disconnect();
        } else if(networkState.state == NetworkInfo.State.CONNECTED && this.room != null && this.room.getState() == RoomState.DISCONNECTED) {
            this.connectToRoom();
        }

    }

    void onTokenReceived(TokenInfo response) {
        // A new VideoClient is built for each token received, and released goes false so the
        // lifecycle methods manage the local media from now on.
        this.token = response.getToken();
        this.videoClient = new VideoClient(this, this.token);
        this.released.getAndSet(false);
        this.connectToRoom();
    }

    void onConnectTimeout(Long time) {
        // The timeout is ignored once the visit has started.
        if(this.startTime == 0L) {
            this.showConnectFailure();
        }

    }

    void onFlipClicked(View view) {
        this.flipCamera();
    }

    void logError(Throwable throwable) {
        LogFile.appendLogAsync(this, "ERROR: (" + throwable.getMessage() + ") ");
    }

    public void fetchCallInfo() {
        // The token request runs on the schedulers from RxSchedulers; success goes to
        // TokenInfoConsumer and failure to IncallErrorHandler, and the subscription is disposed
        // with the activity.
        this.disposables.add(this.callApi.assignVideoClient(this.callId, this.callType).compose(RxSchedulers.getObservableTransformer()).subscribe(TokenInfoConsumer.create(this), IncallErrorHandler.create(this)));
    }

    void onPickImageClicked() {
        this.pickImageFromLibrary();
    }

    void onTakePhotoClicked() {
        this.launchCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is RESULT_OK; cancelled picks and other request codes go to the superclass.
        if(resultCode == -1 && requestCode == 1001) {
            // A gallery result carries a data Uri; a camera capture that wrote to EXTRA_OUTPUT may
            // return none, so the Uri saved by launchCamera is used instead.
            Uri imageUri = data != null && data.getData() != null?data.getData():this.photoUri;
            if(imageUri != null) {
                this.showVideoViews(true);
                // The previous photo is detached from the view before its bitmap is recycled, so
                // the view never draws a recycled bitmap.
                BitmapDrawable previousDrawable = (BitmapDrawable)this.photoView.getDrawable();
                if(previousDrawable != null) {
                    this.photoView.setImageBitmap(null);
                    Bitmap previousBitmap = previousDrawable.getBitmap();
                    if(previousBitmap != null) {
                        previousBitmap.recycle();
                    }
                }

                // The gallery branch uses the Uri's own path, which loadRotatedBitmap only reads
                // for EXIF when the Uri is not a content Uri or the API is below 24; the camera
                // branch uses the file it created.
                String imagePath = data != null && data.getData() != null?imageUri.getPath():this.photoFile.getAbsolutePath();
                if(!com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(imagePath)) {
                    // Indeterminate spinner shown during decoding; IncallCallback dismisses it
                    // when loading ends.
                    ProgressDialog processingDialog = ProgressDialog.show(this, "", "Processing Image", true);
                    IncallCallback loadTask = new IncallCallback(this, imageUri, imagePath, processingDialog);
                    loadTask.execute(new Void[0]);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * The audio focus, audio track, Picasso prepare and failure, camera switch, recording, Pusher
     * presence and error callbacks below have empty bodies, so those events are ignored.
     */
    public void onAudioFocusChange(int focusChange) {
    }

    public void onAudioTrackAdded(Media media, AudioTrack audioTrack) {
    }

    public void onAudioTrackDisabled(Media media, AudioTrack audioTrack) {
    }

    public void onAudioTrackEnabled(Media media, AudioTrack audioTrack) {
    }

    public void onAudioTrackRemoved(Media media, AudioTrack audioTrack) {
    }

    public void onAuthenticationFailure(String s, Exception e) {
    }

    /**
     * An empty body means the system back button does nothing; the visit can only be left through
     * the dialogs.
     */
    @Override
    public void onBackPressed() {
    }

    public void onBitmapFailed(Drawable drawable) {
    }

    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // The doctor photo loaded for the connecting view is shown clipped to a circle.
        CircleBitmapDrawable loadedDrawable = new CircleBitmapDrawable(bitmap);
        this.doctorPhotoView.setImageDrawable(loadedDrawable);
    }

    public void onCameraSwitched() {
    }

    public void onConnectFailure(Room room, TwilioException e) {
        // Only logs the failure code and message; nothing here retries, and before the visit
        // starts the 180-second timeout reports the failure.
        LogFile.appendLogAsync(this, "Twilio Initialization Error:" + e.code + ":" + e.getMessage());
    }

    public void onConnected(Room room) {
        // room is stored here, which is what lets isRoomConnected and onNetworkChanged act on this
        // connection.
        this.room = room;
        LogFile.appendLogAsync(this, "Twilio SDK initialized");
        // After a reconnect, toggleLocalVideo(false) has removed the camera track, so local media
        // is published again here.
        if(this.localMedia.getVideoTracks().size() == 0) {
            this.publishLocalAudio();
        }

        // Each remote participant with video gets its first track attached, so with several such
        // participants the last one stays in remoteVideoTrack and onCallStarted runs once for
        // each.
        if(room.getParticipants().size() > 0) {
            for(Map.Entry<?, ?> participant : room.getParticipants().entrySet()) {
                if(!((Participant)participant.getValue()).equals(room.getLocalParticipant()) && ((Participant)participant.getValue()).getMedia().getVideoTracks().size() != 0) {
                    this.remoteVideoTrack = (VideoTrack)((Participant)participant.getValue()).getMedia().getVideoTracks().get(0);
                    this.remoteVideoTrack.addRenderer(this.remoteVideoView);
                    this.onCallStarted();
                }
            }
        }

        // The room has settled, so network sampling may report connected again.
        this.networkConnected.set(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((DoDApplication)this.getApplication()).getAppComponent().inject(this);
        this.disposables = new CompositeDisposable();
        this.released = new AtomicBoolean(true);
        this.networkConnected = new AtomicBoolean(true);
        this.localVideoTracks = new ArrayList<>();
        this.disposables = new CompositeDisposable();
        this.setContentView(2130903110);
        // Local media and the front camera capturer exist from the start, but nothing is published
        // until a room connects.
        this.localMedia = LocalMedia.create(this);
        this.cameraCapturer = new CameraCapturer(this, CameraCapturer.CameraSource.FRONT_CAMERA, this);
        this.appFlags.setInCall(true);
        // All of these extras are read without defaults; a missing int reads as 0 and a missing
        // string as null.
        this.roomName = this.getIntent().getExtras().getString("scopeId");
        this.callId = this.getIntent().getExtras().getInt("callId");
        this.doctorId = this.getIntent().getExtras().getInt("doctorId");
        this.doctorName = this.getIntent().getExtras().getString("doctorName");
        this.segmentLength = this.getIntent().getExtras().getInt("segmentLength");
        // The extra is in seconds: 1,500 becomes 1,500,000 ms. Multiplying by a long keeps large
        // values from overflowing int.
        this.startTime = this.getIntent().getExtras().getInt("startTime") * 1000L;
        this.callType = (CallType)this.getIntent().getExtras().getSerializable("callType");
        this.appointmentTime = this.getIntent().getExtras().getInt("appointmentTime");
        this.isPsychiatrist = this.getIntent().getExtras().getBoolean("isPsychiatrist");
        // A visit that has already started has no connect timeout.
        if(this.startTime == 0L) {
            this.startConnectTimeout();
        }

        this.fetchCallInfo();
        this.sessionCount = 1;
        if(this.segmentLength > 0) {
            this.remainingSeconds = this.segmentLength;
        } else {
            // 900 seconds is a 15-minute countdown; the missing segment length is also logged to
            // Crashlytics.
            this.remainingSeconds = 900;
            Crashlytics.logException(new Exception("segment length is zero in incall activity"));
        }

        this.nameView = (TextView)this.findViewById(2131624290);
        this.nameView.setText(this.doctorName);
        this.titleView = (TextView)this.findViewById(2131624291);
        this.waitingView = this.findViewById(2131624292);
        this.remoteVideoView = (VideoView)this.findViewById(2131624288);
        this.remoteVideoView.setMirror(false);
        this.localVideoView = (VideoView)this.findViewById(2131624295);
        this.noticeView = (TextView)this.findViewById(2131624296);
        this.hangUpButton = this.findViewById(2131624297);
        this.audioToggle = this.findViewById(2131624298);
        this.videoToggle = this.findViewById(2131624299);
        this.flipCameraButton = this.findViewById(2131624301);
        this.subtitleView = (TextView)this.findViewById(2131624302);
        this.photoView = (ZoomImageView)this.findViewById(2131624303);
        this.sendPhotoButton = (Button)this.findViewById(2131624304);
        this.cancelButton = (Button)this.findViewById(2131624305);
        // The countdown texts are hidden for psychiatrist visits.
        if(this.isPsychiatrist) {
            this.titleView.setVisibility(8);
            this.subtitleView.setVisibility(8);
        }

        // Soft input state 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN; flags 0x200000 and 0x80 turn the
        // screen on and keep it on for the whole visit.
        this.getWindow().setSoftInputMode(3);
        this.getWindow().addFlags(2097152);
        this.getWindow().addFlags(128);
        this.headsetReceiver = new HeadsetReceiver(this);
        this.registerReceiver(this.headsetReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));
        this.startStatusPolling();
        this.localVideoView.setZOrderMediaOverlay(true);
        // 160 by 213 is passed in raw pixels, not dp.
        this.localVideoView.setLayoutParams(new RelativeLayout.LayoutParams(160, 213));
        // PendingState under -1 stands for a participant not yet joined, with an empty name.
        this.viewHolders.put(Long.valueOf(-1L), new PendingState(this, "", true));
        // The "use_v2" extra selects the connecting view; without it the older waiting texts are
        // filled in.
        if(this.getIntent().getBooleanExtra("use_v2", false)) {
            AnalyticsUtils.trackEvent(this.mixpanel, "CONNECTING TO DOCTOR", null);
            this.showConnectingView();
        } else {
            ((TextView)this.findViewById(2131624504)).setText("Doctor Reviewing Your Chart...");
            ((TextView)this.findViewById(2131624506)).setText(Html.fromHtml("<b>Your visit will begin shortly!</b>"));
        }

        this.audioManager = (AudioManager)this.getSystemService("audio");
        // The prior mode is saved before switching so onDestroy can put it back.
        this.previousAudioMode = this.audioManager.getMode();
        // Focus is requested on stream 0 (STREAM_VOICE_CALL) with gain 1 (AUDIOFOCUS_GAIN), then
        // the mode is set to 3 (MODE_IN_COMMUNICATION) with the speaker on until a headset is
        // plugged in.
        this.audioManager.requestAudioFocus(this, 0, 1);
        this.audioManager.setMode(3);
        this.audioManager.setSpeakerphoneOn(true);
        this.updateTimer = new Timer();
        // The first status poll runs 5 seconds in, then every 5 seconds.
        this.updateTimer.schedule(new UpdateTimerTask(this), 5000L, 5000L);
        this.setupClickListeners();
        (new Thread(this::setupPusher)).start();
        ((ImageView)this.findViewById(2131624505)).setBackgroundResource(2130837950);
        ((AnimationDrawable)((ImageView)this.findViewById(2131624505)).getBackground()).start();
        ((AnimationDrawable)((ImageView)this.findViewById(2131624508)).getDrawable()).start();
        Crashlytics.setInt("call_id", this.callId);
        // The employer logo is loaded only when a path is stored; it is resolved against the base
        // URL.
        if(!com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(this.appFlags.getEmployerLogo())) {
            String logoUrl = BuildProperties.getBaseUrl() + this.appFlags.getEmployerLogo();
            Picasso.with(this).load(logoUrl).into((ImageView)this.findViewById(2131624138));
        }

        this.findViewById(2131624293).setOnClickListener(this::onFlipClicked);
        if(doctorReady) {
            doctorReady = false;
            DoctorReadyAction onAction = new DoctorReadyAction(this);
            // "Continue" has no action and just closes the dialog; "Cancel Visit" runs
            // DoctorReadyAction.
            this.dialog = DialogHelper.showDialogWithActions(this, "A DOCTOR\nIS READY", "A doctor is ready to see you now!\n\nOnce your doctor has reviewed your chart your visit will begin.", "Continue", "Cancel Visit", null, onAction, false, "DOCTOR IS READY");
        }

    }

    /**
     * The ViewStub replaces itself when inflated, so this can only run once per activity.
     */
    private void showConnectingView() {
        int size = 126;
        this.getActionBar().hide();
        this.findViewById(2131624286).setVisibility(8);
        View connectingView = ((ViewStub)this.findViewById(2131624284)).inflate();
        String credentials = this.getIntent().getStringExtra("credentials_key");
        TextView nameView = (TextView)connectingView.findViewById(2131624699);
        if(TextUtils.isEmpty(credentials)) {
            nameView.setText(this.doctorName);
        } else {
            nameView.setText(BoldSpanUtils.concatBold(", " + credentials, this.doctorName, true));
        }

        this.doctorPhotoView = (ImageView)connectingView.findViewById(2131624700);
        // Math.max of the same value is just 126, so the photo is 126 dp square in pixels: on a
        // density of 2.0 that is 252 px.
        int toPixels = (int)TypedValue.applyDimension(1, (float) Math.max(size, size), this.getResources().getDisplayMetrics());
        this.findViewById(2131624713).setOnClickListener(this::onCancelClicked);
        String avatarUrl = this.getIntent().getStringExtra("avatar_url_key");
        // Without an avatar, a bundled drawable is fitted with centerInside; otherwise the avatar
        // under the base URL is cropped to fill. Either way the bitmap arrives in onBitmapLoaded.
        if(TextUtils.isEmpty(avatarUrl)) {
            Picasso.with(this).load(2130837813).centerInside().resize(toPixels, toPixels).into(this);
        } else {
            Picasso.with(this).load(BuildProperties.getBaseUrl() + avatarUrl).centerCrop().resize(toPixels, toPixels).into(this);
        }

        TextView connectingText = (TextView)connectingView.findViewById(2131624714);
        // LC and other types fall to the "doctor" wording.
        switch(this.callType) {
            case PSYCH:
                connectingText.setText(this.getString(2131165351, new Object[]{"psychologist"}));
                break;
            case PSYCHIATRIST:
                connectingText.setText(this.getString(2131165351, new Object[]{"psychiatrist"}));
                break;
            default:
                connectingText.setText(this.getString(2131165351, new Object[]{"doctor"}));
        }

        ImageView imageView = (ImageView)connectingView.findViewById(2131624715);
        imageView.setBackgroundResource(2130837852);
        AnimationDrawable animation = (AnimationDrawable)imageView.getBackground();
        animation.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping both timers first keeps ticks and polls from touching views that are being torn
        // down.
        if(this.durationTimer != null) {
            this.durationTimer.cancel();
        }

        if(this.updateTimer != null) {
            this.updateTimer.cancel();
        }

        // The audio mode and focus are handed back whether or not the call ended normally.
        this.audioManager.setMode(this.previousAudioMode);
        this.audioManager.abandonAudioFocus(this);
        // Media already released by disconnectAndRelease is not touched again; otherwise it is
        // released and a live room is left.
        if(!this.released.get()) {
            this.localMedia.release();
            if(this.isRoomConnected()) {
                this.room.disconnect();
            }
        }

        LogFile.scheduleUpload(this);
        // Disposing tears down the token request and the network stream.
        if(!this.disposables.isDisposed()) {
            this.disposables.dispose();
        }

        this.unregisterReceivers();
    }

    public void onDisconnected(Room room, TwilioException e) {
        // Only logs; reconnecting is driven by onNetworkChanged, not from here.
        if(e != null) {
            LogFile.appendLogAsync(this, "connLost: " + e.getMessage());
        }

        // The room has settled after the disconnect, so network sampling may proceed.
        this.networkConnected.set(true);
    }

    public void onError(int errorCode) {
    }

    public void onEvent(String channelName, String eventName, String data) {
        // Events are dropped once the activity is finishing or the visit has ended.
        if(!this.isFinishing() && !this.ended) {
            LogFile.appendLogAsync(this, "Received pusher event with values " + channelName + " --- " + eventName + " --- ");
            // A notification whose payload appappFlags reports as already handled is ignored, so
            // the same end or extension request delivered twice shows only one dialog.
            if(this.appFlags.markNotificationFromJson(data)) {
                LogFile.appendLogAsync(this, "Already processed this pusher notification : Ignoring");
            } else if("call_ended".equals(eventName)) {
                this.showCallEndedMessage(data);
            } else if("paid_extend_call_request".equals(eventName)) {
                this.showPaidExtendRequest(data);
            } else if("timer_update".equals(eventName)) {
                // timer_update is consumed with no action; the countdown comes from the local
                // timer and the status poll.
                ;
            }

        }
    }

    public void onFirstFrameAvailable() {
    }

    public void onParticipantConnected(Room room, Participant participant) {
        LogFile.appendLogAsync(this, "Twilio connected event: " + participant.toString());
        Log.d("TWILZ", "CONNECTED");
        Media media = participant.getMedia();
        // Registering as the participant's media listener is what routes later track additions and
        // removals to onVideoTrackAdded and onVideoTrackRemoved.
        media.setListener(this);
        // A participant who joins without video is attached later, when its track arrives.
        if(media.getVideoTracks().size() != 0) {
            this.remoteVideoTrack = (VideoTrack)media.getVideoTracks().get(0);
            this.remoteVideoTrack.addRenderer(this.remoteVideoView);
            this.onCallStarted();
        }

    }

    public void onParticipantDisconnected(Room room, Participant participant) {
        // The departed participant's video is detached first; if another remote participant still
        // has video, it is attached and the call-started steps run again.
        this.removeRemoteRenderer();
        Log.d("TWILZ", "DISCONNECTED");
        LogFile.appendLogAsync(this, "Twilio disconnected event: " + participant.toString());
        if(room.getParticipants().size() > 0) {
            for(Map.Entry<?, ?> remaining : room.getParticipants().entrySet()) {
                if(!((Participant)remaining.getValue()).equals(room.getLocalParticipant()) && ((Participant)remaining.getValue()).getMedia().getVideoTracks().size() != 0) {
                    this.remoteVideoTrack = (VideoTrack)((Participant)remaining.getValue()).getMedia().getVideoTracks().get(0);
                    this.remoteVideoTrack.addRenderer(this.remoteVideoView);
                    this.onCallStarted();
                }
            }
        }
    }

    @Override
    public void onPause() {
        LogFile.appendLogAsync(this, "onPause");
        super.onPause();
        // While paused, the camera track is dropped and remote rendering detached, but only if
        // media is still live; onResume restores both.
        if(!this.released.get()) {
            if(this.localVideoTracks.size() > 0) {
                this.toggleLocalVideo(false);
            }

            if(this.remoteVideoTrack != null && this.remoteVideoTrack.getRenderers().size() > 0) {
                this.remoteVideoTrack.removeRenderer(this.remoteVideoView);
            }
        }

    }

    public void onPrepareLoad(Drawable drawable) {
    }

    public void onRecordingStarted(Room room) {
    }

    public void onRecordingStopped(Room room) {
    }

    @Override
    public void onResume() {
        LogFile.appendLogAsync(this, "onResume");
        // The notice is rebuilt before the views come back.
        this.refreshNotice(true);
        super.onResume();
        // The camera track is re-added 550 ms after resume, through the decor view, and only while
        // the room is connected and no local track exists.
        if(this.isRoomConnected() && this.localVideoTracks.size() == 0) {
            this.getWindow().getDecorView().postDelayed(this::onCameraStarted, 550L);
        }

        // Whatever remote track is current is attached again to the remote view.
        if(this.remoteVideoTrack != null) {
            this.remoteVideoTrack.addRenderer(this.remoteVideoView);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // These app broadcasts are handled only between onStart and onStop, while Pusher events
        // are handled for the whole activity lifetime.
        IntentFilter callEndFilter = new IntentFilter("com.solrador.call_ended");
        this.registerAppReceiver(this.callEndedReceiver, callEndFilter);
        IntentFilter paidExtendFilter = new IntentFilter("com.solrador.paid_extend_call_request");
        this.registerAppReceiver(this.paidExtendReceiver, paidExtendFilter);
        IntentFilter timeFilter = new IntentFilter("com.solrador.timer_update");
        this.registerAppReceiver(this.timerReceiver, timeFilter);
    }

    // The app's own broadcasts: from Android 13 the receiver is registered as not exported, as
    // Android 14 requires for broadcasts that are not system ones.
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if(android.os.Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each unregister matches a registration made in onStart.
        this.unregisterReceiver(this.callEndedReceiver);
        this.unregisterReceiver(this.paidExtendReceiver);
        this.unregisterReceiver(this.timerReceiver);
    }

    public void onSubscriptionSucceeded(String s) {
    }

    public void onUsersInformationReceived(String channelName, Set<User> users) {
    }

    public void onVideoTrackAdded(Media media, VideoTrack videoTrack) {
        Log.d("TWILZ", "Vid track added");
        // A new remote track is attached only when none is being rendered and media is live, so a
        // second track does not replace one already on screen.
        if((this.remoteVideoTrack == null || this.remoteVideoTrack.getRenderers().size() == 0) && !this.released.get()) {
            this.remoteVideoTrack = videoTrack;
            this.remoteVideoTrack.addRenderer(this.remoteVideoView);
            this.onCallStarted();
        }

    }

    public void onVideoTrackDisabled(Media media, VideoTrack videoTrack) {
    }

    public void onVideoTrackEnabled(Media media, VideoTrack videoTrack) {
    }

    public void onVideoTrackRemoved(Media media, VideoTrack videoTrack) {
        Log.d("TWILZ", "Vid track rmd");
        // The videoTrack argument is not compared: any removal detaches and forgets the current
        // remote track, provided it is rendered and media is live.
        if(this.remoteVideoTrack != null && this.remoteVideoTrack.getRenderers().size() > 0 && !this.released.get()) {
            this.remoteVideoTrack.removeRenderer(this.remoteVideoView);
            this.remoteVideoTrack = null;
        }

    }

    public void userSubscribed(String channelName, User user) {
    }

    public void userUnsubscribed(String channelName, User user) {
    }

    // One second of the visit has passed: the countdown drops and the visit duration grows.
    private void countDown() {
        // Nothing stops it below zero; the display shows "00:00" for zero or negative values.
        this.remainingSeconds--;
        this.timerTicks++;
    }

    // While a reconnect is pending, the waiting view stays up.
    final void handleReconnect() {
        this.waitingView.setVisibility(0);
    }

    // The member asked for a support agent after the visit ended: the help screen's contact routes.
    final void reconnectCall(int callId, CallType callType) {
        // Both arguments are not used here.
        ActivityLauncher.openHelp(this);
    }

    /**
     * Passes the broadcast's extras, serialized to JSON, to showCallEndedMessage; the intent action
     * is never checked.
     */
    static final class CallEndedReceiver extends BroadcastReceiver {

        final IncallActivity activity;

        CallEndedReceiver(IncallActivity activity) {
            this.activity = activity;
        }

        public void onReceive(Context context, Intent intent) {
            activity.showCallEndedMessage(BundleJsonSerializer.toJson2(intent.getExtras()));
        }
    }

    /**
     * Built by showCallEndedMessage, so the Pusher path and the broadcast path both parse
     * end_status on the main thread.
     */
    static final class CallEndedMessageRunnable implements Runnable {

        final String json;
        final IncallActivity activity;

        CallEndedMessageRunnable(IncallActivity activity, String s) {
            this.activity = activity;
            json = s;
        }

        /**
         * Does nothing once the activity is finishing. Malformed JSON, or a missing or non-integer
         * end_status, is only logged to Crashlytics.
         */
        public void run() {
            if (!activity.isFinishing()) {
                try {
                    JSONObject obj = new JSONObject(json);
                    // JSONObject.getInt also accepts a numeric string: "3" gives 3, while "x"
                    // throws and is logged.
                    int status = obj.getInt("end_status");
                    activity.showCallEnded(CallEndStatus.fromValue(status));
                } catch (JSONException exc) {
                    Crashlytics.logException(exc);
                }
            }
        }
    }

    /**
     * One shared instance per activity, posted once a second by postUiUpdate.
     */
    static final class UiUpdateRunnable implements Runnable {

        final IncallActivity activity;

        UiUpdateRunnable(IncallActivity activity) {
            this.activity = activity;
        }

        /**
         * UI tick, skipped while the activity is finishing. Title and subtitle always show the same
         * text.
         */
        public void run() {
            if (!activity.isFinishing()) {
                activity.countDown();
                activity.updateDisabledNotice();
                // Each tick re-shows the waiting view while a reconnect is pending.
                if (activity.reconnectTime > 0L)
                    activity.handleReconnect();
                String text = "00:00";
                if (activity.remainingSeconds > 0) {
                    // Minutes are not padded but seconds are: 125 gives "2:05", and 3725 gives
                    // "62:05". Zero or negative values show "00:00".
                    text = String.format("%d:%02d", activity.remainingSeconds / 60, activity.remainingSeconds % 60);
                }
                activity.titleView.setText(text);
                activity.subtitleView.setText(text);
            }
        }
    }

    /**
     * Loads the chosen photo off the UI thread; an image is shown in the photo panel and uploaded,
     * anything else offers the chooser again.
     */
    static final class IncallCallback extends AsyncTask<Void, Void, Void> {

        /**
         * The fields are fixed at construction; bitmap is written in doInBackground and read in
         * onPostExecute, which AsyncTask orders for visibility.
         */
        final IncallActivity activity;
        final Uri uri;
        final String path;
        final ProgressDialog dialog;
        Bitmap bitmap;

        IncallCallback(IncallActivity activity, Uri uri, String path, ProgressDialog dialog) {
            this.activity = activity;
            this.uri = uri;
            this.path = path;
            this.dialog = dialog;
        }

        @Override protected Void doInBackground(Void... params) {
            // Decoding, rotation and downsampling run off the main thread.
            bitmap = activity.loadRotatedBitmap(uri, path);
            return null;
        }

        @Override protected void onPostExecute(Void result) {
            // The processing spinner closes before either outcome is shown.
            dialog.dismiss();
            // A null bitmap means the file could not be opened or decoded; "Try Again" reopens the
            // photo chooser.
            if (bitmap == null) {
                activity.dialog = DialogHelper.showDialogWithActions(activity, "HMMM...",
                        "The file you selected is not an image. Please try again.", "Try Again", "Cancel",
                        new RetryAction(this), IncallDismissAction.create(this), false, null);
                return;
            }

            // The decoded photo stays on screen while it uploads.
            activity.photoView.setImageBitmap(bitmap);
            activity.cancelButton.setOnClickListener(IncallClickListener.create(this));
            AnalyticsUtils.trackEvent(activity.mixpanel, "Pics Action", AnalyticsUtils.actionProperty("Submit"));
            activity.progressDialog = new ProgressDialog(activity);
            // The horizontal style is what shows the 0 to 100 percent values sent by UploadTask.
            activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            activity.progressDialog.setMessage("Uploading Picture...");
            activity.progressDialog.setCancelable(true);
            activity.progressDialog.show();
            // The upload starts right away, with no confirm step after the preview.
            new UploadTask(this).execute();
        }

        void onCancelClicked(View view) {
            activity.showVideoViews(false);
        }

        void onDismiss() {
            activity.showVideoViews(false);
        }

        static final class RetryAction implements ActionCallback {

            final IncallCallback parent;

            RetryAction(IncallCallback incallcallback) {
                parent = incallcallback;
            }

            /**
             * Reopens the photo chooser through the enclosing IncallCallback's activity reference.
             */
            public void onAction() {
                parent.activity.showPhotoChooser();
            }
        }

        /**
         * Posts parent.bitmap as a multipart JPEG upload in the background and reports percent
         * progress to the activity's progress dialog.
         */
        static final class UploadTask extends AsyncTask {

            final IncallCallback parent;

            UploadTask(IncallCallback incallcallback) {
                parent = incallcallback;
            }

            /**
             * Any exception during the build or the request is logged and turns into a null
             * response, which onUploadFinished reports as a failure; the connection manager is
             * shut down either way.
             */
            protected HttpResponse uploadPicture(Void... avoid) {
                HttpResponse response = null;
                DefaultHttpClient httpClient = new DefaultHttpClient();
                try {
                    // The CSRF token is sent three ways: in the cookie, in the X-CSRFToken header
                    // and in the csrfmiddlewaretoken form part.
                    String csrf = parent.activity.sessionManager.getCsrfToken();
                    String sessionId = parent.activity.sessionManager.getSessionId();
                    String cookie = "csrftoken="+csrf+"; sessionid="+sessionId;
                    String serverUrl = BuildProperties.getPictureUploadUrl();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Quality 100 is the JPEG maximum. The whole encoded image is held in memory as
                    // one byte array.
                    parent.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    byte[] data = bos.toByteArray();
                    // Every upload is sent under the fixed file name "random.jpg".
                    ByteArrayBody bab = new ByteArrayBody(data, "image/jpeg", "random.jpg");
                    ProgressMultipartEntity multipartEntity =
                            new ProgressMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                        new ProgressMultipartEntity.ProgressListener() {

                            public void onProgress(long l) {
                                // Percent of bytes written: 50,000 of 200,000 gives 25. This reads
                                // the contentLength field, which is set below.
                                publishProgress(new Integer[] {
                                        Integer.valueOf((int) ((float) (100L * l) / contentLength))
                                });
                            }
                        });
                    multipartEntity.addPart("picture", bab);
                    multipartEntity.addPart("csrfmiddlewaretoken", new StringBody(csrf));
                    // The server links the photo to this visit through the call id.
                    multipartEntity.addPart("call", new StringBody(String.valueOf(parent.activity.callId)));
                    // retryCount is sent as the picture sequence number.
                    multipartEntity.addPart("picture_sequence_number", new StringBody("" + parent.activity.retryCount));
                    // Must be computed after every part is added and before execute, or progress
                    // would be measured against a stale length.
                    contentLength = multipartEntity.getContentLength();
                    HttpPost httpPost = new HttpPost(serverUrl);
                    // The Referer header carries the base URL alongside the token headers.
                    httpPost.setHeader("X-CSRFToken", csrf);
                    httpPost.setHeader("Cookie", cookie);
                    httpPost.setHeader("Referer", BuildProperties.getBaseUrl());
                    httpPost.setEntity(multipartEntity);
                    response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        // The response body is read and logged, which also consumes the entity
                        // before shutdown.
                        Log.i("Post RESPONSE", EntityUtils.toString(entity));
                    }
                } catch (Exception exc) {
                    Crashlytics.logException(exc);
                    response = null;
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
                return response;
            }

            protected void onUploadFinished(HttpResponse response) {
                parent.activity.progressDialog.setMessage("Doctor Downloading Picture...");
                parent.activity.progressDialog.dismiss();
                // A null response, or any status of 300 or more, counts as a failure and leaves
                // retryCount unchanged, so a retry is sent with the same sequence number.
                if (response == null || response.getStatusLine().getStatusCode() >= 300) {
                    Toast.makeText(parent.activity, "Picture upload failed. Please try again.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only a success moves the sequence on, so the next photo goes out with the
                // following number.
                parent.activity.retryCount++;
                Toast.makeText(parent.activity, "Picture uploaded successfully.", Toast.LENGTH_SHORT).show();
            }

            protected void onProgressValue(Integer... integers) {
                // The first value is the percent computed in onProgress.
                parent.activity.progressDialog.setProgress(integers[0]);
            }

            /**
             * These bridge the raw AsyncTask signatures to the typed helpers. execute() passes an
             * empty Object[], which is not a Void[], so no parameters are passed on; the casts assume
             * Integer progress values and an HttpResponse result.
             */
            protected Object doInBackground(Object[] objects) {
                return uploadPicture();
            }

            protected void onPostExecute(Object obj) {
                onUploadFinished((HttpResponse) obj);
            }

            protected void onProgressUpdate(Object[] values) {
                onProgressValue((Integer[]) values);
            }

            long contentLength;
        }
    }

    static final class HangUpClickListener implements View.OnClickListener {

        final IncallActivity activity;

        HangUpClickListener(IncallActivity activity) {
            this.activity = activity;
        }

        /**
         * End button: asks for confirmation first; what Yes does depends on whether the visit
         * started and connected.
         */
        public void onClick(View view) {
            // Every press is tracked as "End" under this screen's analytics name, before the
            // confirmation appears.
            AnalyticsUtils.trackEvent(activity.mixpanel, activity.getAnalyticsName(), AnalyticsUtils.actionProperty("End"));
            activity.dialog = DialogHelper.showDialogWithActions(activity, "END\nVISIT?",
                    "Are you sure you want to end your video visit?",
                    "Yes",
                    "No",
                    new ActionCallback() {
                        public void onAction() {
                            AnalyticsUtils.trackEvent(activity.mixpanel, "End Visit Action", AnalyticsUtils.actionProperty("End Visit"));
                            // CallStartCallback sets startTime when its request succeeds, so zero
                            // here means the visit never began and ends as MEMBER_CANCELLED.
                            if (activity.startTime > 0L) {
                            	// A connected visit still ends as RECONNECT_CANCELLED, and the member
                            	// is then offered a support agent.
                            	if (activity.connected) {
                                    // activity.dialog still holds the confirmation dialog here; it
                                    // is dismissed before the field is reused for the follow-up
                                    // prompt.
                                    if (activity.dialog != null && activity.dialog.isShowing())
                                        activity.dialog.dismiss();
                            		activity.endCallAndReport(CallEndStatus.RECONNECT_CANCELLED, true);
                            		activity.dialog = DialogHelper.showDialogWithActions(activity, "WE'RE\nSORRY",
                            				"It appears you may have experienced connection issues during your call. Would you like to connect to a support agent for assistance?",
                            				"Yes",
                            				"No",
                            				new ActionCallback(){

                                                public void onAction() {
                                                    // Both answers pass RECONNECT_CANCELLED to
                                                    // disconnectAndRelease; only Yes then calls
                                                    // reconnectCall with the same call id and type.
                                                    activity.disconnectAndRelease(CallEndStatus.RECONNECT_CANCELLED);
                                                    activity.reconnectCall(activity.callId, activity.callType);
                                                }

                            		        }, new ActionCallback(){

                                                public void onAction() {
                                                    activity.disconnectAndRelease(CallEndStatus.RECONNECT_CANCELLED);
                                                }

                            		        }, false, null);

                            	} else {
                            		// A started visit whose connected flag is false ends as
                            		// NORMAL, and finishCall then opens the rating screen.
                            		activity.endCallAndReport(CallEndStatus.NORMAL, true);
                                    activity.disconnectAndRelease(CallEndStatus.NORMAL);
                            	}
                            } else {
                            	// Before the visit starts, ending is a cancellation: an
                            	// appointment goes to cancelAppointment, an on-demand visit to
                            	// endCall, and finishCall shows the CANCELED dialog.
                            	activity.endCallAndReport(CallEndStatus.MEMBER_CANCELLED, true);
                                activity.disconnectAndRelease(CallEndStatus.MEMBER_CANCELLED);
                            }
                        }
                    },
                    new ActionCallback() {

                        public void onAction() {
                            // "No" only logs the choice; the visit continues.
                            AnalyticsUtils.trackEvent(activity.mixpanel, "End Visit Action", AnalyticsUtils.actionProperty("Cancel"));
                        }
                    },
                    false,
                    null);
        }
    }

    static final class SendPhotoClickListener implements View.OnClickListener {

        final IncallActivity activity;

        SendPhotoClickListener(IncallActivity activity) {
            this.activity = activity;
        }

        /**
         * Pics button: logs under the current screen's analytics name, then opens the photo
         * chooser.
         */
        public void onClick(View view) {
            // Tracked as "Pics" under the screen's analytics name before the chooser opens.
            AnalyticsUtils.trackEvent(activity.mixpanel, activity.getAnalyticsName(), AnalyticsUtils.actionProperty("Pics"));
            activity.showPhotoChooser();
        }
    }

    static final class PaidExtendReceiver extends BroadcastReceiver {

        final IncallActivity activity;

        PaidExtendReceiver(IncallActivity activity) {
            this.activity = activity;
        }

        /**
         * Same shape as CallEndedReceiver, but the JSON extras go to showPaidExtendRequest instead
         * of showCallEndedMessage.
         */
        public void onReceive(Context context, Intent intent) {
            activity.showPaidExtendRequest(BundleJsonSerializer.toJson2(intent.getExtras()));
        }
    }

    static final class PhotoCloseClickListener implements View.OnClickListener {

        final IncallActivity activity;

        PhotoCloseClickListener(IncallActivity activity) {
            this.activity = activity;
        }

        /**
         * Passing false to showVideoViews hides the video views on this click.
         */
        public void onClick(View view) {
            // Returns from the photo panel to the other view.
            activity.showVideoViews(false);
        }
    }

    static final class RetakeClickListener implements View.OnClickListener {

        final IncallActivity activity;

        RetakeClickListener(IncallActivity activity) {
            this.activity = activity;
        }

        /**
         * Retake opens the same photo chooser as the Pics button, but logs under Pics Action.
         */
        public void onClick(View view) {
            AnalyticsUtils.trackEvent(activity.mixpanel, "Pics Action", AnalyticsUtils.actionProperty("Retake"));
            activity.showPhotoChooser();
        }
    }

    /**
     * Captures the end status at construction, so the dialog action later passes that same value
     * to disconnectAndRelease.
     */
    static final class CallEndedAction implements ActionCallback {

        final CallEndStatus status;
        final IncallActivity activity;

        CallEndedAction(IncallActivity activity, CallEndStatus callEndStatus) {
            this.activity = activity;
            status = callEndStatus;
        }

        public void onAction() {
            // The dialog's OK leads to disconnect, release and finishCall with the status the
            // server reported.
            activity.disconnectAndRelease(status);
        }
    }

    /**
     * Clears the busy flag on success and on error alike; the result is ignored.
     */
    static final class CancelAppointmentCallback extends ApiCallback {

        final IncallActivity activity;

        CancelAppointmentCallback(IncallActivity activity) {
            this.activity = activity;
        }

        public void onSuccess(Object o) {
            // The busy state set by endCallAndReport is cleared whatever the server answers.
            activity.showProgress(false);
        }

        public void onError(Throwable throwable) {
            activity.showProgress(false);
        }

        protected String getOkText(Throwable throwable) {
            return null;
        }
    }

    static final class EndCallCallback extends ApiCallback {

        final IncallActivity activity;

        EndCallCallback(IncallActivity activity) {
            this.activity = activity;
        }

        public void handleCall(Call call) {
            // Clears the busy state set by endCallAndReport; the returned call is not inspected.
            activity.showProgress(false);
        }

        /**
         * Clears busy on either outcome. The result is cast to Call, so any other type throws
         * ClassCastException.
         */
        public void onSuccess(Object obj) {
            handleCall((Call) obj);
        }

        public void onError(Throwable throwable) {
            // A failed end report only clears busy; the visit is still finished locally.
            activity.showProgress(false);
        }

        protected String getOkText(Throwable throwable) {
            return null;
        }
    }

    static final class NetworkStateOnSubscribe implements FlowableOnSubscribe {

        final IncallActivity activity;

        NetworkStateOnSubscribe(IncallActivity activity) {
            this.activity = activity;
        }

        /**
         * The receiver is kept in activity.networkReceiver because unregisterReceiver needs that
         * same instance. Each broadcast's NetworkInfo state is passed to emitter.onNext.
         */
        public void subscribe(final FlowableEmitter emitter) {
            activity.networkReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    // "networkInfo" is ConnectivityManager.EXTRA_NETWORK_INFO; each broadcast's
                    // state becomes one stream item.
                    NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
                    emitter.onNext(networkInfo.getState());
                }
            };
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            // Registered once per subscription; unregisterReceivers removes it in onDestroy.
            activity.registerReceiver(activity.networkReceiver, filter);
        }
    }

    static final class TimerUpdateReceiver extends BroadcastReceiver {

        final IncallActivity activity;

        TimerUpdateReceiver(IncallActivity activity) {
            this.activity = activity;
        }

        /**
         * Broadcasts delivered to this receiver are ignored; onReceive has no body.
         */
        public void onReceive(Context context, Intent intent) {}
    }

    static final class UpdateTimerTask extends TimerTask {

        final IncallActivity activity;

        UpdateTimerTask(IncallActivity activity) {
            this.activity = activity;
        }

        /**
         * Runs on the Timer's background thread, not the UI thread.
         */
        public void run() {
            // Only starts the request; CallStatusCallback handles the reply.
            activity.checkDoctorStatus();
        }
    }

    static final class CancelVisitAction implements ActionCallback {

        final IncallActivity activity;

        CancelVisitAction(IncallActivity activity) {
            this.activity = activity;
        }

        /**
         * Ends the visit as MEMBER_CANCELLED in both calls, with the same true flag the End button
         * passes.
         */
        public void onAction() {
            // endCallAndReport sends the cancellation to the server before disconnectAndRelease
            // ends the local session and shows the CANCELED dialog.
            activity.endCallAndReport(CallEndStatus.MEMBER_CANCELLED, true);
            activity.disconnectAndRelease(CallEndStatus.MEMBER_CANCELLED);
        }
    }

    static final class DoctorReadyAction implements ActionCallback {

        final IncallActivity activity;

        DoctorReadyAction(IncallActivity activity) {
            this.activity = activity;
        }

        /**
         * Identical to CancelVisitAction: passes MEMBER_CANCELLED to endCallAndReport with true,
         * then to disconnectAndRelease.
         */
        public void onAction() {
            // Declining the doctor who is ready cancels the visit the same way as the cancel
            // dialog does.
            activity.endCallAndReport(CallEndStatus.MEMBER_CANCELLED, true);
            activity.disconnectAndRelease(CallEndStatus.MEMBER_CANCELLED);
        }
    }

    static final class DurationTimerTask extends TimerTask {

        final IncallActivity activity;

        DurationTimerTask(IncallActivity activity) {
            this.activity = activity;
        }

        /**
         * Runs on the Timer's background thread on each tick.
         */
        public void run() {
            // Hands the tick to the main thread, where UiUpdateRunnable counts down and redraws.
            activity.postUiUpdate();
        }
    }

    static final class CallStartCallback extends ApiCallback {

        final IncallActivity activity;

        CallStartCallback(IncallActivity activity) {
            this.activity = activity;
        }

        /**
         * A failure falls back to pollCallStatus, unless the activity is finishing.
         */
        protected void onError(Throwable throwable) {
            if (!activity.isFinishing())
                activity.pollCallStatus();
        }

        public void onSuccess(Object data) {
            // The response is cast to String; the value itself is not used.
            recordStartTime((String) data);
        }

        protected String getOkText(Throwable throwable) {
            return null;
        }

        /**
         * The response string is ignored. startTime is the local clock at success, and the End
         * button treats it as the visit having started.
         */
        public void recordStartTime(String data) {
            // Once startTime is nonzero, pollCallStatus stops sending requests and onCallStarted
            // stops firing first-start analytics.
            activity.startTime = System.currentTimeMillis();
        }
    }

    static final class PaidExtendRequestRunnable implements Runnable {

        final String json;
        final IncallActivity activity;

        PaidExtendRequestRunnable(IncallActivity activity, String s) {
            this.activity = activity;
            json = s;
        }

        /**
         * Offers a paid extension while the visit is live and not ended.
         */
        public void run() {
            if (!activity.isFinishing() && !activity.ended) {
                long now = System.currentTimeMillis();
                // The first request always passes because lastTimerTick starts at 0; a second
                // request 60 seconds after a prompt gives 60,000 ms, under 130,000, and is dropped
                // without a dialog.
                long timeFromLastUpdate = now - activity.lastTimerTick;
                // prompt at most once every 130 seconds
                if (timeFromLastUpdate >= 130000L) {
                    // lastTimerTick is updated before parsing, so malformed JSON still holds off
                    // the next prompt for the full interval.
                    activity.lastTimerTick = now;
                    try {
                        JSONObject obj = new JSONObject(json);
                        // segment_length is in seconds. Integer division shows whole minutes: 900
                        // gives 15, and 90 gives 1.
                        int segmentLength = obj.getInt("segment_length");
                        // display_price is shown exactly as the server sends it; a missing key
                        // throws and is logged.
                        String displayPrice = obj.getString("display_price");
                        DialogHelper.showDialogWithActions(activity, "EXTEND\nVISIT",
                                "Would you like to extend your visit by " + segmentLength / 60 + " minutes for a fee of " + displayPrice,
                                "Purchase",
                                "Cancel",
                        new ActionCallback() {
                            // Purchase and Cancel both call extendCall with the same id and type
                            // and differ only in the boolean. Busy stays set until the API callback
                            // returns.
                            public void onAction() {
                                activity.showProgress(true);
                                // Purchase passes true to extendCall; the Cancel button below
                                // sends the same request with false.
                                activity.visitService.extendCall(activity.callId, activity.callType, true, new ApiCallback() {
                                    public void onSuccess(Object o) {
                                        activity.showProgress(false);
                                    }

                                    protected void onError(Throwable throwable) {
                                        activity.showProgress(false);
                                    }
                                });
                            }
                        },
                        new ActionCallback() {
                            public void onAction() {
                                activity.showProgress(true);
                                activity.visitService.extendCall(activity.callId, activity.callType, false, new ApiCallback() {

                                    public void onSuccess(Object o) {
                                        activity.showProgress(false);
                                    }

                                    protected void onError(Throwable throwable) {
                                        activity.showProgress(false);
                                    }
                                });
                            }
                        },
                        false,
                        null);
                    } catch (JSONException exc) {
                        Crashlytics.logException(exc);
                    }
                }
            }
        }
    }

    // Back navigation: the same cancel prompt as the connecting view's Cancel.
    static final class BackClickListener implements View.OnClickListener {

        final IncallActivity activity;

        BackClickListener(IncallActivity activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            // Opens the same cancel prompt as the connecting view's Cancel control.
            activity.showCancelDialog();
        }
    }

    // OK on the connect failure: the visit ends as CONNECT_FAILED, reported to the server.
    static final class ConnectFailureAction implements ActionCallback {

        final IncallActivity activity;

        ConnectFailureAction(IncallActivity activity) {
            this.activity = activity;
        }

        public void onAction() {
            // Reported to the server as CONNECT_FAILED, then finishCall shows the CANCELED dialog.
            activity.endCallAndReport(CallEndStatus.CONNECT_FAILED, true);
            activity.disconnectAndRelease(CallEndStatus.CONNECT_FAILED);
        }
    }

    // OK on the CANCELED notice goes home.
    static final class CanceledAction implements ActionCallback {

        final IncallActivity activity;

        CanceledAction(IncallActivity activity) {
            this.activity = activity;
        }

        public void onAction() {
            // Home is opened with the back stack cleared before this activity finishes.
            ActivityLauncher.openHomeCleared((Context) activity);
            activity.finish();
        }
    }

    /**
     * Polled status of the call: a call the server reports as ended shows the end dialog, a live
     * one sets the countdown to the server's remaining seconds. Errors are silent.
     */
    static final class CallStatusCallback extends ApiCallback {

        final IncallActivity activity;

        CallStatusCallback(IncallActivity activity) {
            this.activity = activity;
        }

        public void onSuccess(Object payload) {
            Call call = (Call) payload;
            // Results that arrive after the visit ended are dropped, so a late poll cannot open a
            // second end dialog.
            if (activity.ended) {
                return;
            }
            // A null end status or NOT_ENDED means the call is still live.
            if (call.getEndStatus() != null && call.getEndStatus() != CallEndStatus.NOT_ENDED) {
                activity.showCallEnded(call.getEndStatus());
            } else if (call.getRemainingSeconds() > 0) {
                activity.remainingSeconds = call.getRemainingSeconds();
            }
        }

        protected void onError(Throwable throwable) {
        }

        protected String getOkText(Throwable throwable) {
            return null;
        }
    }

    static final class AudioToggleClickListener implements View.OnClickListener {

        final IncallActivity activity;

        AudioToggleClickListener(IncallActivity activity) {
            this.activity = activity;
        }

        // Mutes or unmutes the microphone; the notice tells the member it is off.
        public void onClick(View view) {
            // The flag flips even when no audio track exists yet; publishLocalAudio applies it
            // when it adds the track.
            activity.audioDisabled = !activity.audioDisabled;
            if (activity.localMedia.getAudioTracks().size() > 0) {
                ((LocalAudioTrack) activity.localMedia.getAudioTracks().get(0)).enable(!activity.audioDisabled);
            }
            activity.updateDisabledNotice();
        }
    }

    static final class VideoToggleClickListener implements View.OnClickListener {

        final IncallActivity activity;

        VideoToggleClickListener(IncallActivity activity) {
            this.activity = activity;
        }

        // Stops or restarts sending the camera; the notice tells the member it is off.
        public void onClick(View view) {
            // The flag flips even without a track; toggleLocalVideo applies it to the next track
            // it creates.
            activity.videoDisabled = !activity.videoDisabled;
            if (activity.localVideoTracks.size() > 0) {
                ((LocalVideoTrack) activity.localVideoTracks.get(0)).enable(!activity.videoDisabled);
            }
            activity.updateDisabledNotice();
        }
    }

    static final class FlipCameraClickListener implements View.OnClickListener {

        final IncallActivity activity;

        FlipCameraClickListener(IncallActivity activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            // Same flip as the lambda bound in onCreate, so both buttons share the mirroring rule.
            activity.flipCamera();
        }
    }

    // A plugged headset (state 1) takes the audio off the speaker.
    static final class HeadsetReceiver extends BroadcastReceiver {

        final IncallActivity activity;

        HeadsetReceiver(IncallActivity activity) {
            this.activity = activity;
        }

        public void onReceive(Context context, Intent intent) {
            // A missing "state" extra reads as 0, which turns the speaker on.
            activity.routeAudio(intent.getIntExtra("state", 0));
        }
    }

    // The view state of a participant that has not joined yet.
    static final class PendingState {

        final IncallActivity activity;
        final String name;
        final boolean pending;

        /**
         * Holds the values only; nothing shown here reads them back.
         */
        PendingState(IncallActivity activity, String name, boolean pending) {
            this.activity = activity;
            this.name = name;
            this.pending = pending;
        }
    }

    // A network state change and whether the room had settled when it was sampled.
    static final class NetworkStatus {

        final IncallActivity activity;
        final NetworkInfo.State state;
        final boolean connected;

        /**
         * connected is a snapshot of networkConnected taken by buildNetworkStatus.
         */
        NetworkStatus(IncallActivity activity, NetworkInfo.State state, boolean connected) {
            this.activity = activity;
            this.state = state;
            this.connected = connected;
        }
    }
}
