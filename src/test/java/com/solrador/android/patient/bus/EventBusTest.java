package com.solrador.android.patient.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.reactivex.observers.TestObserver;

import org.junit.Test;

public class EventBusTest {
    /** post reports whether anyone observed the value's class, so the push service can fall back. */
    @Test public void postIsHandledOnlyWhileObserved() {
        EventBus bus = new EventBus();
        assertFalse(bus.post("ring"));

        TestObserver<Event> observer = bus.observe(String.class).test();
        assertFalse(bus.post(42));
        assertTrue(bus.post("ring"));
        assertEquals("ring", observer.values().get(0).getValue());

        observer.dispose();
        assertFalse(bus.post("ring"));
    }
}
