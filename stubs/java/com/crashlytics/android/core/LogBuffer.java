// Stand-in for Crashlytics core's session log store (Fabric/Crashlytics is not served): the log that
// ReportProtobufEncoder.writeEvent attaches to an event and then clears.
package com.crashlytics.android.core;

import com.google.protobuf.ByteString;

interface LogBuffer {
    /** The log's bytes, or null when nothing was logged. */
    ByteString getByteStringForLog();

    void clearLog();
}
