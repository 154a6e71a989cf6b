// Stand-in for Crashlytics core's stack-trace trimming strategy (Fabric/Crashlytics is not served):
// the interface that the project's trimmers MiddleOutFallbackTrimmer and MiddleOutTrimmer implement and ExceptionData calls.
package com.crashlytics.android.core;

interface StackTraceTrimmer {
    StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] stackTrace);
}
