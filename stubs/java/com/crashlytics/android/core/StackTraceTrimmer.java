// Stand-in for Crashlytics core's stack-trace trimming strategy (Fabric/Crashlytics is not served):
// the interface that the project's trimmers w and x implement and ExceptionData calls.
package com.crashlytics.android.core;

interface StackTraceTrimmer {
    StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] stackTrace);
}
