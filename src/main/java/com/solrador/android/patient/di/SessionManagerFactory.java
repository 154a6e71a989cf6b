package com.solrador.android.patient.di;

import android.content.Context;

import a.a.b_2;
import a.a.c;
import b.a.a_2;

/**
 * Yields a SessionManager built from the application context of the provided context.
 */
public final class SessionManagerFactory implements b_2 {
    private final a_2 contextProvider;
    private final AppModule module;

    public SessionManagerFactory(AppModule module, a_2 contextProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    public static b_2 create(AppModule module, a_2 contextProvider) {
        return new SessionManagerFactory(module, contextProvider);
    }

    public Object b() {
        return provideSessionManager();
    }

    /**
     * Every call makes a new SessionManager, since SessionManager.create always constructs one.
     */
    public SessionManager provideSessionManager() {
        return (SessionManager) c.a(this.module.provideSession((Context) this.contextProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
