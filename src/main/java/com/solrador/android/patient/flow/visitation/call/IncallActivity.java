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
import android.os.Bundle;
import android.os.Environment;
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

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.solrador.android.patient.appointments.api.VideoClientAssigner;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.base.DoDApplication;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.misc.LogFile;
import com.solrador.android.patient.misc.PusherPresence;
import com.solrador.android.patient.misc.ZoomImageView;
import com.solrador.android.patient.model.CallEndStatus;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.model.call.TokenInfo;
import com.solrador.android.patient.util.BoldSpanUtils;
import com.solrador.android.patient.util.RxSchedulers;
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.RandomStringUtils;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

public class IncallActivity extends BaseActivity implements AudioManager.OnAudioFocusChangeListener, PresenceChannelEventListener, Target, CameraCapturer.Listener, Media.Listener, Room.Listener {
    long startTime;
    int callId;
    VideoClientAssigner callApi;
    int appointmentTime;
    BroadcastReceiver networkReceiver;
    private VideoClient videoClient;
    private LocalMedia localMedia;
    private List localVideoTracks;
    private Map viewHolders = new HashMap<>();
    private File photoFile = null;
    private volatile boolean pendingRelease = false;
    private Uri photoUri = null;
    private String roomName;
    private VideoTrack remoteVideoTrack;
    private int doctorId;
    private String doctorName;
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
    private volatile boolean audioEnabled = true, videoEnabled = true, doctorVideoEnabled, audioDisabled;
    volatile boolean videoDisabled;
    private View flipCameraButton;
    private ImageView doctorPhotoView;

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
    Dialog dialog;
    ProgressDialog progressDialog;
    private Timer durationTimer;
    private Timer updateTimer;
    int remainingSeconds;
    int timerTicks;
    private int sessionCount;
    private HeadsetReceiver headsetReceiver = null;
    private final BroadcastReceiver callEndedReceiver = new CallEndedReceiver(this);
    long reconnectTime = -1;
    volatile boolean connected;
    volatile boolean ended;
    private Disposable timeoutSubscription;
    public static boolean doctorReady;
    private AtomicBoolean released;
    private AtomicBoolean networkConnected;
    private View waitingView;
    private final BroadcastReceiver paidExtendReceiver = new PaidExtendReceiver(this);
    private final BroadcastReceiver timerReceiver = new TimerUpdateReceiver(this);
    int retryCount = 0;
    volatile long lastTimerTick;
    private final Runnable uiUpdateRunnable = new UiUpdateRunnable(this);
    private Room room;
    private CompositeDisposable disposables;

    @Override
    protected String q() {
        return this.getResources().getString(2131165291);
    }

    @Override
    protected boolean s() {
        return false;
    }

    @Override
    protected boolean u() {
        return false;
    }

    @Override
    protected View.OnClickListener p() {
        return new BackClickListener(this);
    }

    @Override
    protected String i() {
        return "Video call";
    }

    private boolean isRoomConnected() {
        return this.room != null && this.room.getState() == RoomState.CONNECTED?true:false;
    }

    @Override
    protected JSONObject o() {
        return this.callType == null?null:(this.callType != CallType.PSYCH && this.callType != CallType.PSYCHIATRIST?(this.callType == CallType.LC?AnalyticsUtils.keyValueProperty("PROVIDER", "LACTATION"):AnalyticsUtils.keyValueProperty("PROVIDER", "MD")):AnalyticsUtils.keyValueProperty("PROVIDER", "PSYCHOLOGIST"));
    }

    private void publishLocalAudio() {
        this.toggleLocalVideo(true);
        if(this.localMedia.getAudioTracks().size() == 0) {
            AudioOptions audioOptions = (new com.twilio.video.AudioOptions.Builder()).autoGainControl(true).echoCancellation(true).build();
            this.localMedia.addAudioTrack(true, audioOptions).enable(true);
        }

    }

    private void removeRemoteRenderer() {
        if(this.remoteVideoTrack != null && this.remoteVideoTrack.getRenderers().size() > 0) {
            this.remoteVideoTrack.removeRenderer(this.remoteVideoView);
        }

    }

    private void connectToRoom() {
        if(this.room == null || this.room.getState() == RoomState.DISCONNECTED) {
            ConnectOptions connectOptions = (new com.twilio.video.ConnectOptions.Builder()).localMedia(this.localMedia).roomName(this.roomName).build();
            this.videoClient.connect(connectOptions, this);
        }

    }

