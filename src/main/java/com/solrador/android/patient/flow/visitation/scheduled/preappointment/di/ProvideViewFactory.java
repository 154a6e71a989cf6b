/*
 * Dagger factory that produces a WaitingRoomView. On each get() it passes an adapter from its
 * provider to the module's provideWaitingRoomView.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment.di;

import com.solrador.android.patient.adapter.ShuffledPagerAdapter;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.card.WaitingRoomView;

public final class ProvideViewFactory implements dagger.internal.Factory<WaitingRoomView> {
  private final PreAppointmentModule module;
  private final javax.inject.Provider<ShuffledPagerAdapter> adapterProvider;
  
  public ProvideViewFactory(PreAppointmentModule module, javax.inject.Provider<ShuffledPagerAdapter> adapterProvider) {
    // These asserts are only checked when assertions are enabled. Otherwise null values are
    // accepted and fail later, when get() uses them.
    assert module != null;
    this.module = module;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
  }
  
  public static dagger.internal.Factory<WaitingRoomView> create(PreAppointmentModule module, javax.inject.Provider<ShuffledPagerAdapter> adapterProvider) {  
    return new ProvideViewFactory(module, adapterProvider);
  }


  @Override
  public WaitingRoomView get() {  
      // adapterProvider.get() runs on every call, so each new waiting-room view receives whatever
      // adapter that provider gives at that moment. A null view throws NullPointerException.
      return dagger.internal.Preconditions.checkNotNull(
          module.provideWaitingRoomView(adapterProvider.get()),
          "Cannot return null from a non-@Nullable @Provides method");
  }
}
