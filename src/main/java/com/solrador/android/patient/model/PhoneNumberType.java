package com.solrador.android.patient.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Kind of a member phone number.
 */
@JsonSerialize(using = MySerializer.class)
@JsonDeserialize(using = MyDeserializer.class)
public enum PhoneNumberType implements BaseEnum {
    CELL(1),
    HOME(2),
    WORK(3);

    private final int value;

    PhoneNumberType(int value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }

    /** Returns null for a value that matches no constant. */
    public static PhoneNumberType fromValue(int value) {
        for (PhoneNumberType e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
