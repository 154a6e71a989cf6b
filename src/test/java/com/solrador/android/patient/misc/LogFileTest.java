/*
 * Tests the on-device log file. Entries written by LogWriteTask or appendLogAsync come back from
 * readLog as timestamped lines, and clearLog empties the file. A scheduled upload stores the text
 * on the member's account on the test server, removes the uploaded entries and records a last-save
 * date.
 */
package com.solrador.android.patient.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.flow.SignedInBackend;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogFileTest {

    @Test
    public void entriesAppendAsTimestampedLinesUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        // run() executes on the test thread, so both entries are written, in order, before the
        // file is read.
        LogWriteTask.create(context, "first").run();
        LogWriteTask.create(context, "second").run();

        String[] lines = LogFile.readLog(context).split("\n");
        assertEquals(2, lines.length);
        // Each line is a yyyy/MM/dd HH:mm:ss stamp, then ": " and the message.
        assertTrue(lines[0].matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}: first"));
        assertTrue(lines[1].endsWith(": second"));

        LogFile.clearLog(context);
        // A cleared log reads back as an empty string.
        assertEquals("", LogFile.readLog(context));
    }

    @Test
    public void scheduledUploadSavesTheLogOnTheMemberAccountAndStartsANewOne() throws Throwable {
        SignedInBackend.startServer();
        try {
            new SignedInBackend().signIn();
            Context context = RuntimeEnvironment.getApplication();
            int member = SessionManager.create(context).getMemberId();
            LogFile.appendLogAsync(context, "Received GCM : call_accepted, timestamp:1.7E9");
            // The append is asynchronous, so the test polls until the entry is in the file.
            SignedInBackend.waitFor(() -> !LogFile.readLog(context).isEmpty());

            LogFile.scheduleUpload(context);
            // Pauses five seconds before it starts polling the server for the saved log.
            Thread.sleep(5000);
            SignedInBackend.waitFor(() -> SignedInBackend.server().memberData(member, "logs") != null);

            // The account holds logs as a list; its first element is the uploaded text, ending
            // with the entry and a newline.
            String saved = (String) ((List<?>) SignedInBackend.server().memberData(member, "logs")).get(0);
            assertTrue(saved.endsWith(": Received GCM : call_accepted, timestamp:1.7E9\n"));
            assertFalse("the uploaded entries left the file", LogFile.readLog(context).contains("Received GCM"));
            assertTrue(PatientPreferences.create(context).getLastLogSaveDate() > 0);
        } finally {
            SignedInBackend.stopServer();
        }
    }
}
