package com.solrador.android.patient.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Pharmacy kind used to filter a pharmacy search.
 */
@JsonSerialize(using = MySerializer.class)
@JsonDeserialize(using = MyDeserializer.class)
public enum PharmacyType implements BaseEnum {
    RETAIL(1),
    MAIL_ORDER(2),
    LONG_TERM_CARE(3),
    SPECIALTY(4);

    private final int value;

    PharmacyType(int value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }

    /** Returns null for a value that matches no constant. */
    public static PharmacyType fromValue(int value) {
        for (PharmacyType e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
