/*
 * Opens a member document: logs a view event, builds the download address from the base URL plus
 * the document's path, and chooses a local file name. It then shows a horizontal progress dialog
 * and starts DocumentDownloadTask, which downloads in the background, dismisses the dialog and
 * opens the file.
 */
package com.solrador.android.patient.misc;

import android.app.ProgressDialog;
import android.content.Context;

import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.model.MemberDocument;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.io.File;

/**
 * Downloads a document, and opens it in another app.
 */
public class DocumentOpener {

  /**
   * Downloads a document, and opens it in another app.
   */
  public static void openDocument(Context context, MemberDocument document, SessionManager session, File destination,
      MixpanelAPI analytics, String flow) {
    // The view event is logged even when the document has no path and nothing is downloaded.
    AnalyticsUtils.trackEvent(analytics, "DOCUMENT VIEW", AnalyticsUtils.keyValueProperty("FLOW", flow));
    ProgressDialog progress = new ProgressDialog(context);
    String url = BuildProperties.getBaseUrl() + document.getUrl();
    String fileName;
    File file = null;
    // A null or empty path skips the download and the dialog entirely.
    if (!com.google.api.client.util.Strings.isNullOrEmpty(document.getUrl())) {
      fileName = document.getOriginal_file_name();
      file = new File(document.getUrl());
      // Get the file name
      if (com.google.api.client.util.Strings.isNullOrEmpty(fileName)) {
        // The fallback name is the last path segment, for example "/docs/12/report.pdf" gives
        // "report.pdf".
        fileName = file.getName();
      }

      progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      progress.setMessage("Downloading...");
      progress.setCancelable(true);
      progress.setIndeterminate(true);
      progress.show();

      DocumentDownloadTask task = new DocumentDownloadTask(session, url, destination, fileName, progress, context, analytics,
          flow);
      // execute returns at once; the dialog stays up until the task dismisses it.
      task.execute();
    }
  }
}
