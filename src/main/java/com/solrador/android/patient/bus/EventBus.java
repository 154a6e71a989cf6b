package com.solrador.android.patient.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands values from a poster (e.g. the push service) to the screens observing their class.
 */
public class EventBus {
    private final Subject<Event> events = PublishSubject.<Event>create().toSerialized();
    private final Map<Class, AtomicInteger> observers = new ConcurrentHashMap<>();

    /**
     * Delivers the value to the current observers of its class. Returns false, delivering
     * nothing, when no one observes that class.
     */
    public boolean post(Object value) {
        if (observerCount(value.getClass()).get() == 0) {
            return false;
        }
        events.onNext(new Event(value));
        return true;
    }

    /**
     * Events whose value is of the given class, posted while subscribed.
     */
    public Observable<Event> observe(final Class type) {
        final AtomicInteger count = observerCount(type);
        return events.filter(event -> type.isInstance(event.getValue()))
                .doOnSubscribe(disposable -> count.incrementAndGet())
                .doFinally(count::decrementAndGet);
    }

    private AtomicInteger observerCount(Class type) {
        AtomicInteger count = observers.get(type);
        if (count == null) {
            observers.putIfAbsent(type, new AtomicInteger());
            count = observers.get(type);
        }
        return count;
    }
}
