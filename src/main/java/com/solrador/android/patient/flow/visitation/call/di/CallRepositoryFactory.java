package com.solrador.android.patient.flow.visitation.call.di;

import com.solrador.android.patient.api.RpcClient;
import com.solrador.android.patient.flow.visitation.call.repository.CallRepository;

/**
 * Provides the module's cached CallRepository and fetches the RpcClient from the given provider on
 * each get.
 */
public final class CallRepositoryFactory implements a.a.b_2 {
  private final CallModule module;

  private final b.a.a_2 provider;

  public CallRepositoryFactory(CallModule module, b.a.a_2 provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  /**
   * Only the first client fetched is used, because the module keeps the first repository it
   * builds.
   */
  public CallRepository get() {
    return (CallRepository) a.a.c.a(
        module.getRepository((RpcClient) provider.b()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public Object b() {
    return get();
  }

  public static a.a.b_2 create(
      CallModule module, b.a.a_2 provider) {
    return new CallRepositoryFactory(module, provider);
  }
}
