/*
 * Maps each reason the member cannot be served now to a fixed number from 1 to 12 and back;
 * value() gives the number and fromValue the constant.
 */
package com.solrador.android.patient.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Why the server cannot serve the member now (member_unserviceable_codes).
 */
@JsonSerialize(using = MySerializer.class)
@JsonDeserialize(using = MyDeserializer.class)
public enum MemberUnserviceableCode implements BaseEnum {
    PENDING_APPOINTMENT(1),
    ACTIVE_PSYCH_APPOINTMENT(2),
    ACTIVE_LC_APPOINTMENT(3),
    ACTIVE_PSYCH_CALL(4),
    ACTIVE_LC_CALL(5),
    UNFINISHED_CALL(6),
    UNFINISHED_MATCH(7),
    NO_TOS(8),
    NO_POST_CALL_SURVEY(9),
    BASIC_INFO_MISSING(10),
    EXPIRED_CREDIT_CARD(11),
    NO_CREDIT_CARD(12);

    private final int value;

    MemberUnserviceableCode(int value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }

    /** Returns null for a value that matches no constant. */
    public static MemberUnserviceableCode fromValue(int value) {
        // Scans the twelve constants; 0, negatives and anything above 12 return null rather than
        // throwing, so callers must handle null.
        for (MemberUnserviceableCode e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
