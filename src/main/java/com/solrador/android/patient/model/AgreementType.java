package com.solrador.android.patient.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * The agreement a member views or accepts.
 */
@JsonSerialize(using = MySerializer.class)
@JsonDeserialize(using = MyDeserializer.class)
public enum AgreementType implements BaseEnum {
    TERMS(1),
    EDUCATION(2),
    HEALTH(3),
    HIPPA(4),
    SITE_POLICY(5),
    FREE_VISIT(6);

    private final int value;

    AgreementType(int value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }

    /** Returns null for a value that matches no constant. */
    public static AgreementType fromValue(int value) {
        for (AgreementType e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
