package com.solrador.android.patient.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * When the symptoms (or a medication) started. The string is what the intake stores; hrv() is the
 * text shown for it.
 */
@JsonSerialize(using = MySerializer.class)
@JsonDeserialize(using = MyDeserializer.class)
public enum StartedWhen implements BaseEnum {
    TODAY("today", "Today"),
    YESTERDAY("yesterday", "Yesterday"),
    WEEK("week", "Within the last week"),
    MONTH("month", "Within the last month"),
    YEAR("year", "Within the last year"),
    OVER_YEAR("over_year", "More than a year ago");

    private final String value;
    private final String text;

    StartedWhen(String value, String text) {
        this.value = value;
        this.text = text;
    }

    public String value() {
        return value;
    }

    public String hrv() {
        return text;
    }

    /** Returns null for null or a value that matches no constant. */
    public static StartedWhen fromValue(String value) {
        for (StartedWhen e : values()) {
            if (e.value.equals(value)) return e;
        }
        return null;
    }
}
