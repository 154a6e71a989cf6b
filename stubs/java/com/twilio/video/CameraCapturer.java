// Stand-in for Twilio Video 1.x (early API): the camera that feeds the local video track.
package com.twilio.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CameraCapturer {
    public enum CameraSource {
        FRONT_CAMERA,
        BACK_CAMERA
    }

    public interface Listener {
        void onFirstFrameAvailable();

        void onCameraSwitched();

        void onError(int errorCode);
    }

    private final Context context;
    private final Listener listener;
    private CameraSource cameraSource;

    public CameraCapturer(Context context, CameraSource cameraSource, Listener listener) {
        this.context = context;
        this.cameraSource = cameraSource;
        this.listener = listener;
    }

    public CameraSource getCameraSource() {
        return cameraSource;
    }

    /** Switches between the front and back camera and reports it on the main thread. */
    public void switchCamera() {
        cameraSource = cameraSource == CameraSource.FRONT_CAMERA
                ? CameraSource.BACK_CAMERA : CameraSource.FRONT_CAMERA;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onCameraSwitched);
        }
    }
}
