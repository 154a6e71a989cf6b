package com.solrador.android.patient.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogFileTest {

    @Test
    public void entriesAppendAsTimestampedLinesUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        LogWriteTask.create(context, "first").run();
        LogWriteTask.create(context, "second").run();

        String[] lines = LogFile.readLog(context).split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0].matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}: first"));
        assertTrue(lines[1].endsWith(": second"));

        LogFile.clearLog(context);
        assertEquals("", LogFile.readLog(context));
    }
}
