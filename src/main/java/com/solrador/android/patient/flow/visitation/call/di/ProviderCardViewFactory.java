/*
 * Dagger factory that asks CallModule for a new ProviderCardView on each get. The card's details
 * are taken from the module's call at that moment. A null result is rejected by checkNotNull, and
 * b returns the view without its type.
 */
package com.solrador.android.patient.flow.visitation.call.di;

import com.solrador.android.patient.flow.visitation.call.view.ProviderCardView;

public final class ProviderCardViewFactory implements dagger.internal.Factory {
  private final CallModule module;

  public ProviderCardViewFactory(CallModule module) {
    assert module != null;
    this.module = module;
  }

  public ProviderCardView get() {
    return (ProviderCardView) dagger.internal.Preconditions.checkNotNull(
        module.newProviderCardView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public Object b() {
    return get();
  }

  public static dagger.internal.Factory create(CallModule module) {
    return new ProviderCardViewFactory(module);
  }
}
