package com.solrador.android.patient.di;

import a.a.b_2;
import a.a.c;
import b.a.a_2;
import com.solrador.android.patient.api.RpcClient;
import com.solrador.android.patient.appointments.api.VideoClientAssigner;

/**
 * Yields a VideoClientAssigner wrapping the RpcClient from clientProvider.
 */
public final class AuthServiceFactory implements b_2 {
    private final a_2 clientProvider;
    private final AppModule module;

    /**
     * Assertions only run when enabled, so a null module or provider can get through.
     */
    public AuthServiceFactory(AppModule module, a_2 clientProvider) {
        assert module != null;
        this.module = module;
        assert clientProvider != null;
        this.clientProvider = clientProvider;
    }

    public static b_2 create(AppModule module, a_2 clientProvider) {
        return new AuthServiceFactory(module, clientProvider);
    }

    public Object b() {
        return provideAuthService();
    }

    /**
     * Each call makes a new VideoClientAssigner, because the module constructs one every time.
     */
    public VideoClientAssigner provideAuthService() {
        return (VideoClientAssigner) c.a(this.module.provideApiClientService((RpcClient) this.clientProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
