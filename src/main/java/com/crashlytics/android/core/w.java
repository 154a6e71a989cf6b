package com.crashlytics.android.core;

/**
 * Composes any number of {@link ah} and then falls back
 * to the {@link x} if necessary.
 */
class w implements ah {

    private final int a;
    private final ah[] b;
    private final x c;

    public w(int maxLength, final ah ... trimmers) {
        this.a = maxLength;
        this.b = trimmers;
        this.c = new x(maxLength);
    }

    @Override
    public StackTraceElement[] a(StackTraceElement[] stackTrace) {
        // Traces already within the limit are returned unchanged, as the same array.
        if (stackTrace.length > a) {
            StackTraceElement[] truncatedStack = stackTrace;
            for (ah trimmer : b) {
                // Stops trying further trimmers as soon as the current result fits within the
                // limit.
                if (truncatedStack.length <= a) {
                    break;
                }
                truncatedStack = trimmer.a(stackTrace);
            }
            // The head-and-tail fallback guarantees the returned trace never exceeds the limit.
            if (truncatedStack.length > a) {
                truncatedStack = c.a(truncatedStack);
            }
            stackTrace = truncatedStack;
        }
        return stackTrace;
    }
}
