/*
 * Orders call segments by ascending segment length through one shared stateless instance from
 * getInstance. Both arguments are cast to CallSegment, so any other type throws
 * ClassCastException. The psych provider type screen uses it to sort psychologist segments before
 * listing them.
 */
package com.solrador.android.patient.flow.shared.provider;

import com.solrador.android.patient.model.CallSegment;

import java.util.Comparator;

final class CallSegmentComparator implements Comparator {

    private static final CallSegmentComparator INSTANCE;

    static {
        INSTANCE = new CallSegmentComparator();
    }

    private CallSegmentComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        int result;
        CallSegment lhsSegment = (CallSegment) lhs;
        CallSegment rhsSegment = (CallSegment) rhs;

        // Equal lengths return 0, so Collections.sort, which is stable, keeps such segments in
        // their input order; lengths 1800 against 3600 give -1.
        if (lhsSegment.getSegment_length() == rhsSegment.getSegment_length()) {
            result = 0;
        } else if (lhsSegment.getSegment_length() > rhsSegment.getSegment_length()) {
            result = 1;
        } else {
            result = -1;
        }

        return result;
    }
}
