package com.solrador.android.patient.bus;

/**
 * One value posted on the EventBus.
 */
public class Event {
    private final Object value;

    public Event(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
