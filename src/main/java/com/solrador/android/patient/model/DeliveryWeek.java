package com.solrador.android.patient.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Lactation intake answer: the pregnancy week of delivery. The number is what the intake stores; hrv() is the text shown for it.
 */
@JsonSerialize(using = MySerializer.class)
@JsonDeserialize(using = MyDeserializer.class)
public enum DeliveryWeek implements BaseEnum {
    WEEK_21(21, "21 to 33 weeks"),
    WEEK_34(34, "34 to 37 weeks"),
    WEEK_38(38, "38 to 39 weeks"),
    WEEK_40(40, "40 weeks or more");

    private final int value;
    private final String text;

    DeliveryWeek(int value, String text) {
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
    public static DeliveryWeek fromValue(Integer value) {
        for (DeliveryWeek e : values()) {
            if (e.value().equals(value)) return e;
        }
        return null;
    }
}
