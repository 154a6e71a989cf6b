/*
 * Injection factory for VideoClientAssigner: each get() fetches the RPC client from its provider
 * and asks AppModule.provideApiClientService to wrap it, so every call yields a new assigner.
 */
package com.solrador.android.patient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.solrador.android.patient.api.RpcClient;
import com.solrador.android.patient.appointments.api.VideoClientAssigner;

public final class AuthServiceFactory implements Factory {
    private final Provider clientProvider;
    private final AppModule module;

    public AuthServiceFactory(AppModule module, Provider clientProvider) {
        assert module != null;
        this.module = module;
        assert clientProvider != null;
        this.clientProvider = clientProvider;
    }

    public static Factory create(AppModule module, Provider clientProvider) {
        return new AuthServiceFactory(module, clientProvider);
    }

    public Object get() {
        return provideAuthService();
    }

    /**
     * A null from the module makes checkNotNull throw with the message shown, instead of handing
     * null to the caller.
     */
    public VideoClientAssigner provideAuthService() {
        return (VideoClientAssigner) Preconditions.checkNotNull(this.module.provideApiClientService((RpcClient) this.clientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
