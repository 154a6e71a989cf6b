/*
 * Captures a Throwable as an immutable snapshot: its localized message, class name and a stack
 * trimmed by the given trimmer. It recurses through getCause to build a linked chain that ends in
 * null.
 */
package com.crashlytics.android.core;

class ExceptionData {
    public final ExceptionData cause;
    public final String className;
    public final String message;
    public final StackTraceElement[] stackTrace;

    public ExceptionData(Throwable ex, StackTraceTrimmer stackTraceTrimmer) {
        this.message = ex.getLocalizedMessage();
        this.className = ex.getClass().getName();
        this.stackTrace = stackTraceTrimmer.getTrimmedStackTrace(ex.getStackTrace());
        Throwable cause = ex.getCause();
        this.cause = cause != null ? new ExceptionData(cause, stackTraceTrimmer) : null;
    }
}
