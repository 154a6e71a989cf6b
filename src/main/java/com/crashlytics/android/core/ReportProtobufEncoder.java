/*
 * Serializes crash-report sections (event, app, OS, device info and identities) into protobuf wire
 * format on a CodedOutputStream that the caller supplies, and the caller also picks the order of
 * the top-level sections. Every nested message is length-prefixed, so its byte count must be known
 * before its body is written. Each private sizeOf method therefore repeats the field choices and
 * null checks of its writer, and a change to one side has to be made on the other. writeEvent
 * drives the deepest nesting: event, app data, thread data with threads and frames, the exception
 * chain, a fixed placeholder and a signal message, then device state and log bytes. Apart from two
 * constant strings, the methods keep no state.
 */
package com.crashlytics.android.core;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.os.Build.VERSION;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.common.IdManager.DeviceIdentifierType;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

// Writes report sections as length-delimited protobuf messages; each write method
// emits the length computed by the matching sizeOf method before its fields.
class ReportProtobufEncoder {
    /**
     * Built once and shared by the size and write paths, so both see identical bytes; ZERO is the
     * one-character text 0, not an empty string.
     */
    private static final ByteString ZERO = ByteString.copyFromUtf8("0");
    private static final ByteString UNITY = ByteString.copyFromUtf8("Unity");

    /**
     * Size of the fixed message at field 3 of thread data: two ZERO strings and a zero long. It
     * must stay in step with the three writes that follow ep.writeTag(3, 2) in writeThreadData.
     */
    private static int sizeOfPlaceholders() {
        // Each ZERO string costs 3 bytes (one tag byte, one length byte, one data byte) and the
        // zero long costs 2, so the result is always 8.
        return CodedOutputStream.computeBytesSize(1, ZERO) + 0 + CodedOutputStream.computeBytesSize(2, ZERO) + CodedOutputStream.computeUInt64Size(3, 0L);
    }

    /**
     * Counts the same fields writeDeviceInfo emits: model is the generator bytes at field 1,
     * manufacturer is the optional generator type at field 4, and cpuArchitecture is the optional
     * build id at field 14; field numbers 2, 8 and 9 are never used.
     */
    private static int sizeOfDeviceInfo(int arch, ByteString model, ByteString manufacturer, int processorCount, long totalRam, long diskSpace, boolean isEmulator, Map<DeviceIdentifierType, String> deviceIdentifiers, int state, ByteString osBuild, ByteString cpuArchitecture) {
        int size = 0;
        // size and size2 take turns as running total and scratch value; after the next statement,
        // size holds fields 1 and 3.
        int size2 = size + CodedOutputStream.computeBytesSize(1, model);
        size = CodedOutputStream.computeEnumSize(3, arch) + size2;
        if (manufacturer == null) {
            size2 = 0;
        } else {
            size2 = CodedOutputStream.computeBytesSize(4, manufacturer);
        }
        // Fields 5, 6, 7 and 10 are always present, and a varint grows with its value: a totalRam
        // of 2,000,000,000 needs 31 bits, so it takes 5 varint bytes plus a 1-byte tag.
        size2 = ((((size + size2) + CodedOutputStream.computeUInt32Size(5, processorCount)) + CodedOutputStream.computeUInt64Size(6, totalRam)) + CodedOutputStream.computeUInt64Size(7, diskSpace)) + CodedOutputStream.computeBoolSize(10, isEmulator);
        if (deviceIdentifiers != null) {
            for (Entry<DeviceIdentifierType, String> identifier : deviceIdentifiers.entrySet()) {
                size = sizeOfDeviceIdentifier((DeviceIdentifierType) identifier.getKey(), (String) identifier.getValue());
                // Each identifier is an embedded message: tag 11, its length as a varint, then the
                // body. An id of three ASCII characters with a protobufIndex under 128 gives a
                // body of 2 + 5 = 7 bytes, and 9 bytes in all.
                size2 += (CodedOutputStream.computeTagSize(11) + CodedOutputStream.computeUInt32SizeNoTag(size)) + size;
            }
        }
        size2 = (size2 + CodedOutputStream.computeUInt32Size(12, state)) + 0;
        // These null checks match the writer's, so an absent os build or build id adds nothing to
        // the length.
        if (osBuild == null) {
            size = 0;
        } else {
            size = CodedOutputStream.computeBytesSize(13, osBuild);
        }
        size2 += size;
        if (cpuArchitecture == null) {
            size = 0;
        } else {
            size = CodedOutputStream.computeBytesSize(14, cpuArchitecture);
        }
        return size2 + size;
    }

