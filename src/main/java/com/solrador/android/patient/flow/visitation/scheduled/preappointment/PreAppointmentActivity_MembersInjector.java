/*
 * Dagger members injector that fills a PreAppointmentActivity's fields from seven providers. The
 * constructor and create only store the providers. injectMembers then takes values right away for
 * vibrator, call manager, event bus and call service, and wraps the three view providers in Lazy
 * holders. The activity fields are assigned directly, so they must not be private.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment;

import android.os.Vibrator;

import com.solrador.android.patient.bus.EventBus;
import com.solrador.android.patient.appointments.AppointmentRepository;
import com.solrador.android.patient.appointments.api.VideoClientAssigner;

public final class PreAppointmentActivity_MembersInjector implements dagger.MembersInjector<PreAppointmentActivity> {
  private final javax.inject.Provider<Vibrator> vibratorProvider;
  private final javax.inject.Provider<AppointmentRepository> callManagerProvider;
  private final javax.inject.Provider<EventBus> eventBusProvider;
  /**
   * These three view providers are raw types, so no element type is checked for them at compile
   * time.
   */
  private final javax.inject.Provider defaultViewProvider;
  private final javax.inject.Provider pendingViewProvider;
  private final javax.inject.Provider waitingRoomViewProvider;
  private final javax.inject.Provider<VideoClientAssigner> callServiceProvider;
  
  public PreAppointmentActivity_MembersInjector(javax.inject.Provider<Vibrator> vibratorProvider, javax.inject.Provider<AppointmentRepository> callManagerProvider, javax.inject.Provider<EventBus> eventBusProvider, javax.inject.Provider defaultViewProvider, javax.inject.Provider pendingViewProvider, javax.inject.Provider waitingRoomViewProvider, javax.inject.Provider<VideoClientAssigner> callServiceProvider) {
    // Java assert runs only when assertions are enabled. Otherwise a null provider is stored
    // without complaint and the failure shows up later, in injectMembers.
    assert vibratorProvider != null;
    this.vibratorProvider = vibratorProvider;
    assert callManagerProvider != null;
    this.callManagerProvider = callManagerProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert defaultViewProvider != null;
    this.defaultViewProvider = defaultViewProvider;
    assert pendingViewProvider != null;
    this.pendingViewProvider = pendingViewProvider;
    assert waitingRoomViewProvider != null;
    this.waitingRoomViewProvider = waitingRoomViewProvider;
    assert callServiceProvider != null;
    this.callServiceProvider = callServiceProvider;
  }
  
  public static dagger.MembersInjector<PreAppointmentActivity> create(javax.inject.Provider<Vibrator> vibratorProvider, javax.inject.Provider<AppointmentRepository> callManagerProvider, javax.inject.Provider<EventBus> eventBusProvider, javax.inject.Provider defaultViewProvider, javax.inject.Provider pendingViewProvider, javax.inject.Provider waitingRoomViewProvider, javax.inject.Provider<VideoClientAssigner> callServiceProvider) {  
      return new PreAppointmentActivity_MembersInjector(vibratorProvider, callManagerProvider, eventBusProvider, defaultViewProvider, pendingViewProvider, waitingRoomViewProvider, callServiceProvider);
  }

  @Override
  public void injectMembers(PreAppointmentActivity instance) {
    // This fails early with a clear message, instead of at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() runs once per injection, so injecting the same activity again overwrites these
    // fields with whatever the providers return then.
    instance.vibrator = vibratorProvider.get();
    instance.callManager = callManagerProvider.get();
    instance.eventBus = eventBusProvider.get();
    // These three view fields are not filled by get(); the whole provider is passed to
    // DoubleCheck.lazy and its result stored.
    instance.defaultView = dagger.internal.DoubleCheck.lazy(defaultViewProvider);
    // DoubleCheck.lazy returns a Lazy that calls the provider's get() only on its own first get()
    // and then caches the value. So no view is built during injection, and each one is built at
    // most once per Lazy.
    instance.pendingView = dagger.internal.DoubleCheck.lazy(pendingViewProvider);
    instance.waitingRoomView = dagger.internal.DoubleCheck.lazy(waitingRoomViewProvider);
    instance.callService = callServiceProvider.get();
  }
}