    private void flipCamera() {
        CameraCapturer.CameraSource cameraSource = this.cameraCapturer.getCameraSource();
        boolean wasFrontCamera = cameraSource != CameraCapturer.CameraSource.BACK_CAMERA;
        LogFile.appendLogAsync(this, "Flipping Camera." + cameraSource);
        if(this.cameraCapturer != null) {
            this.localVideoView.setMirror(!wasFrontCamera);
            this.cameraCapturer.switchCamera();
        }

    }

    final void pollCallStatus() {
        if(this.startTime == 0L) {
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
        if(this.appointmentTime > 0) {
            title = "ARE YOU\nSURE?";
            message = Html.fromHtml("If you cancel your appointment now, <b>your credit card will still be charged.</b>");
            tag = "CANCEL APPOINTMENT";
        } else {
            title = "CANCEL\nVISIT";
            message = "If you cancel your visit now, all of the information you\'ve entered will be lost.";
            tag = null;
        }

        CancelVisitAction clickListener = new CancelVisitAction(this);
        this.dialog = DialogHelper.showDialogWithActions(this, title, message, "Cancel Visit", "Back", clickListener, null, false, tag);
    }

    private void showConnectFailure() {
        DialogHelper.showDialogWithActions(this, "WE\'RE\nSORRY", "We are unable to connect you to your visit. Please try again.\n\nIf this happens once more, please contact customer support.", "OK", null, new ConnectFailureAction(this), null, false, null);
    }

    final void checkDoctorStatus() {
        this.visitService.getCallStatus(this.callId, this.callType, new CallStatusCallback(this));
    }

    final void resetConnectionState() {
        this.connected = false;
        this.reconnectTime = -1L;
        this.waitingView.setVisibility(8);
    }

    final void postUiUpdate() {
        this.runOnUiThread(this.uiUpdateRunnable);
    }

    private void startConnectTimeout() {
        this.timeoutSubscription = Flowable.just(Long.valueOf(this.startTime)).a(180L, TimeUnit.SECONDS).a(RxSchedulers.getFlowableTransformer()).b(this::onConnectTimeout, throwable -> { });
    }

    private void setupClickListeners() {
        this.audioToggle.setOnClickListener(new AudioToggleClickListener(this));
        this.videoToggle.setOnClickListener(new VideoToggleClickListener(this));
        this.hangUpButton.setOnClickListener(new HangUpClickListener(this));
        this.flipCameraButton.setOnClickListener(new FlipCameraClickListener(this));
        this.sendPhotoButton.setOnClickListener(new SendPhotoClickListener(this));
    }

    final void showPhotoChooser() {
        DialogHelper.showDialogWithActions(this, "SEND\nPHOTO", "Choose an existing photo from your library or use your device to take a new photo.", "Take Photo", "From Library", this::onTakePhotoClicked, this::onPickImageClicked, true, null);
    }

    private void pickImageFromLibrary() {
        Intent photoPickerIntent = new Intent("android.intent.action.PICK");
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction("android.intent.action.GET_CONTENT");
        this.startActivityForResult(photoPickerIntent, 1001);
    }

    private void launchCamera() {
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        String photoName = RandomStringUtils.a(8);
        if(Environment.getExternalStorageState().equals("mounted")) {
            this.photoFile = new File(Environment.getExternalStorageDirectory(), photoName);
        } else {
            this.photoFile = new File(this.getCacheDir(), photoName);
        }

        cameraIntent.putExtra("output", Uri.fromFile(this.photoFile));
        this.photoUri = Uri.fromFile(this.photoFile);
        this.startActivityForResult(cameraIntent, 1001);
    }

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

    private Bitmap loadRotatedBitmap(Uri path, String filePath) {
        Bitmap loadedBitmap = null;

        //Determine rotation value
        int rotation;
        try {
            switch(new ExifInterface(filePath).getAttributeInt("Orientation", 1)) {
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
            rotation = 0;
        }

        //Define transform
        android.graphics.Matrix transform = new android.graphics.Matrix();
        transform.postRotate((float)rotation);

        //Create input stream
        InputStream is = null;

        try {
            is = this.getContentResolver().openInputStream(path);
        } catch (FileNotFoundException ex) {
            ;
        }

        //Read bounds
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, bmpFactoryOptions);

        //Close stream
        try {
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
            loadedBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(), loadedBitmap.getHeight(), transform, true);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            loadedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        }

        return loadedBitmap;
    }

