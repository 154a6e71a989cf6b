package com.solrador.android.patient.bus;

/**
 * Dagger module holding the app's one EventBus, so every component built with this holder
 * shares it.
 */
public class EventBusHolder {
    private final EventBus eventBus = new EventBus();

    public EventBus provideEventBus() {
        return eventBus;
    }
}
