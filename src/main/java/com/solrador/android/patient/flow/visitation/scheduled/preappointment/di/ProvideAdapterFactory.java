/*
 * Dagger factory that builds a ShuffledPagerAdapter. On every get() it takes a LayoutInflater from
 * its provider and passes it to the module's provideAdapter.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment.di;

import android.view.LayoutInflater;

import com.solrador.android.patient.adapter.ShuffledPagerAdapter;

public final class ProvideAdapterFactory implements dagger.internal.Factory<ShuffledPagerAdapter> {
  private final PreAppointmentModule module;
  private final javax.inject.Provider<LayoutInflater> inflaterProvider;
  
  public ProvideAdapterFactory(PreAppointmentModule module, javax.inject.Provider<LayoutInflater> inflaterProvider) {
    // These assert checks are skipped unless assertions are enabled, so null arguments can
    // otherwise be stored here.
    assert module != null;
    this.module = module;
    assert inflaterProvider != null;
    this.inflaterProvider = inflaterProvider;
  }
  
  public static dagger.internal.Factory<ShuffledPagerAdapter> create(PreAppointmentModule module, javax.inject.Provider<LayoutInflater> inflaterProvider) {  
    return new ProvideAdapterFactory(module, inflaterProvider);
  }


  @Override
  public ShuffledPagerAdapter get() {  
      // Nothing is cached: each get() takes a fresh inflater and builds a new adapter. A null
      // result throws NullPointerException with the given message.
      return dagger.internal.Preconditions.checkNotNull(
          module.provideAdapter(inflaterProvider.get()),
          "Cannot return null from a non-@Nullable @Provides method");
  }
}