    private void disconnectAndRelease(CallEndStatus reason) {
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

        this.finishCall(reason);
    }

    private void endCallAndReport(CallEndStatus reason, boolean report) {
        if(!this.ended) {
            if(this.durationTimer != null) {
                this.durationTimer.cancel();
            }

            if(this.updateTimer != null) {
                this.updateTimer.cancel();
            }

            this.ended = true;
            long callStartTime = this.startTime == 0L?System.currentTimeMillis():this.startTime;
            long callEndTime = System.currentTimeMillis();
            if(report) {
                this.showProgress(true);
                if(this.appointmentTime > 0 && reason == CallEndStatus.MEMBER_CANCELLED) {
                    this.visitService.cancelAppointment(this.callId, true, this.callType, new CancelAppointmentCallback(this));
                } else {
                    this.visitService.endCall(this.callId, this.timerTicks, callStartTime / 1000L, callEndTime / 1000L, this.sessionCount, reason, this.callType, new EndCallCallback(this));
                }

            }
        }
    }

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

        if(this.durationTimer == null) {
            this.durationTimer = new Timer();
            this.durationTimer.schedule(new DurationTimerTask(this), 0L, 1000L);
        }

        if(this.startTime == 0L) {
            if(this.timerTicks < 1) {
                this.timerTicks = 1;
            }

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
        this.disposables.a(Flowable.create(new NetworkStateOnSubscribe(this), BackpressureStrategy.BUFFER).b(this::pollNetworkState).c().a(RxSchedulers.getFlowableTransformer()).b(this::onNetworkChanged, throwable -> { }));
    }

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
        if(reason != CallEndStatus.MEMBER_CANCELLED && reason != CallEndStatus.CONNECT_FAILED && reason != CallEndStatus.ABORT) {
            if(this.callType != CallType.PSYCH && this.callType != CallType.PSYCHIATRIST) {
                this.appFlags.setVisitInProgress(false);
                this.appFlags.saveVisitReason("", this.getMemberId());
                this.appFlags.saveIntakeStep(0, this.getMemberId());
                this.appFlags.saveIntakeOption(0, this.getMemberId());
                this.appFlags.saveIntakeNote((String)null, this.getMemberId());
                this.appFlags.saveSymptoms((List)null, this.getMemberId());
                this.appFlags.saveIntakeAnswers((Map)null, this.getMemberId());
                ActivityLauncher.openRateUs(this, this.callId, this.callType, true);
                AnalyticsUtils.trackEvent(this.mixpanel, "HAD VISIT", null);
                this.finish();
            } else {
                this.appFlags.setVisitInProgress(false);
                this.appFlags.saveVisitReason("", this.getMemberId());
                this.appFlags.saveSymptoms((List)null, this.getMemberId());
                this.appFlags.savePsychAnswers((Map)null, this.getMemberId());
                ActivityLauncher.openRateUs(this, this.callId, this.callType, true);
                AnalyticsUtils.trackEvent(this.mixpanel, "HAD VISIT", null);
                this.finish();
            }
        } else {
            CharSequence goText = this.appointmentTime > 0?"Your Video Visit has been canceled.":"Your Video Visit has been canceled and your credit card has not been charged.";
            if(reason == CallEndStatus.ABORT) {
                ActivityLauncher.openHomeCleared((Context)this);
                this.finish();
            } else {
                DialogHelper.showDialogWithActions(this, "CANCELED", goText, "OK", null, new CanceledAction(this), null, false, null);
            }
        }

    }

    private void showCallEnded(CallEndStatus status) {
        this.endCallAndReport(status, false);
        CharSequence message;
        if(status == CallEndStatus.ABORT) {
            message = Html.fromHtml("We\'re sorry but your visit ended due to connection issues and your credit card was not charged.");
        } else {
            message = "Your video visit has ended.";
        }

        if(this.dialog != null) {
            this.dialog.dismiss();
        }

        DialogHelper.showDialogWithActions(this, "VISIT\nENDED!", message, "OK", null, new CallEndedAction(this, status), null, false, null);
    }

    private void showPaidExtendRequest(String data) {
        this.runOnUiThread(new PaidExtendRequestRunnable(this, data));
    }

    private void showCallEndedMessage(String data) {
        this.runOnUiThread(new CallEndedMessageRunnable(this, data));
    }

    final void showVideoViews(boolean show) {
        this.findViewById(2131624300).setVisibility(show?0:8);
        this.findViewById(2131624287).setVisibility(show?8:0);
    }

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
        this.updateDisabledNotice();
    }

    private void toggleLocalVideo(boolean enabled) {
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
        if(route == 1) {
            this.audioManager.setSpeakerphoneOn(false);
        } else {
            this.audioManager.setSpeakerphoneOn(true);
        }

    }

    private void unregisterReceivers() {
        this.unregisterReceiver(this.callEndedReceiver);
        this.unregisterReceiver(this.paidExtendReceiver);
        this.unregisterReceiver(this.timerReceiver);
        this.unregisterReceiver(this.headsetReceiver);
        if(this.networkReceiver != null) {
            this.unregisterReceiver(this.networkReceiver);
        }

        this.pusherManager.disconnect();
    }

    void onCameraStarted() {
        this.toggleLocalVideo(true);
        this.localVideoView.setMirror(this.cameraCapturer.getCameraSource() == CameraCapturer.CameraSource.FRONT_CAMERA);
    }

    void setupPusher() {
        this.pusherManager = PusherPresence.create(this);
        this.pusherManager.connect();
        this.pusherManager.bind("call_ended", this);
        this.pusherManager.bind("paid_extend_call_request", this);
        this.pusherManager.bind("timer_update", this);
    }

    NetworkStatus buildNetworkStatus(NetworkInfo.State state, Long time) {
        boolean isConnected = this.networkConnected.get();
        return new NetworkStatus(this, state, isConnected);
    }

    // Samples the connection flag every 350 ms until the first sample that is not connected
    Publisher pollNetworkState(NetworkInfo.State state) {
        return Flowable.interval(0L, 350L, TimeUnit.MILLISECONDS).e(time -> this.buildNetworkStatus(state, time)).b(networkStatus -> !networkStatus.connected).a(1L);
    }

    void onCancelClicked(View view) {
        AnalyticsUtils.trackEvent(this.mixpanel, "CONNECTING TO DOCTOR_ACTION", AnalyticsUtils.actionProperty("CANCEL"));
        this.showCancelDialog();
    }

    void onNetworkChanged(NetworkStatus networkState) {
        AnalyticsUtils.trackEvent(this.mixpanel, "Incall Network Change", AnalyticsUtils.keyValueProperty("NetworkStatus", networkState.state.toString()));
        this.networkConnected.set(false);
        if(networkState.state == NetworkInfo.State.DISCONNECTED && this.isRoomConnected()) {
            this.removeRemoteRenderer();
            this.toggleLocalVideo(false);
            this.room.disconnect();
        } else if(networkState.state == NetworkInfo.State.CONNECTED && this.room != null && this.room.getState() == RoomState.DISCONNECTED) {
            this.connectToRoom();
        }

    }

    void onTokenReceived(TokenInfo response) {
        this.token = response.getToken();
        this.videoClient = new VideoClient(this, this.token);
        this.released.getAndSet(false);
        this.connectToRoom();
    }

    void onConnectTimeout(Long time) {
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
        this.disposables.a(this.callApi.assignVideoClient(this.callId, this.callType).a(RxSchedulers.getObservableTransformer()).a(this::onTokenReceived, this::logError));
    }

    void onPickImageClicked() {
        this.pickImageFromLibrary();
    }

    void onTakePhotoClicked() {
        this.launchCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == -1 && requestCode == 1001) {
            Uri imageUri = data != null && data.getData() != null?data.getData():this.photoUri;
            if(imageUri != null) {
                this.showVideoViews(true);
                BitmapDrawable previousDrawable = (BitmapDrawable)this.photoView.getDrawable();
                if(previousDrawable != null) {
                    this.photoView.setImageBitmap(null);
                    Bitmap previousBitmap = previousDrawable.getBitmap();
                    if(previousBitmap != null) {
                        previousBitmap.recycle();
                    }
                }

                String imagePath = data != null && data.getData() != null?imageUri.getPath():this.photoFile.getAbsolutePath();
                if(!com.google.a.a.a.a.a.a.a.c.a(imagePath)) {
                    ProgressDialog processingDialog = ProgressDialog.show(this, "", "Processing Image", true);
                    IncallCallback loadTask = new IncallCallback(this, imageUri, imagePath, processingDialog);
                    loadTask.execute(new Void[0]);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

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

    @Override
    public void onBackPressed() {
    }

    public void onBitmapFailed(Drawable drawable) {
    }

    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        CircleBitmapDrawable loadedDrawable = new CircleBitmapDrawable(bitmap);
        this.doctorPhotoView.setImageDrawable(loadedDrawable);
    }

    public void onCameraSwitched() {
    }

    public void onConnectFailure(Room room, TwilioException e) {
        LogFile.appendLogAsync(this, "Twilio Initialization Error:" + e.code + ":" + e.getMessage());
    }

    public void onConnected(Room room) {
        this.room = room;
        LogFile.appendLogAsync(this, "Twilio SDK initialized");
        if(this.localMedia.getVideoTracks().size() == 0) {
            this.publishLocalAudio();
        }

        if(room.getParticipants().size() > 0) {
            for(Map.Entry<?, ?> participant : room.getParticipants().entrySet()) {
                if(!((Participant)participant.getValue()).equals(room.getLocalParticipant()) && ((Participant)participant.getValue()).getMedia().getVideoTracks().size() != 0) {
                    this.remoteVideoTrack = (VideoTrack)((Participant)participant.getValue()).getMedia().getVideoTracks().get(0);
                    this.remoteVideoTrack.addRenderer(this.remoteVideoView);
                    this.onCallStarted();
                }
            }
        }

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
        this.localMedia = LocalMedia.create(this);
        this.cameraCapturer = new CameraCapturer(this, CameraCapturer.CameraSource.FRONT_CAMERA, this);
        this.appFlags.setInCall(true);
        this.roomName = this.getIntent().getExtras().getString("scopeId");
        this.callId = this.getIntent().getExtras().getInt("callId");
        this.doctorId = this.getIntent().getExtras().getInt("doctorId");
        this.doctorName = this.getIntent().getExtras().getString("doctorName");
        this.segmentLength = this.getIntent().getExtras().getInt("segmentLength");
        this.startTime = this.getIntent().getExtras().getInt("startTime") * 1000L;
        this.callType = (CallType)this.getIntent().getExtras().getSerializable("callType");
        this.appointmentTime = this.getIntent().getExtras().getInt("appointmentTime");
        this.isPsychiatrist = this.getIntent().getExtras().getBoolean("isPsychiatrist");
        if(this.startTime == 0L) {
            this.startConnectTimeout();
        }

        this.fetchCallInfo();
        this.sessionCount = 1;
        if(this.segmentLength > 0) {
            this.remainingSeconds = this.segmentLength;
        } else {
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
        if(this.isPsychiatrist) {
            this.titleView.setVisibility(8);
            this.subtitleView.setVisibility(8);
        }

        this.getWindow().setSoftInputMode(3);
        this.getWindow().addFlags(2097152);
        this.getWindow().addFlags(128);
        this.headsetReceiver = new HeadsetReceiver(this);
        this.registerReceiver(this.headsetReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));
        this.startStatusPolling();
        this.localVideoView.setZOrderMediaOverlay(true);
        this.localVideoView.setLayoutParams(new RelativeLayout.LayoutParams(160, 213));
        this.viewHolders.put(Long.valueOf(-1L), new PendingState(this, "", true));
        if(this.getIntent().getBooleanExtra("use_v2", false)) {
            AnalyticsUtils.trackEvent(this.mixpanel, "CONNECTING TO DOCTOR", null);
            this.showConnectingView();
        } else {
            ((TextView)this.findViewById(2131624504)).setText("Doctor Reviewing Your Chart...");
            ((TextView)this.findViewById(2131624506)).setText(Html.fromHtml("<b>Your visit will begin shortly!</b>"));
        }

        this.audioManager = (AudioManager)this.getSystemService("audio");
        this.previousAudioMode = this.audioManager.getMode();
        this.audioManager.requestAudioFocus(this, 0, 1);
        this.audioManager.setMode(3);
        this.audioManager.setSpeakerphoneOn(true);
        this.updateTimer = new Timer();
        this.updateTimer.schedule(new UpdateTimerTask(this), 5000L, 5000L);
        this.setupClickListeners();
        (new Thread(this::setupPusher)).start();
        ((ImageView)this.findViewById(2131624505)).setBackgroundResource(2130837950);
        ((AnimationDrawable)((ImageView)this.findViewById(2131624505)).getBackground()).start();
        ((AnimationDrawable)((ImageView)this.findViewById(2131624508)).getDrawable()).start();
        Crashlytics.setInt("call_id", this.callId);
        if(!com.google.a.a.a.a.a.a.a.c.a(this.appFlags.getLogoPath())) {
            String logoUrl = BuildProperties.getBaseUrl() + this.appFlags.getLogoPath();
            Picasso.with(this).load(logoUrl).into((ImageView)this.findViewById(2131624138));
        }

        this.findViewById(2131624293).setOnClickListener(this::onFlipClicked);
        if(doctorReady) {
            doctorReady = false;
            DoctorReadyAction onAction = new DoctorReadyAction(this);
            this.dialog = DialogHelper.showDialogWithActions(this, "A DOCTOR\nIS READY", "A doctor is ready to see you now!\n\nOnce your doctor has reviewed your chart your visit will begin.", "Continue", "Cancel Visit", null, onAction, false, "DOCTOR IS READY");
        }

    }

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
        int toPixels = (int)TypedValue.applyDimension(1, (float) Math.max(size, size), this.getResources().getDisplayMetrics());
        this.findViewById(2131624713).setOnClickListener(this::onCancelClicked);
        String avatarUrl = this.getIntent().getStringExtra("avatar_url_key");
        if(TextUtils.isEmpty(avatarUrl)) {
            Picasso.with(this).load(2130837813).centerInside().resize(toPixels, toPixels).into(this);
        } else {
            Picasso.with(this).load(BuildProperties.getBaseUrl() + avatarUrl).centerCrop().resize(toPixels, toPixels).into(this);
        }

        TextView connectingText = (TextView)connectingView.findViewById(2131624714);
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
        this.audioManager.setMode(this.previousAudioMode);
        this.audioManager.abandonAudioFocus(this);
        if(!this.released.get()) {
            this.localMedia.release();
            if(this.isRoomConnected()) {
                this.room.disconnect();
            }
        }

        LogFile.scheduleUpload(this);
        if(!this.disposables.isDisposed()) {
            this.disposables.c();
        }

        this.unregisterReceivers();
    }

    public void onDisconnected(Room room, TwilioException e) {
        if(e != null) {
            LogFile.appendLogAsync(this, "connLost: " + e.getMessage());
        }

        this.networkConnected.set(true);
    }

    public void onError(int errorCode) {
    }

    public void onEvent(String channelName, String eventName, String data) {
        if(!this.isFinishing() && !this.ended) {
            LogFile.appendLogAsync(this, "Received pusher event with values " + channelName + " --- " + eventName + " --- ");
            if(this.appFlags.isNotificationProcessed(data)) {
                LogFile.appendLogAsync(this, "Already processed this pusher notification : Ignoring");
            } else if("call_ended".equals(eventName)) {
                this.showCallEndedMessage(data);
            } else if("paid_extend_call_request".equals(eventName)) {
                this.showPaidExtendRequest(data);
            } else if("timer_update".equals(eventName)) {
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
        media.setListener(this);
        if(media.getVideoTracks().size() != 0) {
            this.remoteVideoTrack = (VideoTrack)media.getVideoTracks().get(0);
            this.remoteVideoTrack.addRenderer(this.remoteVideoView);
            this.onCallStarted();
        }

    }

    public void onParticipantDisconnected(Room room, Participant participant) {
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
        this.refreshNotice(true);
        super.onResume();
        if(this.isRoomConnected() && this.localVideoTracks.size() == 0) {
            this.getWindow().getDecorView().postDelayed(this::onCameraStarted, 550L);
        }

        if(this.remoteVideoTrack != null) {
            this.remoteVideoTrack.addRenderer(this.remoteVideoView);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter callEndFilter = new IntentFilter("com.solrador.call_ended");
        this.registerReceiver(this.callEndedReceiver, callEndFilter);
        IntentFilter paidExtendFilter = new IntentFilter("com.solrador.paid_extend_call_request");
        this.registerReceiver(this.paidExtendReceiver, paidExtendFilter);
        IntentFilter timeFilter = new IntentFilter("com.solrador.timer_update");
        this.registerReceiver(this.timerReceiver, timeFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void onSubscriptionSucceeded(String s) {
    }

    public void onUsersInformationReceived(String channelName, Set<User> users) {
    }

    public void onVideoTrackAdded(Media media, VideoTrack videoTrack) {
        Log.d("TWILZ", "Vid track added");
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
        if(this.remoteVideoTrack != null && this.remoteVideoTrack.getRenderers().size() > 0 && !this.released.get()) {
            this.remoteVideoTrack.removeRenderer(this.remoteVideoView);
            this.remoteVideoTrack = null;
        }

    }

    public void userSubscribed(String channelName, User user) {
    }

    public void userUnsubscribed(String channelName, User user) {
    }
}
