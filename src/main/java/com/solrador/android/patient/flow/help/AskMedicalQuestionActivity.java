/*
 * Lets the user type a question for the support team and optionally attach a photo from the camera
 * or the library. On submit, empty text is rejected; a logged-in user with basic info has the text
 * and a Base64-encoded photo sent through ConsultFlows, while anyone else has the draft saved to
 * flowStateStore and is routed to account creation or basic info. The draft is also saved on back
 * and restored in onCreate. The camera and library both return under request code 1001;
 * onActivityResult resolves the image Uri, decodes it off the main thread with downsampling and
 * EXIF rotation, and then displays it. photoBitmap holds the attached photo for submit, draft
 * saving and display.
 */
package com.solrador.android.patient.flow.help;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.ConsultFlows;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.misc.ImageCodec;
import com.solrador.android.patient.model.QuestionType;
import com.solrador.android.patient.widget.ActionCallback;
import com.solrador.android.patient.widget.helper.TextViewHelper;
import com.google.api.client.repackaged.com.google.common.base.Strings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AskMedicalQuestionActivity extends BaseActivity {
    /**
     * Set by capturePhoto and read back in onActivityResult for the EXIF path and to delete the
     * temporary file after decoding.
     */
    private File photoFile = null;
    /**
     * Content Uri of photoFile, used when the camera result carries no data Uri.
     */
    private Uri photoUri = null;

    private EditText questionInput;
    private Button submitButton;
    ImageView photoView;
    View addPhotoButton;
    View photoLayout;
    /**
     * Attached photo, null when none; assigned on a background thread in onActivityResult and
     * Base64-encoded on submit and when saving the draft.
     */
    Bitmap photoBitmap;

    @Override protected boolean showsBackButton() {return true;}
    @Override protected boolean allowsBackNavigation() {return false;}

    /**
     * Every launch from this screen passes through here; any ACTION_VIEW intent, such as a tapped
     * phone link in the info text, is tracked under the hotline screen name.
     */
    @Override
    public void startActivity(Intent intent) {
        if( TextUtils.equals( intent.getAction(), Intent.ACTION_VIEW )) {
            trackScreen("DIAL SUICIDE HOTLINE");
        }
        super.startActivity(intent);
    }

    final void submitQuestion() {
        questionInput.setError(null);
        String input = questionInput.getText().toString();
        // focusView is set whenever cancel becomes true, so requestFocus below never runs on null.
        boolean cancel = false;
        View focusView = null;
        if (TextUtils.isEmpty(input)) {
            questionInput.setError("Please enter your question!");
            focusView = questionInput;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            AnalyticsUtils.trackEvent(mixpanel, "ASK A QUESTION ACTION", AnalyticsUtils.actionProperty("Submit"));
            // check state:
            if( session.isLoggedIn() && flowStateStore.isBasicInfoAdded() ) {
                showLoading(true);
                // Stays null without a photo, so the request carries only the text.
                String photoContent = null;
                if( photoBitmap != null ) {
                    photoContent = ImageCodec.encodeBase64Bitmap(photoBitmap);
                }
                ConsultFlows.sendRequest(this, memberApi, flowStateStore, input, photoContent, mixpanel);
            } else {
                proceedWithoutAccount();
            }
        }
    }

    /**
     * Saves the draft first so the question survives the detour: a user who is not logged in goes
     * to account creation, and a logged-in user who lacks basic info goes to basic info.
     */
    private void proceedWithoutAccount() {
        saveDraft();
        if( !session.isLoggedIn() ) {
            ActivityLauncher.openCreateAccountAt(this, false, false, false, false, false, false);
        } else  {
            ActivityLauncher.openBasicInfo(this, false);
        }
    }

    /**
     * Overwrites both stored fields each time: the text is stored even when empty, and the photo
     * is replaced with null when none is attached.
     */
    private void saveDraft() {
        String draftQuestion = questionInput.getText().toString();
        String draftPhoto = null;
        if( photoBitmap != null ) {
            draftPhoto = ImageCodec.encodeBase64Bitmap(photoBitmap);
        }
        flowStateStore.setMedicalQuestionContent(draftQuestion);
        flowStateStore.setMedicalQuestionPic(draftPhoto);
    }

    @Override
    public void onBackPressed() {
        // Saving before leaving lets onCreate restore the text and photo on the next visit.
        saveDraft();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_medical);
        flowStateStore.setQuestionType(QuestionType.MD);
        questionInput = (EditText) findViewById(R.id.ask_medical_question_content);
        addPhotoButton = findViewById(R.id.add_photo);
        photoLayout = findViewById(R.id.photo_container);
        submitButton = (Button) findViewById(R.id.ask_medical_question_submit);
        photoView = (ImageView) findViewById(R.id.photo);

        addPhotoButton.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.ask_medical_question_title)).setText("Ask our support team a question");
        questionInput.setHint("e.g. Can I choose my doctor?");
        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhotoChooser();
            }
        });
        photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhotoChooser();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitQuestion();
            }
        });

        // Restores what saveDraft stored; a restored photo is decoded from Base64 and swaps the
        // add button for the photo container.
        String initialContent = flowStateStore.getMedicalQuestionContent();
        String initialPic = flowStateStore.getMedicalQuestionPic();

        if( !Strings.isNullOrEmpty(initialContent) ) {
            questionInput.setText(initialContent);
        }
        if( !Strings.isNullOrEmpty(initialPic) ) {
            photoBitmap = ImageCodec.decodeBase64Bitmap(initialPic);
            photoView.setImageDrawable(new BitmapDrawable(getResources(), photoBitmap));
            addPhotoButton.setVisibility(View.GONE);
            photoLayout.setVisibility(View.VISIBLE);
        }

        TextView med_info = (TextView) findViewById(R.id.medical_info);
        // Turns phone numbers in the info text into tappable links, which open through an
        // ACTION_VIEW intent and are caught by the startActivity override.
        Linkify.addLinks(med_info, Linkify.PHONE_NUMBERS);
        med_info.setLinkTextColor(getResources().getColor(R.color.dod_green_dark));
        TextViewHelper.applyStyle(med_info);
    }

    /**
     * Two-action dialog: "Take Photo" runs capturePhoto and "From Library" runs
     * pickPhotoFromLibrary.
     */
    final void showPhotoChooser() {
        DialogHelper.showDialogWithActions(this,
                "ADD\nPHOTO",
                "Choose an existing photo from your library or use your device to take a new photo.",
                "Take Photo",
                "From Library",
                new ActionCallback() {
                    @Override
                    public void onAction() {
                        capturePhoto();
                    }
                },
                new ActionCallback() {
                    @Override
                    public void onAction() {
                        pickPhotoFromLibrary();
                    }
                },
                true,
                null);
    }

    /**
     * The camera writes to this file: the app's external cache dir when storage is mounted,
     * otherwise the app cache dir. The file's Uri is kept in photoUri because the result may come
     * back with no data.
     */
    final void capturePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Eight random alphanumeric characters give each capture its own file name in the chosen
        // cache directory.
        String randomString = org.apache.commons.lang.RandomStringUtils.randomAlphanumeric(8);

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            photoFile = new File(getExternalCacheDir(), randomString);
        } else {
            photoFile = new File(getCacheDir(), randomString);
        }
        // The authority is the package name plus ".fileprovider"; FileProvider only resolves it if
        // a provider with that authority and a path covering the cache dir is declared.
        photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Shares request code 1001 with the library picker; onActivityResult tells them apart by
        // whether the result carries a data Uri.
        startActivityForResult(intent, 1001);
    }

    final void pickPhotoFromLibrary() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // This replaces ACTION_PICK, so the intent actually sent is GET_CONTENT for any image
        // type.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri selectedImage;
        if (resultCode == RESULT_OK && requestCode == 1001) {
            // A camera given EXTRA_OUTPUT may return no data Intent or Uri, so the stored photoUri
            // is used instead.
            if (data == null || data.getData() == null) {
                selectedImage = photoUri;
            } else {
                selectedImage = data.getData();
            }
            if (selectedImage != null) {
                // The view is cleared before the old bitmap is recycled, so it never draws a
                // recycled bitmap while the new one decodes.
                BitmapDrawable currentDrawable = ((BitmapDrawable) photoView.getDrawable());
                if (currentDrawable != null) {
                    photoView.setImageBitmap(null);
                    Bitmap currentBitmap = ((BitmapDrawable) currentDrawable).getBitmap();
                    if (currentBitmap != null) {
                        currentBitmap.recycle();
                    }
                }

                final Uri finalSelectedImage = selectedImage;
                final String selectedImagePath;
                // Camera results use the temporary file's absolute path; picked images use the
                // Uri's path. This path feeds EXIF reading and the delete check.
                if (data == null || data.getData() == null) {
                    selectedImagePath = photoFile.getAbsolutePath();
                } else {
                    selectedImagePath = selectedImage.getPath();
                }
                if (Strings.isNullOrEmpty(selectedImagePath)) {
                    return;
                }
                // Indeterminate progress dialog, dismissed in onPostExecute whether or not
                // decoding succeeded.
                final ProgressDialog dialog = ProgressDialog.show(this, "", "Processing Image", true);
                AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        photoBitmap =
                                decodeScaledBitmap(finalSelectedImage, selectedImagePath);
                        // Deletes the temporary camera file once it is decoded, and only when the
                        // path used is that file's path.
                        if (photoFile != null && selectedImagePath.equals(photoFile.getAbsolutePath())) {
                            photoFile.delete();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        dialog.dismiss();
                        // A null bitmap means the stream could not be opened or did not decode;
                        // "Try Again" reopens the chooser and Cancel does nothing more.
                        if (photoBitmap == null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(AskMedicalQuestionActivity.this);
                            DialogHelper.showDialogWithActions(
                                    AskMedicalQuestionActivity.this,
                                    "HMMM...",
                                    "The file you selected is not an image. Please try again.",
                                    "Try Again",
                                    "Cancel",
                                    new ActionCallback() {
                                        @Override
                                        public void onAction() {
                                            showPhotoChooser();
                                        }
                                    },
                                    null,
                                    false,
                                    null);
                        } else {
                            AnalyticsUtils.trackEvent(mixpanel, "ASK A QUESTION ACTION", AnalyticsUtils.actionProperty("Attach Photo"));

                            photoView.setImageDrawable(new BitmapDrawable(getResources(), photoBitmap));
                            addPhotoButton.setVisibility(View.GONE);
                            photoLayout.setVisibility(View.VISIBLE);
                        }
                    }
                };
                task.execute();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads the EXIF rotation from filePath, then opens the Uri twice: a bounds-only pass to get
     * the dimensions, then a downsampled decode aimed at 400x400, which is then rotated. Returns
     * null when the stream cannot be opened or the decode fails.
     */
    private Bitmap decodeScaledBitmap(
            final Uri selectedImage, final String filePath) {
        int rotationAngle = 0;
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
            // The default 1 means normal orientation; any value other than the three rotations,
            // flips included, leaves the angle at 0, as does an unreadable file.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: rotationAngle = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: rotationAngle = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: rotationAngle = 270; break;
            }
        } catch (IOException e) {
            // Ignore exceptions
        }

        Bitmap newBitmap = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationAngle);
        InputStream imageStream = null;
        try {
            imageStream = getContentResolver().openInputStream(selectedImage);
        } catch (FileNotFoundException e) {}
        if (imageStream == null) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, but it
        // consumes the stream, which is why it is reopened before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(imageStream, null, options);
        try {
            imageStream.close();
            imageStream = getContentResolver().openInputStream(selectedImage);
        } catch (IOException ie) {}

        options.inSampleSize = calculateInSampleSize(options, 400, 400);
        options.inJustDecodeBounds = false;

        Bitmap decodedBitmap = BitmapFactory.decodeStream(imageStream, null, options);
        try {
            if (imageStream != null) {
                imageStream.close();
            }
        } catch (IOException e) {}

        // The second decode sets outWidth and outHeight again; BitmapFactory sets them to -1 when
        // decoding fails.
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        if (imageHeight != -1 && imageWidth != -1 && decodedBitmap != null) {
            // Passing the matrix with filtering on applies the EXIF rotation while copying the
            // pixels.
            newBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap.getWidth(),
                    decodedBitmap.getHeight(), matrix, true);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            newBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
        return newBitmap;
    }

    /**
     * Doubles the factor while both halved dimensions, divided by it, stay above the request. For
     * a 3000x2000 image and 400x400: the halves are 1500x1000; factor 1 gives 1500 and 1000, so it
     * becomes 2; factor 2 gives 750 and 500, so it becomes 4; factor 4 gives 250, which is not
     * above 400, so it stops at 4 and decodes about 750x500. If either side is already at most
     * 400, the result is 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
