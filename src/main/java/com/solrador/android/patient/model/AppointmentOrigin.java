/*
 * Maps each place a booking can start to a fixed number from 1 to 10, in declaration order, and
 * back again: value() gives the number and fromValue finds the constant for one.
 */
package com.solrador.android.patient.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Where the member started booking an appointment; stored with setAppointmentOrigin.
 */
@JsonSerialize(using = MySerializer.class)
@JsonDeserialize(using = MyDeserializer.class)
public enum AppointmentOrigin implements BaseEnum {
    PROVIDER_SECTION(1),
    MY_APPOINTMENTS(2),
    FAVORITES(3),
    VISIT_DETAILS(4),
    CONVERTED_FROM_WAITING_ROOM_REQUIRED(5),
    CONVERTED_FROM_ON_DEMAND_INTAKE_REQUIRED(6),
    CONVERTED_FROM_ON_DEMAND_INTAKE_OPTIONAL(7),
    CONVERTED_FROM_ON_DEMAND_INTAKE_OVERNIGHT_COVERAGE(8),
    CONVERTED_FROM_ON_DEMAND_INTAKE_NO_DOCTORS_AVAILABLE(9),
    CONVERTED_FROM_WAITING_ROOM_OPTIONAL(10);

    /**
     * Fixed per constant; value() hands it out as an Integer.
     */
    private final int value;

    AppointmentOrigin(int value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }

    /** Returns null for a value that matches no constant. */
    public static AppointmentOrigin fromValue(int value) {
        // Linear scan over the ten constants; 0, 11 or any number outside 1 to 10 falls through to
        // null, so callers must check for null.
        for (AppointmentOrigin e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
