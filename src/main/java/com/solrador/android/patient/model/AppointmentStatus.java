package com.solrador.android.patient.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * State of a scheduled appointment, as the server's appointment_status number.
 */
@JsonSerialize(using = MySerializer.class)
@JsonDeserialize(using = MyDeserializer.class)
public enum AppointmentStatus implements BaseEnum {
    SCHEDULED(0),
    PENDING(1),
    RINGING(2),
    ACCEPTED(3),
    MISSED(4);

    private final int value;

    AppointmentStatus(int value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }

    /** Returns null for a value that matches no constant. */
    public static AppointmentStatus fromValue(int value) {
        for (AppointmentStatus e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
