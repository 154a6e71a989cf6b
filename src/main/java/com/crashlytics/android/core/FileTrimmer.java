/*
 * Keeps at most limit matching files in a directory. When there are more, it sorts them with the
 * comparator and deletes from the front, so 7 files with limit 5 lose the first 2; a null listing
 * changes nothing.
 */
package com.crashlytics.android.core;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

final class FileTrimmer {
  public static void deleteExcessFiles(File directory, FilenameFilter filter, int limit, Comparator<File> fileComparator) {
    File[] files = directory.listFiles(filter);
    if (files != null && files.length > limit) {
      Arrays.sort(files, fileComparator);
      int length = files.length;
      for (File fileToDelete : files) {
        if (length > limit) {
          fileToDelete.delete();
          length--;
        } else {
          return;
        }
      }
    }
  }
}
