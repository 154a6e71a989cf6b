package com.solrador.android.patient.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Kind of message thread: a medical question or a psychology chat.
 */
@JsonSerialize(using = MySerializer.class)
@JsonDeserialize(using = MyDeserializer.class)
public enum QuestionType implements BaseEnum {
    MD(1),
    PSYCH(2);

    private final int value;

    QuestionType(int value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }

    /** Returns null for a value that matches no constant. */
    public static QuestionType fromValue(int value) {
        for (QuestionType e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
