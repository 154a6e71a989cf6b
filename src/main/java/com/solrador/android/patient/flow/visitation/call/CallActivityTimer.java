/*
 * Uploads a photo as a multipart POST on a background thread, authenticated by the session's CSRF
 * token and session cookie. Bytes written by the entity arrive in onProgress, are published as a
 * percent and shown in the activity's progressDialog. Back on the main thread, a missing response
 * or a status of 400 or more shows a failure toast; anything else raises pictureSequence and shows
 * success.
 */
package com.solrador.android.patient.flow.visitation.call;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.misc.ProgressMultipartEntity;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class CallActivityTimer extends AsyncTask<Void, Integer, HttpResponse> {

    final Bitmap bitmap;
    final CallActivity activity;
    long contentLength;
    /**
     * Percent of bytes written: with contentLength 200000 and value 50000, 100*50000/200000 gives
     * 25. contentLength is set before the request runs, so every callback divides by the full
     * size.
     */
    void onProgress(long value) {
       publishProgress((int) ((float) (100 * value) / contentLength));
    }

    CallActivityTimer(CallActivity a, Bitmap b) {
        activity = a;
        bitmap = b;
    }

    @Override protected HttpResponse doInBackground(Void... params) {
        HttpResponse response;
        HttpClient client = new DefaultHttpClient();
        try {

            String csrfToken = activity.sessionManager.getCsrfToken();
            String sessionId = activity.sessionManager.getSessionId();
            String cookieStr = "csrftoken=" + csrfToken
                    + "; sessionid=" + sessionId;
            String apiUrl = BuildProperties
                    .getPictureUploadUrl();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The bitmap is re-encoded as JPEG at quality 100 and sent under a fixed file name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();
            ByteArrayBody imageBody = new ByteArrayBody(data, "image/jpeg",
                    "random.jpg");

            ProgressMultipartEntity entity = new ProgressMultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE,
            this::onProgress
            );

            entity.addPart("picture", imageBody);
            entity.addPart("csrfmiddlewaretoken", new StringBody(
                    csrfToken));
            entity.addPart("call", new StringBody(String
                    .valueOf(activity.callId)));
            entity.addPart("picture_sequence_number", new StringBody(""
                    + activity.pictureSequence));
            // Read after all four parts are added, so the size covers the whole body.
            contentLength = entity.getContentLength();


            HttpPost httpPost = new HttpPost(apiUrl);

            // The token goes both in this header and in the form part, and the cookie carries the
            // session id.
            httpPost.setHeader("X-CSRFToken", csrfToken);
            httpPost.setHeader("Cookie", cookieStr);
            httpPost.setHeader("Referer", BuildProperties
                    .getBaseUrl());
            httpPost.setEntity(entity);

            response = client.execute(httpPost);
            HttpEntity resEntity = response.getEntity();


            // Reading the body to log it consumes the entity; only the status line is checked
            // afterward.
            if (resEntity != null) {
                Log.i("Post RESPONSE",
                        EntityUtils.toString(resEntity));
            }
        } catch (Exception ex) {
            Log.e("Post RESPONSE", "Picture upload failed.", ex);
            response = null;
        } finally {
            // Shutting down in finally releases the connection on success and failure alike.
            client.getConnectionManager().shutdown();
        }
        return response;
    }

    @Override protected void onProgressUpdate(Integer... values) {
        activity.progressDialog.setProgress(values[0]);
    }
    @Override protected void onPostExecute(HttpResponse result) {
        activity.progressDialog.setMessage("Doctor Downloading Picture...");
        activity.progressDialog.dismiss();
        // A null response means an exception was caught during the upload.
        if (result == null || result.getStatusLine().getStatusCode() >= 400) {
            Toast.makeText(activity, "Picture upload failed.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        ++activity.pictureSequence;
        Toast.makeText(activity, "Picture uploaded successfully.",
                Toast.LENGTH_SHORT).show();
    }
}
