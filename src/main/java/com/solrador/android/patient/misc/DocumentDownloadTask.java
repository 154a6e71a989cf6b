package com.solrador.android.patient.misc;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.di.SessionManager;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Helper for downloading a document.
 */
final class DocumentDownloadTask extends AsyncTask<Void, Integer, File> {
  /**
   * Set once in the constructor. contentType is filled in the background and read in
   * onPostExecute.
   */
  final SessionManager session;
  final String url;
  final File destination;
  final String fileName;
  final ProgressDialog dialog;
  final Context context;
  final MixpanelAPI mixpanel;
  final String flow;
  String contentType;

  DocumentDownloadTask(SessionManager session, String url, File destination, String fileName, ProgressDialog dialog,
      Context context, MixpanelAPI analytics, String flow) {
    this.session = session;
    this.url = url;
    this.destination = destination;
    this.fileName = fileName;
    this.dialog = dialog;
    this.context = context;
    this.mixpanel = analytics;
    this.flow = flow;
  }

  // This is called when the thread is executed (read from the URL)
  @Override
  protected File doInBackground(Void... urls) {
    InputStream input = null;
    FileOutputStream fos = null;
    int count;
    File file = null;
    try {
      new DefaultHttpClient();
      String csrf = session.getCsrfToken();
      String sessionId = session.getSessionId();
      // The CSRF token is sent both in the cookie and in the X-CSRFToken header, with the base URL
      // as Referer.
      String cookies = "csrftoken=" + csrf + "; sessionid=" + sessionId;
      URL url = new URL(this.url);
      // Setup the connection
      URLConnection connection = url.openConnection();
      connection.setRequestProperty("Cookie", cookies);
      connection.setRequestProperty("Referer", BuildProperties.getBaseUrl());
      connection.setRequestProperty("X-CSRFToken", csrf);
      // A read stall over 5 s or a connect over 10 s throws, and the download ends with a null
      // result.
      connection.setReadTimeout(5000);
      connection.setConnectTimeout(10000);

      input = connection.getInputStream();


      BufferedInputStream bufferedInputStream = new BufferedInputStream(input, 5 * 1024);

      // Content Type
      contentType = connection.getContentType();

      // Make sure the destination folder exists
      if (!destination.exists()) {
        // If this fails, creating the file below throws and the result is null.
        destination.mkdirs();
      }
      // If the destination exists but is not a directory, replace it with one if we can write to it
      else if (!destination.isDirectory()) {
        // A non-writable file is left in place, and creating the document inside it then fails.
        if (destination.canWrite()) {
          destination.delete();
          destination.mkdirs();
        }
      }

      // Create the file
      file = new File(destination, fileName);
      // Canonical paths resolve ".." and symlinks. The trailing separator stops "/x/docs2/a" from
      // passing as inside "/x/docs".
      String destinationPath = destination.getCanonicalPath();
      if (!destinationPath.endsWith(File.separator)) {
        destinationPath = destinationPath + File.separator;
      }
      if (!file.getCanonicalPath().startsWith(destinationPath)) {
        throw new IOException("File name outside of destination folder: " + fileName);
      }
      // Any earlier copy with the same name is replaced.
      if (file.exists()) {
        file.delete();
      }
      file.createNewFile();

      // This is where we will write the downloaded data
      fos = new FileOutputStream(file);

      byte data[] = new byte[1024 * 5];

      while ((count = bufferedInputStream.read(data)) != -1) {
        // Write the downloaded data into the File we created
        fos.write(data, 0, count);
      }

      // Clean up the streams used for writing and reading the data
      fos.flush();
      fos.close();
      bufferedInputStream.close();
    } catch (Exception e) {
      // Any failure, including the path check and HTTP errors, ends as null.
      if (fos != null) {
        closeQuietly(fos);
        file.delete();
      }
      file = null;
    } finally {
      closeQuietly(fos);
      closeQuietly(input);
    }

    // Null tells onPostExecute that the download failed.
    return file;
  }

  private static void closeQuietly(Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    } catch (IOException ignored) {
    }
  }

  @Override
  protected void onPostExecute(File result) {
    // Please note that result can be a null value if download failed
    if (result == null) {
      dialog.dismiss();
      Toast.makeText(context, "We were unable to download the document at this time", Toast.LENGTH_LONG).show();
      AnalyticsUtils.trackEvent(mixpanel, "DOCUMENT DOWNLOAD ERROR", AnalyticsUtils.keyValueProperty("FLOW", flow));
      return;
    }

    // Dismiss the progressdialog
    dialog.dismiss();

    // An empty or "none" content type is passed on as null
    if (com.google.api.client.util.Strings.isNullOrEmpty(contentType) || "none".equalsIgnoreCase(contentType)) {
      // With null, the intent carries only the file URI and no type.
      contentType = null;
    }

    // Open the generated file
    Intent myIntent = new Intent(Intent.ACTION_VIEW);
    myIntent.setDataAndType(Uri.fromFile(result), contentType);
    // Needed because context may not be an Activity.
    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      context.startActivity(myIntent);
    } catch (ActivityNotFoundException e) {
      AnalyticsUtils.trackEvent(mixpanel, "DOCUMENT VIEW ERROR", AnalyticsUtils.keyValueProperty("FLOW", flow));
      Toast.makeText(context, "No handler for this type of file.", Toast.LENGTH_LONG).show();
    }
  }

  // This is called each time you call publishProgress()
  @Override
  protected void onProgressUpdate(Integer... progress) {
    super.onProgressUpdate(progress);
    // The first update switches the bar to a determinate range of 0 to 100.
    dialog.setIndeterminate(false);
    dialog.setMax(100);
    dialog.setProgress(progress[0]);
  }

}
