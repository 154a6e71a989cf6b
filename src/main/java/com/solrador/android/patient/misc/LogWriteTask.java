package com.solrador.android.patient.misc;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Task that appends a message to the log file.
 */
final class LogWriteTask implements Runnable {
  private final Context context;
  private final String message;

  private LogWriteTask(Context context, String message) {
    this.context = context;
    this.message = message;
  }

  public static Runnable create(Context context, String message) {
    return new LogWriteTask(context, message);
  }

  @Override
  public void run() {
    FileOutputStream os;
    synchronized (LogFile.class) {
      try {
        // MODE_APPEND creates the file if needed and adds to its end.
        os = context.openFileOutput(LogFile.FILENAME, Context.MODE_APPEND);
        // Each entry is one line, "yyyy/MM/dd HH:mm:ss: message", with the time in GMT.
        os.write((LogFile.DATE_FORMAT.format(new Date()) + ": " + message + "\n").getBytes());
        os.close();
      } catch (FileNotFoundException e) {
        // The log file could not be opened, so start a fresh one.
        LogFile.clearLog(context);
      } catch (IOException e) {
        // Do nothing.
      }
    }
  }
}
