package com.solrador.android.patient.misc;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.Timer;

/**
 * Helpers for keeping a log file on disk and uploading it.
 */
public class LogFile {
  /**
   * Formatter for writing the date to a log file.
   */
  public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
  /**
   * Name of the private app file shared by the writer, reader and cleaner.
   */
  static final String FILENAME = "dod_log";

  static {
    // Timestamps are written in GMT whatever the device time zone is.
    DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
  }

  /**
   * Schedules a log upload after five seconds.
   *
   * @param context The application context.
   */
  public static void scheduleUpload(Context context) {
    // Each call starts a new Timer, and the upload runs on it 5000 ms later.
    Timer timer = new Timer();
    timer.schedule(new LogUploadTask(context), 5000);
  }

  /**
   * Writes a message to the log.
   *
   * @param context The application context.
   * @param message The log message to write.
   */
  public static void appendLogAsync(Context context, String message) {
    // The lock is held only while the thread starts; LogWriteTask takes it again to write.
    synchronized (LogFile.class) {
      new Thread(LogWriteTask.create(context, message)).start();
    }
  }

  /**
   * Reads the contents of the log.
   *
   * @param context The application context.
   * @return The characters stored in the log.
   */
  public static String readLog(Context context) {
    synchronized (LogFile.class) {
      StringBuilder builder = new StringBuilder();
      FileInputStream fis;
      try {
        // A missing file gives an empty string.
        fis = context.openFileInput(FILENAME);
        InputStreamReader inputStreamReader = new InputStreamReader(fis);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String line;
        // Line breaks become "\n", and one is added after the last line as well.
        while ((line = bufferedReader.readLine()) != null) {
          builder.append(line);
          builder.append("\n");
        }
        fis.close();
      } catch (FileNotFoundException e) {
        // Nothing to read.
      } catch (IOException e) {
        // Do nothing.
      }
      // After a read error, returns what was read up to that point.
      return builder.toString();
    }
  }

  /**
   * Clears the log file.
   *
   * @param context The application context.
   */
  public static void clearLog(Context context) {
    synchronized (LogFile.class) {
      // Deleting and then reopening leaves an empty private file in place for later appends and
      // reads.
      context.deleteFile(FILENAME);
      FileOutputStream os = null;
      try {
        os = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
        os.write("".getBytes());
        os.close();
      } catch (FileNotFoundException e1) {
        // Do nothing.
      } catch (IOException e) {
        // Do nothing.
      }
    }
  }
}
