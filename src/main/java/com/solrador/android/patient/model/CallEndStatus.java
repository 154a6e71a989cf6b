/*
 * Maps each way a call can end to a fixed number from 0 to 8 and back, with 0 held by NOT_ENDED.
 */
package com.solrador.android.patient.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * How a call ended, as the server's end_status number.
 */
@JsonSerialize(using = MySerializer.class)
@JsonDeserialize(using = MyDeserializer.class)
public enum CallEndStatus implements BaseEnum {
    NOT_ENDED(0),
    NORMAL(1),
    ABORT(2),
    CONNECT_FAILED(3),
    MEMBER_CANCELLED(4),
    RECONNECT_CANCELLED(5),
    PROVIDER_MISSED_APPOINTMENT(6),
    SERVER_APPOINTMENT_CANCELLATION(7),
    CONVERTED_TO_APPOINTMENT(8);

    private final int value;

    CallEndStatus(int value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }

    /** Returns null for a value that matches no constant. */
    public static CallEndStatus fromValue(int value) {
        // Scans the nine constants in order; 0 yields NOT_ENDED rather than null, so null means
        // only a number outside 0 to 8.
        for (CallEndStatus e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
