package com.crashlytics.android.core;

/**
 * Keeps the head and tail of the stack trace and drops the middle.
 */
class x implements StackTraceTrimmer {

    private final int a;

    public x(int maxLength) {
        this.a = maxLength;
    }

    @Override
    public StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] stackTrace) {
        if (stackTrace.length > a) {
            // The head gets the extra element when the limit is odd. With a limit of 5 and a
            // length of 12, this keeps elements 0-2 and 10-11.
            final int tailLength =  a / 2;
            final int headLength = a - tailLength;
            final int headStart = 0;
            final int tailStart = stackTrace.length - tailLength;
            int idx = 0;
            StackTraceElement[] newStack = new StackTraceElement[a];
            System.arraycopy(stackTrace, headStart, newStack, idx, headLength);
            System.arraycopy(stackTrace, tailStart, newStack, idx += headLength, tailLength);
            stackTrace = newStack;
        }
        return stackTrace;
    }
}
