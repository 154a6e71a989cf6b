/*
 * Shrinks an over-long trace to exactly maxLength elements by copying a leading block and a
 * trailing block into a new array. Shorter traces are returned as given.
 */
package com.crashlytics.android.core;

/**
 * Keeps the head and tail of the stack trace and drops the middle.
 */
class MiddleOutTrimmer implements StackTraceTrimmer {

    private final int maxLength;

    public MiddleOutTrimmer(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] stackTrace) {
        if (stackTrace.length > maxLength) {
            // With maxLength 5 and a length of 8, the tail is 2 and the head is 3, so tailStart is
            // 6. Indices 0 to 2 and 6 to 7 survive, and an odd limit gives the head the extra
            // slot.
            final int tailLength =  maxLength / 2;
            final int headLength = maxLength - tailLength;
            final int headStart = 0;
            final int tailStart = stackTrace.length - tailLength;
            int idx = 0;
            StackTraceElement[] newStack = new StackTraceElement[maxLength];
            System.arraycopy(stackTrace, headStart, newStack, idx, headLength);
            System.arraycopy(stackTrace, tailStart, newStack, idx += headLength, tailLength);
            stackTrace = newStack;
        }
        return stackTrace;
    }
}
