package com.solrador.android.patient.flow.visitation.call;

import android.graphics.Bitmap.CompressFormat;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.misc.ProgressMultipartEntity;
import com.solrador.android.patient.misc.ProgressMultipartEntity.ProgressListener;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Posts parent.bitmap as a multipart JPEG upload in the background and reports percent progress to
 * the activity's progress dialog.
 */
class IncallActivity$4$2 extends AsyncTask {

    final IncallActivity$4 parent;

    IncallActivity$4$2(IncallActivity$4 incallcallback) {
    	parent = incallcallback;
    }

    protected HttpResponse uploadPicture(Void... avoid) {
        HttpResponse localHttpResponse = null;
        try {
        	// The CSRF token is sent three ways: in the cookie, in the X-CSRFToken header and in
        	// the csrfmiddlewaretoken form part.
        	String csrf = parent.activity.session.getCsrfToken();
        	String sessionId = parent.activity.session.getSessionId();
            String cookie = "csrftoken="+csrf+"; sessionid="+sessionId;
            String serverUrl = BuildProperties.getPictureUploadUrl();
            DefaultHttpClient httpClient = new DefaultHttpClient();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Quality 100 is the JPEG maximum. The whole encoded image is held in memory as one
            // byte array.
            parent.bitmap.compress(CompressFormat.JPEG, 100, bos);
            byte[] data = bos.toByteArray();
            ByteArrayBody bab = new ByteArrayBody(data, "image/jpeg", "random.jpg");
            ProgressMultipartEntity localMultipartEntity = 
                    new ProgressMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, 
                new ProgressListener() {

                    public void onProgress(long l) {
                        // Percent of bytes written: 50,000 of 200,000 gives 25. This reads the
                        // contentLength field, which is set below.
                        publishProgress(new Integer[] {
                                Integer.valueOf((int) ((float) (100L * l) / contentLength))
                        });
                    }
                });
            localMultipartEntity.addPart("picture", bab);
            localMultipartEntity.addPart("csrfmiddlewaretoken", new StringBody(csrf));
            localMultipartEntity.addPart("call", new StringBody(String.valueOf(parent.activity.callId)));
            // retryCount is sent as the picture sequence number.
            localMultipartEntity.addPart("picture_sequence_number", new StringBody("" + parent.activity.retryCount));
            // Must be computed after every part is added and before execute, or progress would be
            // measured against a stale length.
            contentLength = localMultipartEntity.getContentLength();
            HttpPost localHttpPost = new HttpPost(serverUrl);
            localHttpPost.setHeader("X-CSRFToken", csrf);
            localHttpPost.setHeader("Cookie", cookie);
            localHttpPost.setHeader("Referer", BuildProperties.getBaseUrl());
            localHttpPost.setEntity(localMultipartEntity);
            localHttpResponse = httpClient.execute(localHttpPost);
            HttpEntity localHttpEntity = localHttpResponse.getEntity();
            if (localHttpEntity != null) {
                Log.i("Post RESPONSE", EntityUtils.toString(localHttpEntity));
            }
        } catch (Exception exc) {
            localHttpResponse = null;
        }
        return localHttpResponse;
    }

    protected void onUploadFinished(HttpResponse response) {
        parent.activity.progressDialog.setMessage("Doctor Downloading Picture...");
        parent.activity.progressDialog.dismiss();
        IncallActivity.access$6600(parent.activity);
        Toast.makeText(parent.activity, "Picture uploaded successfully.", Toast.LENGTH_SHORT).show();
    }

    protected void onProgressValue(Integer... integers) {
        parent.activity.progressDialog.setProgress(integers[0]);
    }

    /**
     * These bridge the raw AsyncTask signatures to the typed helpers. The casts assume Void
     * parameters, Integer progress values and an HttpResponse result.
     */
    protected Object doInBackground(Object[] objects) {
        return uploadPicture((Void[]) objects);
    }

    protected void onPostExecute(Object obj) {
        onUploadFinished((HttpResponse) obj);
    }

    protected void onProgressUpdate(Object[] values) {
        onProgressValue((Integer[]) values);
    }

    long contentLength;
}
