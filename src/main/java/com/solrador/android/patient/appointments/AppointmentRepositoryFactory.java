/*
 * Supplies AppointmentRepository instances to the dependency graph. Each get() pulls a
 * PublishHolder and an RpcClient from their providers and passes them to
 * AppointmentModule.provideAppointmentRepository, so every call yields a new repository with its
 * own empty cache.
 */
package com.solrador.android.patient.appointments;

import com.solrador.android.patient.api.RpcClient;
import com.solrador.android.patient.appointments.api.PublishHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppointmentRepositoryFactory implements Factory<AppointmentRepository> {
  private final AppointmentModule module;

  private final Provider apiProvider;

  private final Provider rpcClientProvider;

  /**
   * The asserts run only with JVM assertions enabled; without them, null providers are accepted
   * here.
   */
  public AppointmentRepositoryFactory(AppointmentModule module, Provider apiProvider,
      Provider rpcClientProvider) {
    assert module != null;
    this.module = module;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert rpcClientProvider != null;
    this.rpcClientProvider = rpcClientProvider;
  }

  @Override
  public AppointmentRepository get() {
    // The casts rely on the providers yielding these types. checkNotNull throws a
    // NullPointerException with the message below if the module returns null.
    return Preconditions.checkNotNull(
        module.provideAppointmentRepository(
            (PublishHolder) apiProvider.get(), (RpcClient) rpcClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppointmentRepository> create(AppointmentModule module,
      Provider apiProvider, Provider rpcClientProvider) {
    return new AppointmentRepositoryFactory(module, apiProvider, rpcClientProvider);
  }
}
