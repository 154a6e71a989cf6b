/*
 * Builds an EligibilityRepository for dependency injection by resolving five providers and passing
 * their values to AppModule.provideAccountRepository. Each get() call asks every provider again
 * and lets the module construct a new repository; this factory caches nothing itself. The
 * providers are untyped, so each value is cast to the type the module method expects. A provider
 * that supplies the wrong type therefore fails with ClassCastException when get() runs.
 */
package com.solrador.android.patient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.solrador.android.patient.api.RpcClient;
import com.solrador.android.patient.appointments.api.EligibilityRepository;
import com.solrador.android.patient.misc.PreferenceStore;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class AccountRepositoryFactory implements Factory {
    private final Provider apiClientProvider;
    private final Provider mapperProvider;
    private final Provider prefsProvider;
    private final Provider sessionProvider;
    private final AppModule module;
    private final Provider settingsStoreProvider;

    public AccountRepositoryFactory(AppModule module, Provider settingsStoreProvider, Provider prefsProvider, Provider apiClientProvider,
          Provider mapperProvider, Provider sessionProvider) {
        // These asserts run only when the JVM has assertions enabled; otherwise a null argument is
        // stored and fails later inside get().
        assert module != null;
        this.module = module;
        assert settingsStoreProvider != null;
        this.settingsStoreProvider = settingsStoreProvider;
        assert prefsProvider != null;
        this.prefsProvider = prefsProvider;
        assert apiClientProvider != null;
        this.apiClientProvider = apiClientProvider;
        assert mapperProvider != null;
        this.mapperProvider = mapperProvider;
        assert sessionProvider != null;
        this.sessionProvider = sessionProvider;
    }

    public static Factory create(AppModule module, Provider settingsStoreProvider, Provider prefsProvider, Provider apiClientProvider,
          Provider mapperProvider, Provider sessionProvider) {
        return new AccountRepositoryFactory(module, settingsStoreProvider, prefsProvider, apiClientProvider, mapperProvider, sessionProvider);
    }

    public Object get() {
        return provideAccountRepository();
    }

    public EligibilityRepository provideAccountRepository() {
        // Arguments follow the module method's order: settings store, preference store, RPC
        // client, mapper, then session. checkNotNull turns a null result into an exception
        // carrying the message shown.
        return (EligibilityRepository) Preconditions.checkNotNull(this.module.provideAccountRepository((PatientPreferences) this.settingsStoreProvider.get(), (PreferenceStore
              ) this.prefsProvider.get(), (RpcClient) this.apiClientProvider.get(), (ObjectMapper) this.mapperProvider.get(), (SessionManager) this.sessionProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
