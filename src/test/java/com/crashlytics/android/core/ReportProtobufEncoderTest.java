/*
 * Writes crash events with ReportProtobufEncoder and reads them back with a small protobuf
 * wire-format parser, checking field numbers and values one nesting level at a time. The event
 * helper encodes one event and unwraps it from field 10 of the report. parse turns one message
 * into a map from field number to values, and length-delimited values are parsed again to reach
 * nested messages. Other tests check that long cause chains are cut off, that long stack traces
 * are trimmed, and that an RxJava error under Robolectric leaves a report on disk.
 */
package com.crashlytics.android.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.solrador.android.patient.base.DoDApplication;

import io.reactivex.plugins.RxJavaPlugins;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DoDApplication.class)
public class ReportProtobufEncoderTest {

    private static Map<Integer, List<Object>> event(Throwable thrown) throws IOException {
        // Fixed log content, so the log section can be checked; clearing does nothing.
        LogBuffer log = new LogBuffer() {
            public ByteString getByteStringForLog() { return ByteString.copyFromUtf8("log line"); }
            public void clearLog() { }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CodedOutputStream cos = CodedOutputStream.newInstance(out);
        // Encodes one event with timestamp 1234, type "crash", a trimmer capped at six frames, no
        // other threads, the single attribute plan=gold and the value 0.5f, all of which the tests
        // read back.
        ReportProtobufEncoder.writeEvent(cos, 1234L, "crash", new ExceptionData(thrown, new MiddleOutFallbackTrimmer(6)), Thread.currentThread(),
                thrown.getStackTrace(), new Thread[0], Collections.<StackTraceElement[]>emptyList(),
                Collections.singletonMap("plan", "gold"), log, null, 1, "0", "1.2-rc", 0.5f, 1, false, 100L, 200L);
        cos.flush();
        Map<Integer, List<Object>> report = parse(ByteString.copyFrom(out.toByteArray()));
        // The report must hold only field 10, the event, before those bytes are parsed as the next
        // level.
        assertEquals(Collections.singleton(10), report.keySet());
        return parse(msg(report, 10));
    }

    /** Reads one message level; a wrong length prefix anywhere breaks the parse. */
    private static Map<Integer, List<Object>> parse(ByteString bytes) throws IOException {
        CodedInputStream in = bytes.newCodedInput();
        Map<Integer, List<Object>> fields = new TreeMap<>();
        while (!in.isAtEnd()) {
            int tag = in.readTag();
            Object value;
            // The low three bits of the tag give the wire type: 0 is varint, 2 is length-delimited
            // and 5 is fixed 32-bit; any other type fails the test because this parser does not
            // handle it.
            switch (tag & 7) {
                case 0: value = in.readUInt64(); break;
                case 2: value = in.readBytes(); break;
                case 5: value = in.readFloat(); break;
                default: throw new AssertionError("wire type of tag " + tag);
            }
            // The upper bits are the field number; the TreeMap keeps fields sorted and each list
            // keeps repeated values, such as stack frames, in wire order.
            fields.computeIfAbsent(tag >>> 3, k -> new ArrayList<>()).add(value);
        }
        return fields;
    }

    /**
     * Returns the first value of the field as raw bytes; a missing field throws
     * NullPointerException and a value that is not bytes throws ClassCastException, either of
     * which fails the test.
     */
    private static ByteString msg(Map<Integer, List<Object>> fields, int field) {
        return (ByteString) fields.get(field).get(0);
    }

    private static String str(Map<Integer, List<Object>> fields, int field) {
        return msg(fields, field).toStringUtf8();
    }

    @Test
    public void writesEventForThrownExceptionThatReadsBackFieldByField() throws IOException {
        Throwable thrown;
        try {
            throw new IllegalStateException("boom", new RuntimeException("cause"));
        } catch (IllegalStateException e) {
            thrown = e;
        }
        Map<Integer, List<Object>> event = event(thrown);
        assertEquals(1234L, event.get(1).get(0));
        assertEquals("crash", str(event, 2));
        // Event field 3 nests further: app field 1 holds the thread data, whose field 1 is the
        // crashing thread and whose field 2 is its exception.
        Map<Integer, List<Object>> app = parse(msg(event, 3));
        Map<Integer, List<Object>> threadData = parse(msg(app, 1));
        Map<Integer, List<Object>> thread = parse(msg(threadData, 1));
        assertEquals(Thread.currentThread().getName(), str(thread, 1));
        assertEquals(4L, thread.get(2).get(0));
        Map<Integer, List<Object>> exception = parse(msg(threadData, 2));
        assertEquals("java.lang.IllegalStateException", str(exception, 1));
        assertEquals("boom", str(exception, 3));
        // There are six repeated frame entries because the trimmer passed in caps the trace at
        // six.
        assertEquals(6, exception.get(4).size());
        Map<Integer, List<Object>> cause = parse(msg(exception, 6));
        assertEquals("java.lang.RuntimeException", str(cause, 1));
        assertEquals("cause", str(cause, 3));
        // The version passed in as "1.2-rc" is expected back without the hyphen.
        assertEquals("1.2rc", str(parse(msg(threadData, 4)), 4));
        Map<Integer, List<Object>> attribute = parse(msg(app, 2));
        assertEquals("plan", str(attribute, 1));
        assertEquals("gold", str(attribute, 2));
        assertEquals(0.5f, parse(msg(event, 5)).get(1).get(0));
        assertEquals("log line", str(parse(msg(event, 6)), 1));
    }

    @Test
    public void causesPastEightAreCountedInsteadOfNested() throws IOException {
        Throwable thrown = new RuntimeException("e9");
        // Wraps e9 nine times, building a chain of ten throwables from e0 (outermost) to e9.
        for (int i = 8; i >= 0; i--) {
            thrown = new RuntimeException("e" + i, thrown);
        }
        Map<Integer, List<Object>> exception = parse(msg(parse(msg(parse(msg(event(thrown), 3)), 1)), 2));
        // Seven steps down field 6 lead from e0 to e7; none of those levels may carry the field-7
        // count.
        for (int depth = 1; depth < 8; depth++) {
            assertFalse(exception.containsKey(7));
            exception = parse(msg(exception, 6));
        }
        assertEquals("e7", str(exception, 3));
        assertFalse(exception.containsKey(6));
        // e7 is the eighth exception; its causes e8 and e9 are not nested but are counted as 2 in
        // field 7.
        assertEquals(2L, exception.get(7).get(0));
    }

    @Test
    public void longTraceKeepsHeadAndTail() {
        StackTraceElement[] trace = new StackTraceElement[12];
        for (int i = 0; i < trace.length; i++) {
            trace[i] = new StackTraceElement("C", "m" + i, "C.java", i + 1);
        }
        StackTraceElement[] trimmed = new MiddleOutFallbackTrimmer(5).getTrimmedStackTrace(trace);
        // With a limit of five, three frames come from the head and two from the tail, giving
        // indices 0, 1, 2, 10 and 11.
        assertArrayEquals(new StackTraceElement[] {trace[0], trace[1], trace[2], trace[10], trace[11]}, trimmed);
    }

    @Test
    public void anErrorReachingTheAppsRxJavaHandlerIsKeptAsAReport() throws IOException {
        // Raises the error through RxJavaPlugins, then expects exactly one report to be found for
        // the Robolectric application, with event type "error".
        RxJavaPlugins.onError(new IllegalStateException("stream lost"));
        List<Report> reports = CrashlyticsCore.findReports(RuntimeEnvironment.getApplication());
        assertEquals(1, reports.size());
        Map<Integer, List<Object>> report = parse(ByteString.copyFrom(Files.readAllBytes(reports.get(0).getFile().toPath())));
        Map<Integer, List<Object>> event = parse(msg(report, 10));
        assertEquals("error", str(event, 2));
        Map<Integer, List<Object>> exception = parse(msg(parse(msg(parse(msg(event, 3)), 1)), 2));
        assertEquals("java.lang.IllegalStateException", str(exception, 1));
        assertEquals("stream lost", str(exception, 3));
    }
}
