/*
 * Dagger factory that returns the EventBus held by EventBusHolder. The holder creates its bus
 * once, so every get on one holder yields the same instance, and a null would throw.
 */
package com.solrador.android.patient.bus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Yields the holder's EventBus.
 */
public final class EventBusProvider implements Factory<EventBus> {
    private final EventBusHolder module;

    public EventBusProvider(EventBusHolder module) {
        this.module = module;
    }

    public static Factory<EventBus> create(EventBusHolder module) {
        return new EventBusProvider(module);
    }

    @Override
    public EventBus get() {
        return Preconditions.checkNotNull(module.provideEventBus(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
