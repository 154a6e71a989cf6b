package com.solrador.android.patient.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Lactation intake answer: how many children were breastfed before. The number is what the intake stores; hrv() is the text shown for it.
 */
@JsonSerialize(using = MySerializer.class)
@JsonDeserialize(using = MyDeserializer.class)
public enum FedChildren implements BaseEnum {
    CHILD_0(0, "None"),
    CHILD_1(1, "1 child"),
    CHILD_2(2, "2 children"),
    CHILD_3(3, "3 or more children");

    private final int value;
    private final String text;

    FedChildren(int value, String text) {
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
    public static FedChildren fromValue(Integer value) {
        for (FedChildren e : values()) {
            if (e.value().equals(value)) return e;
        }
        return null;
    }
}
