/*
 * Dagger factory that asks CallModule for a new CallInfoView on each get. A null result makes
 * dagger's checkNotNull throw a NullPointerException with the quoted message. The b method returns
 * the same view without its type.
 */
package com.solrador.android.patient.flow.visitation.call.di;

import com.solrador.android.patient.flow.visitation.call.view.CallInfoView;

public final class CallInfoViewFactory implements dagger.internal.Factory {
  private final CallModule module;

  public CallInfoViewFactory(CallModule module) {
    assert module != null;
    this.module = module;
  }

  public CallInfoView get() {
    return (CallInfoView) dagger.internal.Preconditions.checkNotNull(
        module.newCallInfoView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Delegates to get, so each call also builds a new view.
   */
  public Object b() {
    return get();
  }

  public static dagger.internal.Factory create(CallModule module) {
    return new CallInfoViewFactory(module);
  }
}
