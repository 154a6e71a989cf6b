// Stand-in for Crashlytics core's non-fatal handling (Fabric/Crashlytics is not served): each
// non-fatal becomes one session event that the project's ReportProtobufEncoder writes to its own
// file under the app's files directory; FileTrimmer keeps the newest 64, and the kept files are
// found again as the project's FileReports, as the uploader would find them.
package com.crashlytics.android.core;

import android.content.Context;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public final class CrashlyticsCore {
    private static final int MAX_NON_FATALS = 64;
    private static final FilenameFilter REPORTS = (dir, name) -> name.endsWith(".cls");
    /** No session log is kept, so an event carries none. */
    private static final LogBuffer NO_LOG = new LogBuffer() {
        @Override public ByteString getByteStringForLog() { return null; }
        @Override public void clearLog() { }
    };

    private CrashlyticsCore() {
    }

    private static File reportsDir(Context context) {
        return new File(context.getFilesDir(), ".Fabric/com.crashlytics.sdk.android.crashlytics-core/nonfatal-sessions");
    }

    /** Writes the throwable as an "error" event of the current thread; names sort oldest first. */
    public static void logException(Context context, Throwable throwable) {
        File dir = reportsDir(context);
        dir.mkdirs();
        ExceptionData data = new ExceptionData(throwable, new MiddleOutFallbackTrimmer(1024));
        File file = new File(dir, String.format("%013d-%s.cls", System.currentTimeMillis(), UUID.randomUUID()));
        try (OutputStream out = new FileOutputStream(file)) {
            CodedOutputStream cos = CodedOutputStream.newInstance(out);
            ReportProtobufEncoder.writeEvent(cos, System.currentTimeMillis() / 1000, "error", data, Thread.currentThread(),
                    data.stackTrace, new Thread[0], Collections.<StackTraceElement[]>emptyList(), Collections.<String, String>emptyMap(),
                    NO_LOG, null, context.getResources().getConfiguration().orientation, "0", null, null, 0, false, 0L, 0L);
            cos.flush();
        } catch (IOException e) {
            Fabric.getLogger().d("CrashlyticsCore", "Could not write the non-fatal report: " + e);
        }
        FileTrimmer.deleteExcessFiles(dir, REPORTS, MAX_NON_FATALS, Comparator.comparing(File::getName));
    }

    /** The kept reports, oldest first. */
    static List<Report> findReports(Context context) {
        List<Report> reports = new ArrayList<>();
        File[] files = reportsDir(context).listFiles(REPORTS);
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) reports.add(new FileReport(file));
        }
        return reports;
    }
}
