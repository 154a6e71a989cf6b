/*
 * Dagger factory that gets an RpcClient from the provider and passes it to
 * CallModule.getRepository. The module caches its repository, so repeated get calls return one
 * instance. The provider is still queried every time. A null repository makes checkNotNull throw.
 */
package com.solrador.android.patient.flow.visitation.call.di;

import com.solrador.android.patient.api.RpcClient;
import com.solrador.android.patient.flow.visitation.call.repository.CallRepository;

public final class CallRepositoryFactory implements dagger.internal.Factory {
  private final CallModule module;

  /**
   * Supplies the RpcClient; get casts its untyped result.
   */
  private final javax.inject.Provider provider;

  public CallRepositoryFactory(CallModule module, javax.inject.Provider provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  public CallRepository get() {
    return (CallRepository) dagger.internal.Preconditions.checkNotNull(
        module.getRepository((RpcClient) provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public Object b() {
    return get();
  }

  public static dagger.internal.Factory create(
      CallModule module, javax.inject.Provider provider) {
    return new CallRepositoryFactory(module, provider);
  }
}
