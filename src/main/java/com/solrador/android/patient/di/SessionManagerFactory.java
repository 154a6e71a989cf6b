/*
 * Injection factory for SessionManager: each get() takes a Context from its provider and calls
 * AppModule.provideSession, which builds a new manager on the application context.
 */
package com.solrador.android.patient.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionManagerFactory implements Factory {
    private final Provider contextProvider;
    private final AppModule module;

    public SessionManagerFactory(AppModule module, Provider contextProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    public static Factory create(AppModule module, Provider contextProvider) {
        return new SessionManagerFactory(module, contextProvider);
    }

    public Object get() {
        return provideSessionManager();
    }

    /**
     * Because the module switches to the application context, the manager keeps that context
     * rather than the one the provider supplied.
     */
    public SessionManager provideSessionManager() {
        return (SessionManager) Preconditions.checkNotNull(this.module.provideSession((Context) this.contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
