/*
 * Decodes the chosen image through CallActivity.loadBitmap on a background thread, then dismisses
 * the processing dialog on the main thread. A decoded bitmap goes into the shared PhotoView; a
 * null result shows a non-cancelable dialog that reopens the photo choices or hides the PhotoView.
 */
package com.solrador.android.patient.flow.visitation.call;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.solrador.android.patient.flow.visitation.call.view.PhotoView;
import com.solrador.android.patient.widget.ActionDialog;

class CallActivityHelper extends AsyncTask<Void, Void, Void> {

    final Uri uri;
    final String path;
    final Dialog dialog;
    final CallActivity activity;
    Bitmap bitmap;

    void hidePhotoView() {
        activity.setPhotoVisible(false);
    }

    CallActivityHelper(CallActivity a, Uri u, String p, Dialog d) {
        activity = a;
        uri = u;
        path = p;
        dialog = d;
    }

    @Override protected Void doInBackground(Void... params) {
        // The result is kept in a field because the task's result type is Void.
        bitmap = activity.loadBitmap(uri, path);
        return null;
    }

    @Override protected void onPostExecute(Void result) {
        dialog.dismiss();
        if (bitmap == null) {
            ActionDialog.createBuilder(activity, "HMMM...")
                    .setMessage("The file you selected is not an image. Please try again.")
                    .setPrimaryButton("Try Again", activity::showPhotoOptions)

                    .setSecondaryButton("Cancel", this::hidePhotoView).setCancelable(false)
                    .build().show();
            return;
        }

        PhotoView photoView = (PhotoView) activity.adapter.get();
        photoView.setBitmap(bitmap);
    }
}
