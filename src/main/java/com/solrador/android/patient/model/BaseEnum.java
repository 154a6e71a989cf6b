package com.solrador.android.patient.model;

/**
 * Contract for enums exposing an underlying value, typed as Object.
 */
public interface BaseEnum {
    abstract public Object value();
}
