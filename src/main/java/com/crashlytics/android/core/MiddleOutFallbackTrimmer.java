/*
 * Shortens a stack trace that is longer than maxLength. It tries each given trimmer in turn and
 * stops as soon as the current result fits. If the result is still too long, a MiddleOutTrimmer
 * built with the same limit cuts it down. Traces that already fit pass through untouched, so the
 * trimmers only run on over-long input.
 */
package com.crashlytics.android.core;

/**
 * Composes any number of {@link StackTraceTrimmer} and then falls back
 * to the {@link MiddleOutTrimmer} if necessary.
 */
class MiddleOutFallbackTrimmer implements StackTraceTrimmer {

    private final int maxLength;
    private final StackTraceTrimmer[] trimmers;
    private final MiddleOutTrimmer middleOut;

    public MiddleOutFallbackTrimmer(int maxLength, final StackTraceTrimmer ... trimmers) {
        this.maxLength = maxLength;
        this.trimmers = trimmers;
        // Sharing maxLength with the fallback means the last step always yields exactly maxLength
        // elements whenever it has to run.
        this.middleOut = new MiddleOutTrimmer(maxLength);
    }

    @Override
    public StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] stackTrace) {
        // A trace at or under the limit is returned as the same array, with no trimmer called.
        if (stackTrace.length > maxLength) {
            StackTraceElement[] truncatedStack = stackTrace;
            for (StackTraceTrimmer trimmer : trimmers) {
                if (truncatedStack.length <= maxLength) {
                    break;
                }
                truncatedStack = trimmer.getTrimmedStackTrace(stackTrace);
            }
            // Reached when the trimmers run out, or none was given, and the trace is still over
            // the limit.
            if (truncatedStack.length > maxLength) {
                truncatedStack = middleOut.getTrimmedStackTrace(truncatedStack);
            }
            stackTrace = truncatedStack;
        }
        return stackTrace;
    }
}
