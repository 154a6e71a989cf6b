package com.solrador.android.patient.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Lactation intake answer: how long the member has breastfed. The number is what the intake stores; hrv() is the text shown for it.
 */
@JsonSerialize(using = MySerializer.class)
@JsonDeserialize(using = MyDeserializer.class)
public enum Breastfeeding implements BaseEnum {
    DAYS(0, "Days"),
    WEEKS(1, "Weeks"),
    MONTHS(2, "1 to 3 months"),
    MONTHS_3(3, "3 to 6 months"),
    MONTHS_6(4, "More than 6 months");

    private final int value;
    private final String text;

    Breastfeeding(int value, String text) {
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
    public static Breastfeeding fromValue(Integer value) {
        for (Breastfeeding e : values()) {
            if (e.value().equals(value)) return e;
        }
        return null;
    }
}
