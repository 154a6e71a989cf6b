package com.crashlytics.android.core;

/**
 * Composes any number of {@link StackTraceTrimmer} and then falls back
 * to the {@link x} if necessary.
 */
class w implements StackTraceTrimmer {

    private final int a;
    private final StackTraceTrimmer[] b;
    private final x c;

    public w(int maxLength, final StackTraceTrimmer ... trimmers) {
        this.a = maxLength;
        this.b = trimmers;
        this.c = new x(maxLength);
    }

    @Override
    public StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] stackTrace) {
        // Traces already within the limit are returned unchanged, as the same array.
        if (stackTrace.length > a) {
            StackTraceElement[] truncatedStack = stackTrace;
            for (StackTraceTrimmer trimmer : b) {
                // Stops trying further trimmers as soon as the current result fits within the
                // limit.
                if (truncatedStack.length <= a) {
                    break;
                }
                truncatedStack = trimmer.getTrimmedStackTrace(stackTrace);
            }
            // The head-and-tail fallback guarantees the returned trace never exceeds the limit.
            if (truncatedStack.length > a) {
                truncatedStack = c.getTrimmedStackTrace(truncatedStack);
            }
            stackTrace = truncatedStack;
        }
        return stackTrace;
    }
}
