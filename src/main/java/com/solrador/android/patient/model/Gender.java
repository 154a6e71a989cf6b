package com.solrador.android.patient.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * A person's gender. The string is what the server and the preferences hold; the int is the
 * position on the gender toggle (0 male, 1 female).
 */
@JsonSerialize(using = MySerializer.class)
@JsonDeserialize(using = MyDeserializer.class)
public enum Gender implements BaseEnum {
    MALE("M"),
    FEMALE("F");

    private final String value;

    Gender(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** Returns null for null or a string that matches no constant. */
    public static Gender fromValue(String value) {
        for (Gender e : values()) {
            if (e.value.equalsIgnoreCase(value)) return e;
        }
        return null;
    }

    /** Toggle position to gender; null when nothing is selected (a negative position). */
    public static Gender getGenderFromInt(int position) {
        return position >= 0 && position < values().length ? values()[position] : null;
    }

    public static int getIntFromGender(Gender gender) {
        return gender.ordinal();
    }
}
