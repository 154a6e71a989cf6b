package com.solrador.android.patient.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Provider kind of a visit, as the server's provider_type number.
 */
@JsonSerialize(using = MySerializer.class)
@JsonDeserialize(using = MyDeserializer.class)
public enum CallType implements BaseEnum {
    MD(1, "Doctor"),
    PSYCH(2, "Psychologist"),
    PSYCHIATRIST(3, "Psychiatrist"),
    LC(4, "Lactation");

    private final int value;
    private final String description;

    CallType(int value, String description) {
        this.value = value;
        this.description = description;
    }

    /** The provider kind as analytics names it. */
    public String getDescription() {
        return description;
    }

    public Integer value() {
        return value;
    }

    /** Returns null for a value that matches no constant. */
    public static CallType fromValue(int value) {
        for (CallType e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }

    /**
     * Maps the server's call class name (MemberDocument.call_type) to a type; null when unknown.
     */
    public static CallType fromServerClassName(String className) {
        if ("Call".equals(className)) return MD;
        if ("PsychCall".equals(className)) return PSYCH;
        if ("PsychiatristCall".equals(className)) return PSYCHIATRIST;
        if ("LcCall".equals(className)) return LC;
        return null;
    }
}
