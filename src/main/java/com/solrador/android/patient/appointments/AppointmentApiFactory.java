/*
 * Supplies a PublishHolder to the dependency graph. On each get() it pulls an RpcClient from its
 * provider and passes it to AppointmentModule.provideAppointmentApi; nothing is cached, so each
 * call builds a new holder.
 */
package com.solrador.android.patient.appointments;

import com.solrador.android.patient.api.RpcClient;
import com.solrador.android.patient.appointments.api.PublishHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppointmentApiFactory implements Factory<PublishHolder> {
  private final AppointmentModule module;

  private final Provider rpcClientProvider;

  /**
   * The asserts only run when the JVM has assertions enabled; otherwise null arguments are stored
   * here and fail later in get().
   */
  public AppointmentApiFactory(AppointmentModule module, Provider rpcClientProvider) {
    assert module != null;
    this.module = module;
    assert rpcClientProvider != null;
    this.rpcClientProvider = rpcClientProvider;
  }

  @Override
  public PublishHolder get() {
    // checkNotNull throws a NullPointerException carrying this message if the module returns null.
    return Preconditions.checkNotNull(
        module.provideAppointmentApi((RpcClient) rpcClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PublishHolder> create(
      AppointmentModule module, Provider rpcClientProvider) {
    return new AppointmentApiFactory(module, rpcClientProvider);
  }
}
