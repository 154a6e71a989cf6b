package com.solrador.android.patient.model;

/**
 * Whether the member's practice belongs to the multicare organization, as the server's practice
 * string.
 */
public enum MulticarePractice {
    YES("yes"),
    NO("no");

    private final String value;

    MulticarePractice(String value) {
        this.value = value;
    }

    /** Returns null for null or a string that matches no constant. */
    public static MulticarePractice fromValue(String value) {
        for (MulticarePractice e : values()) {
            if (e.value.equalsIgnoreCase(value)) return e;
        }
        return null;
    }
}