    /**
     * Sums the body of the event message tagged 10: timestamp at 1, type at 2, app data at 3,
     * device state at 5 and, when present, log bytes at 6; field 4 is never written.
     */
    private static int sizeOfEvent(long timestamp, String type, ExceptionData exceptionData, Thread exceptionThread, StackTraceElement[] exceptionStack, Thread[] threads, List<StackTraceElement[]> threadsStacks, int frameLimit, Map<String, String> attributes, RunningAppProcessInfo runningAppProcessInfo, int orientation, ByteString signalName, ByteString signalCode, Float batteryLevel, int batteryVelocity, boolean proximityEnabled, long ramUsed, long diskUsed, ByteString userId) {
        int size = ((0 + CodedOutputStream.computeUInt64Size(1, timestamp)) + CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(type))) + 0;
        int appSize = sizeOfAppData(exceptionData, exceptionThread, exceptionStack, threads, threadsStacks, frameLimit, signalName, signalCode, attributes, runningAppProcessInfo, orientation);
        // An embedded message costs its tag, the varint of its length and its body; a 200-byte
        // body takes 1 + 2 + 200 = 203 bytes, since 200 needs two varint bytes.
        size += (CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeUInt32SizeNoTag(appSize)) + appSize;
        int deviceStateSize = sizeOfDeviceState(batteryLevel, batteryVelocity, proximityEnabled, orientation, ramUsed, diskUsed);
        size += (CodedOutputStream.computeTagSize(5) + CodedOutputStream.computeUInt32SizeNoTag(deviceStateSize)) + deviceStateSize;
        // Skipped on null exactly as writeUserId skips, so an event without log data has no field
        // 6.
        if (userId != null) {
            int userIdSize = sizeOfUserId(userId);
            size += (CodedOutputStream.computeTagSize(6) + CodedOutputStream.computeUInt32SizeNoTag(userIdSize)) + userIdSize;
        }
        return size;
    }

    /**
     * Counts the class name, the optional message and every frame at field 4. It then adds either
     * the nested cause at field 6 or, once depth reaches maxChainedExceptions, a count of the
     * remaining causes at field 7. exception must be non-null because its className is read first.
     */
    private static int sizeOfException(ExceptionData exception, int depth, int maxChainedExceptions) {
        int size = 0 + CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(exception.className));
        String message = exception.message;
        if (message != null) {
            size += CodedOutputStream.computeBytesSize(3, ByteString.copyFromUtf8(message));
        }
        int frameSize = 0;
        StackTraceElement[] stackTraceElementArr = exception.stackTrace;
        // Frames are sized with the flag set to true because writeException always writes them
        // that way.
        for (StackTraceElement frame : stackTraceElementArr) {
            frameSize = sizeOfFrame(frame, true);
            size += (CodedOutputStream.computeTagSize(4) + CodedOutputStream.computeUInt32SizeNoTag(frameSize)) + frameSize;
        }
        ExceptionData cause = exception.cause;
        if (cause != null) {
            // With the limit of 8 that writeEvent uses and depth starting at 1, a chain of 10
            // exceptions sizes the first 8 in full, and the eighth gets field 7 set to 2 for the
            // two causes left over.
            if (depth >= maxChainedExceptions) {
                int overflowCount = 0;
                while (cause != null) {
                    cause = cause.cause;
                    overflowCount++;
                }
                size += CodedOutputStream.computeUInt32Size(7, overflowCount);
            } else {
                int causeSize = sizeOfException(cause, depth + 1, maxChainedExceptions);
                size += (CodedOutputStream.computeTagSize(6) + CodedOutputStream.computeUInt32SizeNoTag(causeSize)) + causeSize;
            }
        }
        return size;
    }

    private static int sizeOfThreadData(ExceptionData exception, Thread thread, StackTraceElement[] stacktrace, Thread[] threads, List<StackTraceElement[]> threadsStacks, int frameLimit, ByteString signalName, ByteString signalCode) {
        int size = 0;
        // The crashing thread is sized with importance 4 and the flag true; the other threads use
        // importance 0 and false, mirroring writeThreadData.
        int threadSize = sizeOfThread(thread, stacktrace, 4, true);
        size = 0 + (CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeUInt32SizeNoTag(threadSize)) + threadSize;
        // threadsStacks is read by index alongside threads, so it needs at least as many entries
        // as threads or get throws.
        for (int i = 0; i < threads.length; i++) {
            threadSize = sizeOfThread(threads[i], (StackTraceElement[]) threadsStacks.get(i), 0, false);
            size += (CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeUInt32SizeNoTag(threadSize)) + threadSize;
        }
        // frameLimit is passed as the chain limit, not as a frame count, and the starting depth of
        // 1 matches the writer.
        threadSize = sizeOfException(exception, 1, frameLimit);
        size += (CodedOutputStream.computeTagSize(2) + CodedOutputStream.computeUInt32SizeNoTag(threadSize)) + threadSize;
        // The fixed placeholder and the signal message follow the exception, in the same order
        // writeThreadData emits them.
        threadSize = sizeOfPlaceholders();
        size += (CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeUInt32SizeNoTag(threadSize)) + threadSize;
        threadSize = sizeOfSignal(signalName, signalCode);
        return size + ((CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeUInt32SizeNoTag(threadSize)) + threadSize);
    }

    /**
     * Field 3 is present only when runningAppProcessInfo is non-null, and it is true whenever
     * importance is not IMPORTANCE_FOREGROUND (100). Orientation at field 4 is always counted.
     */
    private static int sizeOfAppData(ExceptionData exception, Thread thread, StackTraceElement[] stacktrace, Thread[] threads, List<StackTraceElement[]> threadsStacks, int frameLimit, ByteString signalName, ByteString signalCode, Map<String, String> attributes, RunningAppProcessInfo runningAppProcessInfo, int orientation) {
        int size = 0;
        int threadDataSize = sizeOfThreadData(exception, thread, stacktrace, threads, threadsStacks, frameLimit, signalName, signalCode);
        size = 0 + (CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeUInt32SizeNoTag(threadDataSize)) + threadDataSize;
        // A non-null empty map adds nothing here, which agrees with writeAppData skipping empty
        // maps altogether.
        if (attributes != null) {
            int attrSize = 0;
            for (Entry<String, String> entry : attributes.entrySet()) {
                attrSize = sizeOfCustomAttribute((String) entry.getKey(), (String) entry.getValue());
                size += (CodedOutputStream.computeTagSize(2) + CodedOutputStream.computeUInt32SizeNoTag(attrSize)) + attrSize;
            }
        }
        if (runningAppProcessInfo != null) {
            size += CodedOutputStream.computeBoolSize(3, runningAppProcessInfo.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        }
        return size + CodedOutputStream.computeUInt32Size(4, orientation);
    }

    private static int sizeOfUserId(ByteString id) {
        return 0 + CodedOutputStream.computeBytesSize(1, id);
    }

    /**
     * Fields 1 and 2 are always zero and cost 2 bytes each; the name at field 3 is always counted,
     * and the code at field 4 only when it is non-null.
     */
    private static int sizeOfSignal(ByteString signalName, ByteString signalCode) {
        long j = 0;
        int size = (((0 + CodedOutputStream.computeUInt64Size(1, j)) + CodedOutputStream.computeUInt64Size(2, j)) + CodedOutputStream.computeBytesSize(3, signalName)) + 0;
        if (signalCode != null) {
            size += CodedOutputStream.computeBytesSize(4, signalCode);
        }
        return size;
    }

    /**
     * Sizes the app message tagged 7: id at 1, display version at 2, install uuid at 3, version
     * nested in its own message at 5, and developer token at 6. The Unity pair at 8 and 9 is
     * counted only when there is a unityVersion, and the build id enum sits at 10.
     */
    private static int sizeOfApp(ByteString id, ByteString version, ByteString displayVersion, ByteString installUuid, ByteString developerToken, int buildId, ByteString unityVersion) {
        int nameSize = 0 + (((CodedOutputStream.computeBytesSize(1, id) + CodedOutputStream.computeBytesSize(2, displayVersion)) + CodedOutputStream.computeBytesSize(3, installUuid)) + 0);
        int versionSize = sizeOfNameField(version);
        nameSize = (nameSize + (CodedOutputStream.computeTagSize(5) + CodedOutputStream.computeUInt32SizeNoTag(versionSize)) + versionSize) + CodedOutputStream.computeBytesSize(6, developerToken);
        if (unityVersion != null) {
            nameSize = nameSize + CodedOutputStream.computeBytesSize(8, UNITY) + CodedOutputStream.computeBytesSize(9, unityVersion);
        }
        return nameSize + CodedOutputStream.computeEnumSize(10, buildId);
    }

    /**
     * Field 1 is always the constant 3, matching ep.writeEnum(1, 3) in writeOs.
     */
    private static int sizeOfOs(ByteString versionRelease, ByteString versionCodeName, boolean isRooted) {
        return (((0 + CodedOutputStream.computeEnumSize(1, 3)) + CodedOutputStream.computeBytesSize(2, versionRelease)) + CodedOutputStream.computeBytesSize(3, versionCodeName)) + CodedOutputStream.computeBoolSize(4, isRooted);
    }

    private static int sizeOfDeviceIdentifier(DeviceIdentifierType idType, String id) {
        // Body of one device identifier message: the type's protobufIndex as an enum at field 1
        // and the id text at field 2.
        return CodedOutputStream.computeEnumSize(1, idType.protobufIndex) + CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(id));
    }

    private static int sizeOfDeviceState(Float batteryLevel, int batteryVelocity, boolean proximityEnabled, int orientation, long ramUsed, long diskUsed) {
        int size = 0;
        // A null battery level leaves out field 1. Velocity uses zigzag sint32, so -1 maps to 1
        // and costs 2 bytes with its tag, instead of the 11 bytes a negative plain int32 would
        // take.
        if (batteryLevel != null) {
            size = 0 + CodedOutputStream.computeFloatSize(1, batteryLevel.floatValue());
        }
        return ((((size + CodedOutputStream.computeSInt32Size(2, batteryVelocity)) + CodedOutputStream.computeBoolSize(3, proximityEnabled)) + CodedOutputStream.computeUInt32Size(4, orientation)) + CodedOutputStream.computeUInt64Size(5, ramUsed)) + CodedOutputStream.computeUInt64Size(6, diskUsed);
    }

    private static int sizeOfFrame(StackTraceElement frame, boolean skipFramesJsonBug) {
        int size;
        int size2;
        if (frame.isNativeMethod()) {
            size = 0 + CodedOutputStream.computeUInt64Size(1, (long) Math.max(frame.getLineNumber(), 0));
        } else {
            size = 0 + CodedOutputStream.computeUInt64Size(1, 0L);
        }
        // Field 2 joins class and method with a dot, so a.B and run give a.B.run; a null file name
        // drops field 3.
        size += CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(frame.getClassName() + "." + frame.getMethodName()));
        if (frame.getFileName() != null) {
            size2 = size + CodedOutputStream.computeBytesSize(3, ByteString.copyFromUtf8(frame.getFileName()));
        } else {
            size2 = size;
        }
        if (!frame.isNativeMethod() && frame.getLineNumber() > 0) {
            size2 += CodedOutputStream.computeUInt64Size(4, (long) frame.getLineNumber());
        }
        return size2 + CodedOutputStream.computeUInt32Size(5, skipFramesJsonBug ? 2 : 0);
    }

    private static int sizeOfCustomAttribute(String key, String value) {
        // A null value is counted as an empty string, the same substitution writeCustomAttributes
        // makes.
        return CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(key)) + CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(value != null ? value : ""));
    }

    private static int sizeOfThread(Thread thread, StackTraceElement[] stacktrace, int importance, boolean includeDefaultException) {
        // The thread name goes at field 1 and the importance at 2, then one embedded frame message
        // per element at field 3.
        int size = (0 + CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(thread.getName()))) + CodedOutputStream.computeUInt32Size(2, importance);
        for (StackTraceElement frame : stacktrace) {
            int frameSize = sizeOfFrame(frame, includeDefaultException);
            size += (CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeUInt32SizeNoTag(frameSize)) + frameSize;
        }
        return size;
    }

    /**
     * The version is wrapped in a message whose only field is the string at field 1.
     */
    private static int sizeOfNameField(ByteString nameField) {
        return CodedOutputStream.computeBytesSize(1, nameField);
    }

    /**
     * Passing null through lets callers skip optional fields with a null test on the result.
     */
    private static ByteString toByteStringOrNull(String value) {
        if (value == null) {
            return null;
        }
        return ByteString.copyFromUtf8(value);
    }

    /**
     * index is the field that tags the frame message: 4 inside an exception, 3 inside a thread.
     * Its length comes from sizeOfFrame before the body is written.
     */
    private static void writeFrame(CodedOutputStream ep, int index, StackTraceElement frame, boolean skipFramesJsonBug) throws IOException {
        ep.writeTag(index, 2);
        ep.writeUInt32NoTag(sizeOfFrame(frame, skipFramesJsonBug));
        if (frame.isNativeMethod()) {
            ep.writeUInt64(1, (long) Math.max(frame.getLineNumber(), 0));
        } else {
            ep.writeUInt64(1, 0L);
        }
        ep.writeBytes(2, ByteString.copyFromUtf8(frame.getClassName() + "." + frame.getMethodName()));
        if (frame.getFileName() != null) {
            ep.writeBytes(3, ByteString.copyFromUtf8(frame.getFileName()));
        }
        if (!frame.isNativeMethod() && frame.getLineNumber() > 0) {
            ep.writeUInt64(4, (long) frame.getLineNumber());
        }
        ep.writeUInt32(5, skipFramesJsonBug ? 4 : 0);
    }

    /**
     * Writes one event message tagged 10 holding the timestamp, type, app data, device state and
     * any log bytes; the chain limit is fixed at 8 for both sizing and writing.
     */
    public static void writeEvent(CodedOutputStream ep, long timestamp, String type, ExceptionData exceptionData, Thread exceptionThread, StackTraceElement[] exceptionStack, Thread[] threads, List<StackTraceElement[]> threadsStacks, Map<String, String> attributes, LogBuffer logBuffer, RunningAppProcessInfo runningAppProcessInfo, int orientation, String signalName, String buildVersion, Float batteryLevel, int batteryVelocity, boolean proximityEnabled, long ramUsed, long diskUsed) throws IOException {
        ByteString signalNameByteString = ByteString.copyFromUtf8(signalName);
        ByteString buildVersionByteString = null;
        if (buildVersion != null) {
            // Hyphens are stripped, so 1.2-beta becomes 1.2beta. The result travels down as
            // signalCode and lands in field 4 of the signal message, or is left out when
            // buildVersion is null.
            buildVersionByteString = ByteString.copyFromUtf8(buildVersion.replace("-", ""));
        }
        // The log bytes are captured before clearLog, and this one reference feeds both the size
        // and the write; null means field 6 is left out.
        ByteString userId = logBuffer.getByteStringForLog();
        if (userId == null) {
            Fabric.getLogger().d("CrashlyticsCore", "No log data to include with this event.");
        }
        logBuffer.clearLog();
        // The whole event body is sized before any of its bytes are written, because the length
        // prefix comes first.
        int sizeOfEvent = sizeOfEvent(timestamp, type, exceptionData, exceptionThread, exceptionStack, threads, threadsStacks, 8, attributes, runningAppProcessInfo, orientation, signalNameByteString, buildVersionByteString, batteryLevel, batteryVelocity, proximityEnabled, ramUsed, diskUsed, userId);
        ep.writeTag(10, 2);
        ep.writeUInt32NoTag(sizeOfEvent);
        ep.writeUInt64(1, timestamp);
        ep.writeBytes(2, ByteString.copyFromUtf8(type));
        writeAppData(ep, exceptionData, exceptionThread, exceptionStack, threads, threadsStacks, 8, signalNameByteString, buildVersionByteString, attributes, runningAppProcessInfo, orientation);
        writeDeviceState(ep, batteryLevel, batteryVelocity, proximityEnabled, orientation, ramUsed, diskUsed);
        writeUserId(ep, userId);
    }

    /**
     * containerFieldNumber is 2 for the top exception in thread data and 6 for each nested cause.
     * The branch on depth must stay identical to the one in sizeOfException, or the prefix will
     * not match the body.
     */
    private static void writeException(CodedOutputStream ep, ExceptionData exceptionData, int depth, int maxChainedExceptions, int containerFieldNumber) throws IOException {
        ep.writeTag(containerFieldNumber, 2);
        ep.writeUInt32NoTag(sizeOfException(exceptionData, depth, maxChainedExceptions));
        ep.writeBytes(1, ByteString.copyFromUtf8(exceptionData.className));
        String str = exceptionData.message;
        if (str != null) {
            ep.writeBytes(3, ByteString.copyFromUtf8(str));
        }
        for (StackTraceElement writeFrame : exceptionData.stackTrace) {
            writeFrame(ep, 4, writeFrame, true);
        }
        ExceptionData cause = exceptionData.cause;
        if (cause != null) {
            if (depth >= maxChainedExceptions) {
                int overflowCount = 0;
                while (cause != null) {
                    cause = cause.cause;
                    overflowCount++;
                }
                // Returning here stops the recursion, so no cause message follows the count.
                ep.writeUInt32(7, overflowCount);
                return;
            }
            writeException(ep, cause, depth + 1, maxChainedExceptions, 6);
        }
    }

    /**
     * Emits thread data tagged 1 inside app data: the crashing thread and then the others at field
     * 1, the exception chain at 2, the fixed placeholder at 3 and the signal at 4.
     */
    private static void writeThreadData(CodedOutputStream ep, ExceptionData exception, Thread exceptionThread, StackTraceElement[] currentStacktrace, Thread[] otherThreads, List<StackTraceElement[]> otherThreadsStacktraces, int frameLimit, ByteString signalName, ByteString signalCode) throws IOException {
        ep.writeTag(1, 2);
        ep.writeUInt32NoTag(sizeOfThreadData(exception, exceptionThread, currentStacktrace, otherThreads, otherThreadsStacktraces, frameLimit, signalName, signalCode));
        writeThread(ep, exceptionThread, currentStacktrace, 4, true);
        for (int i = 0; i < otherThreads.length; i++) {
            writeThread(ep, otherThreads[i], (StackTraceElement[]) otherThreadsStacktraces.get(i), 0, false);
        }
        writeException(ep, exception, 1, frameLimit, 2);
        // The placeholder body is constant, so its length prefix is always 8.
        ep.writeTag(3, 2);
        ep.writeUInt32NoTag(sizeOfPlaceholders());
        ep.writeBytes(1, ZERO);
        ep.writeBytes(2, ZERO);
        ep.writeUInt64(3, 0L);
        // Signal message: two zero longs, the signal name, and the build-version bytes when
        // present.
        ep.writeTag(4, 2);
        ep.writeUInt32NoTag(sizeOfSignal(signalName, signalCode));
        ep.writeUInt64(1, 0L);
        ep.writeUInt64(2, 0L);
        ep.writeBytes(3, signalName);
        if (signalCode != null) {
            ep.writeBytes(4, signalCode);
        }
    }

    private static void writeAppData(CodedOutputStream ep, ExceptionData exception, Thread exceptionThread, StackTraceElement[] exceptionStack, Thread[] threads, List<StackTraceElement[]> threadsStacks, int frameLimit, ByteString signalName, ByteString signalCode, Map<String, String> attributes, RunningAppProcessInfo runningAppProcessInfo, int orientation) throws IOException {
        ep.writeTag(3, 2);
        ep.writeUInt32NoTag(sizeOfAppData(exception, exceptionThread, exceptionStack, threads, threadsStacks, frameLimit, signalName, signalCode, attributes, runningAppProcessInfo, orientation));
        writeThreadData(ep, exception, exceptionThread, exceptionStack, threads, threadsStacks, frameLimit, signalName, signalCode);
        if (attributes != null && !attributes.isEmpty()) {
            writeCustomAttributes(ep, attributes);
        }
        if (runningAppProcessInfo != null) {
            boolean inBackground = true;
            // A foreground process writes false; any other importance writes true.
            if (runningAppProcessInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                inBackground = false;
            }
            ep.writeBool(3, inBackground);
        }
        ep.writeUInt32(4, orientation);
    }

    /**
     * Log bytes go under field 6 of the event, wrapped in a message with one string at field 1; a
     * null id writes nothing.
     */
    private static void writeUserId(CodedOutputStream ep, ByteString id) throws IOException {
        if (id != null) {
            ep.writeTag(6, 2);
            ep.writeUInt32NoTag(sizeOfUserId(id));
            ep.writeBytes(1, id);
        }
    }

    /**
     * Device state is field 5 of the event; orientation is written here as well as in app data.
     */
    private static void writeDeviceState(CodedOutputStream ep, Float batteryLevel, int batteryVelocity, boolean proximityEnabled, int orientation, long ramUsed, long diskUsed) throws IOException {
        ep.writeTag(5, 2);
        ep.writeUInt32NoTag(sizeOfDeviceState(batteryLevel, batteryVelocity, proximityEnabled, orientation, ramUsed, diskUsed));
        if (batteryLevel != null) {
            ep.writeFloat(1, batteryLevel.floatValue());
        }
        ep.writeSInt32(2, batteryVelocity);
        ep.writeBool(3, proximityEnabled);
        ep.writeUInt32(4, orientation);
        ep.writeUInt64(5, ramUsed);
        ep.writeUInt64(6, diskUsed);
    }

    /**
     * Public entry point for the device message tagged 9; each string is converted once, so the
     * same ByteStrings feed both sizing and writing.
     */
    public static void writeDeviceInfo(CodedOutputStream ep, String generator, int arch, String generatorType, int processorCount, long totalRam, long diskSpace, boolean isEmulator, Map<DeviceIdentifierType, String> deviceIdentifiers, int state, String osBuild, String buildId) throws IOException {
        ByteString generatorByteString = ByteString.copyFromUtf8(generator);
        ByteString generatorTypeByteString = toByteStringOrNull(generatorType);
        ByteString osBuildByteString = toByteStringOrNull(osBuild);
        ByteString buildIdByteString = toByteStringOrNull(buildId);
        ep.writeTag(9, 2);
        ep.writeUInt32NoTag(sizeOfDeviceInfo(arch, generatorByteString, generatorTypeByteString, processorCount, totalRam, diskSpace, isEmulator, deviceIdentifiers, state, osBuildByteString, buildIdByteString));
        ep.writeBytes(1, generatorByteString);
        ep.writeEnum(3, arch);
        if (generatorTypeByteString != null) {
            ep.writeBytes(4, generatorTypeByteString);
        }
        ep.writeUInt32(5, processorCount);
        ep.writeUInt64(6, totalRam);
        ep.writeUInt64(7, diskSpace);
        ep.writeBool(10, isEmulator);
        // The identifier map is walked twice, once for the size and once here, so it must not
        // change in between or the prefix will disagree with the bytes.
        if (deviceIdentifiers != null) {
            for (Entry<DeviceIdentifierType, String> identifier : deviceIdentifiers.entrySet()) {
                ep.writeTag(11, 2);
                ep.writeUInt32NoTag(sizeOfDeviceIdentifier((DeviceIdentifierType) identifier.getKey(), (String) identifier.getValue()));
                ep.writeEnum(1, ((DeviceIdentifierType) identifier.getKey()).protobufIndex);
                ep.writeBytes(2, ByteString.copyFromUtf8((String) identifier.getValue()));
            }
        }
        ep.writeUInt32(12, state);
        if (osBuildByteString != null) {
            ep.writeBytes(13, osBuildByteString);
        }
        if (buildIdByteString != null) {
            ep.writeBytes(14, buildIdByteString);
        }
    }

    /**
     * Writes the generator at 1, the session id at 2 and the start time at 3 with no enclosing tag
     * or length, so the fields belong to whatever message the caller's stream holds.
     */
    public static void writeSessionIdentity(CodedOutputStream ep, String sessionId, String generator, long startedAt) throws IOException {
        ep.writeBytes(1, ByteString.copyFromUtf8(generator));
        ep.writeBytes(2, ByteString.copyFromUtf8(sessionId));
        ep.writeUInt64(3, startedAt);
    }

    /**
     * Sizes inline rather than through a sizeOf helper. A null id becomes empty, so field 1 is
     * always written and costs 2 bytes for empty text, while display version and install uuid are
     * optional.
     */
    public static void writeIdentity(CodedOutputStream ep, String id, String displayVersion, String installUuid) throws IOException {
        if (id == null) {
            id = "";
        }
        ByteString idByteString = ByteString.copyFromUtf8(id);
        ByteString displayVersionByteString = toByteStringOrNull(displayVersion);
        ByteString installUuiByteString = toByteStringOrNull(installUuid);
        int size = 0 + CodedOutputStream.computeBytesSize(1, idByteString);
        if (displayVersion != null) {
            size += CodedOutputStream.computeBytesSize(2, displayVersionByteString);
        }
        if (installUuid != null) {
            size += CodedOutputStream.computeBytesSize(3, installUuiByteString);
        }
        ep.writeTag(6, 2);
        ep.writeUInt32NoTag(size);
        ep.writeBytes(1, idByteString);
        if (displayVersion != null) {
            ep.writeBytes(2, displayVersionByteString);
        }
        if (installUuid != null) {
            ep.writeBytes(3, installUuiByteString);
        }
    }

    /**
     * Unlike writeIdentity, only unityVersion is optional here; the version string goes inside its
     * own message at field 5.
     */
    public static void writeApp(CodedOutputStream ep, String id, String version, String displayVersion, String installUuid, String developerToken, int buildId, String unityVersion) throws IOException {
        ByteString idByteString = ByteString.copyFromUtf8(id);
        ByteString versionByteString = ByteString.copyFromUtf8(version);
        ByteString displayVersionByteString = ByteString.copyFromUtf8(displayVersion);
        ByteString installUuiByteString = ByteString.copyFromUtf8(installUuid);
        ByteString developerTokenByteString = ByteString.copyFromUtf8(developerToken);
        ByteString unityVersionByteString = null;
        if (unityVersion != null) {
            unityVersionByteString = ByteString.copyFromUtf8(unityVersion);
        }
        ep.writeTag(7, 2);
        ep.writeUInt32NoTag(sizeOfApp(idByteString, versionByteString, displayVersionByteString, installUuiByteString, developerTokenByteString, buildId, unityVersionByteString));
        ep.writeBytes(1, idByteString);
        ep.writeBytes(2, displayVersionByteString);
        ep.writeBytes(3, installUuiByteString);
        ep.writeTag(5, 2);
        ep.writeUInt32NoTag(sizeOfNameField(versionByteString));
        ep.writeBytes(1, versionByteString);
        ep.writeBytes(6, developerTokenByteString);
        if (unityVersionByteString != null) {
            ep.writeBytes(8, UNITY);
            ep.writeBytes(9, unityVersionByteString);
        }
        ep.writeEnum(10, buildId);
    }

    /**
     * Each thread is its own message at field 1 of thread data, sized before its name, importance
     * and frames are written.
     */
    private static void writeThread(CodedOutputStream ep, Thread thread, StackTraceElement[] stacktrace, int importance, boolean includeDefaultException) throws IOException {
        ep.writeTag(1, 2);
        ep.writeUInt32NoTag(sizeOfThread(thread, stacktrace, importance, includeDefaultException));
        ep.writeBytes(1, ByteString.copyFromUtf8(thread.getName()));
        ep.writeUInt32(2, importance);
        for (StackTraceElement frame : stacktrace) {
            writeFrame(ep, 3, frame, includeDefaultException);
        }
    }

    /**
     * fieldIndex holds 2 and serves both as the length-delimited wire type of each entry's tag and
     * as the value's field number; each entry becomes a message at field 2 of app data.
     */
    private static void writeCustomAttributes(CodedOutputStream ep, Map<String, String> attributes) throws IOException {
        int fieldIndex = 2;
        for (Entry<String, String> entry : attributes.entrySet()) {
            ep.writeTag(2, fieldIndex);
            ep.writeUInt32NoTag(sizeOfCustomAttribute((String) entry.getKey(), (String) entry.getValue()));
            ep.writeBytes(1, ByteString.copyFromUtf8((String) entry.getKey()));
            String str = (String) entry.getValue();
            if (str == null) {
                str = "";
            }
            ep.writeBytes(fieldIndex, ByteString.copyFromUtf8(str));
        }
    }

    /**
     * VERSION.RELEASE and VERSION.CODENAME are read on each call and placed in the OS message
     * tagged 8, along with the rooted flag.
     */
    public static void writeOs(CodedOutputStream ep, boolean isRooted) throws IOException {
        ByteString versionRelease = ByteString.copyFromUtf8(VERSION.RELEASE);
        ByteString versionCodeName = ByteString.copyFromUtf8(VERSION.CODENAME);
        ep.writeTag(8, 2);
        ep.writeUInt32NoTag(sizeOfOs(versionRelease, versionCodeName, isRooted));
        ep.writeEnum(1, 3);
        ep.writeBytes(2, versionRelease);
        ep.writeBytes(3, versionCodeName);
        ep.writeBool(4, isRooted);
    }
}
