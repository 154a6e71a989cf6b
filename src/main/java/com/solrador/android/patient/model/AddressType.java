package com.solrador.android.patient.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Kind of a member address.
 */
@JsonSerialize(using = MySerializer.class)
@JsonDeserialize(using = MyDeserializer.class)
public enum AddressType implements BaseEnum {
    MAILING(1),
    BILLING(2);

    private final int value;

    AddressType(int value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }

    /** Returns null for a value that matches no constant. */
    public static AddressType fromValue(int value) {
        for (AddressType e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
