package com.solrador.android.patient.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Lactation intake answer: how the member pumps. The number is what the intake stores; hrv() is the text shown for it.
 */
@JsonSerialize(using = MySerializer.class)
@JsonDeserialize(using = MyDeserializer.class)
public enum Pumping implements BaseEnum {
    MANUAL(0, "Manual pump"),
    ELEC(1, "Single electric pump"),
    ELEC2(2, "Double electric pump"),
    NOT(3, "Not pumping"),
    NOT_TRIED(4, "Never tried");

    private final int value;
    private final String text;

    Pumping(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public Integer value() {
        return value;
    }

    public String hrv() {
        return text;
    }

    /** Returns null for null or a value that matches no constant. */
    public static Pumping fromValue(Integer value) {
        for (Pumping e : values()) {
            if (e.value().equals(value)) return e;
        }
        return null;
    }
}
