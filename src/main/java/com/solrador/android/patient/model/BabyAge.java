package com.solrador.android.patient.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Lactation intake answer: the baby's age. The number is what the intake stores; hrv() is the text shown for it.
 */
@JsonSerialize(using = MySerializer.class)
@JsonDeserialize(using = MyDeserializer.class)
public enum BabyAge implements BaseEnum {
    WEEK_LESS(0, "Less than 1 week"),
    WEEK_1(1, "1 week"),
    WEEK_2(2, "2 weeks"),
    WEEK_3(3, "3 weeks"),
    MONTH_1(4, "1 month"),
    MONTH_2(5, "2 months"),
    MONTH_3(6, "3 months"),
    MONTH_4(7, "4 months"),
    MONTH_5(8, "5 months"),
    MONTH_6(9, "6 months"),
    MONTH_7(10, "7 months"),
    MONTH_8(11, "8 months"),
    MONTH_9(12, "9 months"),
    MONTH_10(13, "10 months"),
    MONTH_11(14, "11 months"),
    MONTH_12(15, "12 months"),
    MONTH_13(16, "More than 12 months");

    private final int value;
    private final String text;

    BabyAge(int value, String text) {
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
    public static BabyAge fromValue(Integer value) {
        for (BabyAge e : values()) {
            if (e.value().equals(value)) return e;
        }
        return null;
    }
}
