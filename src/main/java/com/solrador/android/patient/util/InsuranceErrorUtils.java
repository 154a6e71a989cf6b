package com.solrador.android.patient.util;

import com.solrador.android.patient.model.CallSegment;

public final class InsuranceErrorUtils {
    /**
     * A null segment or code returns false. The match is exact and case-sensitive, so "e0006" does not count.
     */
    public static boolean hasKnownInsuranceError(CallSegment _segment) {
        boolean error = false;
        if (_segment != null && _segment.getInsuranceErrorCode()!=null) {
            switch (_segment.getInsuranceErrorCode()) {
                case "E0006":
                case "E0009":
                case "E0010":
                case "E0015":
                case "E0016":
                case "E0017":
                    error = true;
                    break;
            }
        }
        return error;
    }

    /**
     * E0017 is also in the known set checked above.
     */
    public static boolean isErrorE0017(CallSegment _t) {
        return _t != null && _t.getInsuranceErrorCode() != null && _t.getInsuranceErrorCode().equals("E0017");
    }
}
