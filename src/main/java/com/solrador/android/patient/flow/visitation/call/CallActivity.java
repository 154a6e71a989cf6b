/*
 * Screen for an ongoing video visit: it shows an injected provider card, lets the member cancel
 * the visit and lets them send photos to the doctor. A photo comes from the camera or the library
 * under request code 1001. CallActivityHelper decodes and rotates it off the main thread into the
 * lazily provided PhotoView, and CallActivityTimer uploads it, reading callId, pictureSequence,
 * sessionManager and progressDialog from this activity. Cancelling runs the repository call on an
 * IO thread, and on completion handleCallEnd either shows a canceled dialog, goes home, or clears
 * the saved visit answers and opens the rating screen.
 */
package com.solrador.android.patient.flow.visitation.call;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.DoDApplication;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.flow.visitation.call.repository.CallRepository;
import com.solrador.android.patient.flow.visitation.call.di.CallModule;
import com.solrador.android.patient.flow.visitation.call.listener.CallListener;
import com.solrador.android.patient.flow.visitation.call.view.CallInfoView;
import com.solrador.android.patient.flow.visitation.call.view.PhotoView;
import com.solrador.android.patient.flow.visitation.call.view.ProviderCardView;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.CallEndStatus;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.widget.ActionDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

import dagger.Lazy;
import org.apache.commons.lang.RandomStringUtils;

public class CallActivity extends AppCompatActivity implements CallListener {

    // Largest power of two that keeps both halved dimensions above the requested size
    public static int calculateInSampleSize(BitmapFactory.Options options, int sw, int sh) {
        // Example: a 1800x2400 image against 600x600 gives halves 900 and 1200. With 1 both
        // quotients exceed 600, so the size doubles to 2; then 1200/2 = 600 is not above 600 and
        // the loop stops, returning 2. An image already within bounds keeps 1.
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > sh || width > sw) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize > sh && halfWidth / inSampleSize > sw) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    @Inject CallRepository repository;
    /**
     * Sent as the call field of each picture upload and passed to the rating screen.
     */
    int callId;
    /**
     * Dagger Lazy that yields the PhotoView; Lazy caches one instance, so every get() here and in
     * CallActivityHelper refers to the same view.
     */
    @Inject Lazy adapter;
    /**
     * Created in onSaveBitmap, then updated and dismissed by CallActivityTimer.
     */
    ProgressDialog progressDialog;
    @Inject SessionManager sessionManager;
    @Inject PatientPreferences preferences;
    @Inject ProviderCardView providerCardView;
    @Inject ProviderCardView secondaryCardView;
    @Inject CallInfoView callInfoView;
    @Inject com.mixpanel.android.mpmetrics.MixpanelAPI mixpanel;
    /**
     * Camera target file, kept with photoUri so onActivityResult can find the image when the
     * camera returns no data URI.
     */
    private File photoFile;
    /**
     * Above zero, the cancel texts say the card is still charged.
     */
    private int fee;
    private CallType callType;
    private ViewGroup container;
    private Disposable disposable;
    private Uri photoUri = null;
    /**
     * The PICK action is replaced by GET_CONTENT for any image type; it shares request code 1001
     * with takePhoto, and onActivityResult tells the two apart by whether the result carries a
     * data URI.
     */
    final void pickFromLibrary() {
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        startActivityForResult(intent, 1001);
    }
    /**
     * Sent as picture_sequence_number; CallActivityTimer raises it only after a successful upload,
     * so after a failure the next upload reuses the same number.
     */
    int pictureSequence;
    /**
     * Returns the image downsampled toward 600 pixels per side and turned upright from its EXIF
     * orientation, or null when the stream cannot be opened or the header cannot be read, which
     * CallActivityHelper reports as not an image.
     */
    Bitmap loadBitmap(Uri uri,String path) {
        ExifInterface ei = null;
        try {
            // ExifInterface reads a stream only from API 24, so older devices fall back to the
            // path; a read failure leaves ei null and the image unrotated.
            if ("content".equals(uri.getScheme()) && android.os.Build.VERSION.SDK_INT >= 24) {
                try (InputStream exifStream = getContentResolver().openInputStream(uri)) {
                    ei = exifStream == null ? null : new ExifInterface(exifStream);
                }
            } else {
                ei = new ExifInterface(path);
            }
        } catch (IOException e) {
        }
        int rotateImage = 0;
        if (ei != null) {
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Only the three pure rotations are mapped; normal, flipped and transposed
            // orientations keep 0 degrees.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotateImage = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotateImage = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotateImage = 270;
                    break;
            }
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateImage);

        InputStream stream = null;
        try {
            stream = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
        }
        if (stream == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // This bounds-only pass consumes the stream, so it is closed and reopened before the real
        // decode.
        BitmapFactory.decodeStream(stream, null, options);
        try {
            stream.close();
            stream = getContentResolver().openInputStream(uri);
        } catch (IOException e) {
        }
        int requestedSize = 600;
        options.inSampleSize = calculateInSampleSize(options, requestedSize,
                requestedSize);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);

        try {
            stream.close();
        } catch (IOException ignored) {

        }
        Bitmap scaledBitmap = null;
        // outWidth and outHeight stay -1 when the decoder could not read the header; otherwise the
        // sampled bitmap is rotated by the EXIF matrix with filtering.
        if (options.outWidth != -1 && options.outHeight != -1) {
            scaledBitmap = Bitmap.createBitmap(bitmap, 0,0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }
        return scaledBitmap;
    }
    final void takePhoto() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // A fresh 8-character random name goes in the external cache when storage is mounted, else
        // in the internal cache.
        String strFileFileName = RandomStringUtils.randomAlphanumeric(8);
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            photoFile = new File(getExternalCacheDir(), strFileFileName);
        } else {
            File cacheDir = getCacheDir();
            photoFile = new File(cacheDir, strFileFileName);
        }

        // The camera gets a content URI from the FileProvider authority built on the package name,
        // and the output extra makes it write the full image to that file.
        photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
        intent.putExtra("output", photoUri);
        startActivityForResult(intent, 1001);
    }

    /**
     * Removes the PhotoView, shows a cancelable horizontal dialog that CallActivityTimer fills
     * with the percent sent, then starts the upload.
     */
    public void onSaveBitmap(Bitmap bitmap) {
        AnalyticsUtils.trackEvent(mixpanel, "PICS ACTION", AnalyticsUtils.actionProperty("Submit"));
        setPhotoVisible(false);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("Uploading Picture...");
        progressDialog.setCancelable(true);
        progressDialog.show();
        new CallActivityTimer(this, bitmap).execute();
    }
    void cancelVisit() {
        io.reactivex.Single obs = repository.cancelAppointment(true);
        subscribeToCallEnd(obs, CallEndStatus.MEMBER_CANCELLED);
    }
    /**
     * Errors are only logged and never reach handleCallEnd, so a failed cancellation leaves the
     * screen as it is; a successful Single emits and then completes, which runs handleCallEnd on
     * the main thread.
     */
    private void subscribeToCallEnd(io.reactivex.Single source, final CallEndStatus status) {
        disposable = source.toObservable().hide()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // emitted items are ignored; only completion ends the call
                .subscribe(call -> { }, throwable -> Log.d("", ""), new Action() {
                    @Override
                    public void run() {
                        handleCallEnd(status);
                    }
                });
    }

    /**
     * MEMBER_CANCELLED, CONNECT_FAILED and ABORT end without a visit: ABORT goes straight home,
     * while the other two show a non-cancelable dialog whose OK goes home. Any other status clears
     * the stored answers at the current child visit offset and opens the rating screen.
     */
    private void handleCallEnd(CallEndStatus status) {
        if (status == CallEndStatus.MEMBER_CANCELLED || status == CallEndStatus.CONNECT_FAILED || status == CallEndStatus.ABORT) {
            String message;
            if (fee > 0) {
                message = "Your Video Visit has been canceled.";
            } else {
                message = "Your Video Visit has been canceled and your credit card has not been charged.";
            }

            if (status == CallEndStatus.ABORT) {
                ActivityLauncher.openHomeCleared(this);
                finish();
            } else {
                ActionDialog.createBuilder(this, getString(R.string.something_went_wrong)
                        .toUpperCase())
                        .setPrimaryButton(getString(android.R.string.ok).toUpperCase(),
                        this::leaveToHome)
                        .setMessage(message)
                        .setCancelable(false)
                        .setMixpanel(mixpanel)
                        .build().show();
            }

        } else {

            // Psych visits clear the psych review of systems; other visits also clear the injury
            // date, last work date, onset and the general review of systems.
            if (callType == CallType.PSYCH || callType == CallType.PSYCHIATRIST) {

                preferences.setWorkRelatedInjury(false);
                preferences.setPurposeOfVisit("", preferences.getChildVisitOffset());
                preferences.setMedications(null, preferences.getChildVisitOffset());
                preferences.setReviewOfSystemsPsych(null, preferences.getChildVisitOffset());

                ActivityLauncher.openRateUs(this, callId, callType, true);
                AnalyticsUtils.trackEvent(mixpanel, "HAD VISIT", null);

                finish();
            } else {
                preferences.setWorkRelatedInjury(false);
                preferences.setPurposeOfVisit("", preferences.getChildVisitOffset());
                preferences.setDateTimeOfInjury(0, preferences.getChildVisitOffset());
                preferences.setLastWorkDate(0, preferences.getChildVisitOffset());
                preferences.setStartedWhen((String) null, preferences.getChildVisitOffset());
                preferences.setMedications(null, preferences.getChildVisitOffset());
                preferences.setReviewOfSystems(null, preferences.getChildVisitOffset());
                ActivityLauncher.openRateUs(this, callId, callType, true);
                AnalyticsUtils.trackEvent(mixpanel, "HAD VISIT", null);

                finish();
            }
        }

    }

    void leaveToHome() {
        ActivityLauncher.openHomeCleared(this);
        finish();
    }
    final void showPhotoOptions(){
        ActionDialog.createBuilder(this, "SEND\nPHOTO")
                .setMessage("Choose an existing photo from your library or use your device to take a new photo.")
                .setPrimaryButton("Take Photo", this::takePhoto)
                .setSecondaryButton("From Library", this::pickFromLibrary)
                .setCancelable(true)
                .build().show();
    }
    /**
     * Adding a view that already has a parent throws, so the attached check guards repeated calls.
     */
    void setPhotoVisible(boolean isVisible) {
        if(isVisible) {
            if(!((PhotoView) adapter.get()).isAttachedToWindow())
            container.addView((View) adapter.get());
        } else {
            container.removeView((View) adapter.get());
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri URI = null;
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {

            // A library pick returns its URI in data; a camera capture usually returns none, so
            // the saved photoUri and photoFile path are used.
            if (data != null && data.getData() != null) {
                URI = data.getData();
            } else {
                URI = photoUri;
            }
            if (URI != null) {
                setPhotoVisible(true);
                String filePath = null;
                if (data != null && data.getData() != null) {
                    filePath = URI.getPath();
                } else {
                    filePath = photoFile.getAbsolutePath();
                }

                if (!com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(filePath)) {
                    // The PhotoView is shown first, and this dialog stays up until
                    // CallActivityHelper finishes decoding.
                    Dialog progress = ProgressDialog.show(this, "", "Processing Image", true);
                    new CallActivityHelper(this, URI, filePath, progress).execute();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        // Injection must finish before the injected providerCardView is added; CallModule receives
        // the call with this activity as its listener.
        final Call call = getIntent().getExtras().getParcelable("call_extra_key");

        DoDApplication app = (DoDApplication) getApplicationContext();
        CallModule callModule = new CallModule(this, call, this);
        app.getAppComponent().getCallBuilder().withModule(callModule).build().inject(this);

        container = (ViewGroup)findViewById(R.id.container);
        container.addView(providerCardView);
    }
    @Override
    public void onProviderClicked() {
        AnalyticsUtils.trackEvent(mixpanel, "CONNECTING TO DOCTOR_ACTION", AnalyticsUtils.actionProperty("CANCEL"));
        String title;
        CharSequence message;
        String actionLabel = null;

        // With a fee, the message warns in bold that the card is still charged and adds an action
        // label; Yes runs cancelVisit, and No passes no action.
        if (fee > 0) {
            title = "ARE YOU\nSURE?";
            message = Html.fromHtml("If you cancel your appointment now, <b>your credit card will still be charged.</b>");

            actionLabel = "CANCEL APPOINTMENT";
        } else {
            title = "CANCEL\nVISIT";
            message = "If you cancel your visit now, all of the information you've entered will be lost.";
        }

        ActionDialog.createBuilder(this, title)
                .setMessage(message)
                .setActionLabel(actionLabel)
                .setPrimaryButton(getString(R.string.action_yes), this::cancelVisit)
                .setSecondaryButton(getString(R.string.action_no), null)
                .build().show();
    }
    @Override
    public void onCloseClicked() {
        setPhotoVisible(false);
    }

    /**
     * Both this and onShareClicked reopen the camera-or-library choice, differing only in the
     * tracked event.
     */
    @Override
    public void onCallInfoClicked() {
        AnalyticsUtils.trackEvent(mixpanel, "VIDEO CALL", AnalyticsUtils.actionProperty("Pics"));
        showPhotoOptions();
    }

    @Override
    public void onShareClicked() {
        AnalyticsUtils.trackEvent(mixpanel, "Pics Action", AnalyticsUtils.actionProperty("Retake"));
        showPhotoOptions();
    }
}
