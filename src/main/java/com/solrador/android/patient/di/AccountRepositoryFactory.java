package com.solrador.android.patient.di;

import a.a.b_2;
import a.a.c;
import b.a.a_2;
import com.solrador.android.patient.api.RpcClient;
import com.solrador.android.patient.appointments.api.EligibilityRepository;
import com.solrador.android.patient.misc.PreferenceStore;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Yields an EligibilityRepository from five providers, each resolved at the time of the call.
 */
public final class AccountRepositoryFactory implements b_2 {
    private final a_2 apiClientProvider;
    private final a_2 mapperProvider;
    private final a_2 prefsProvider;
    private final a_2 sessionProvider;
    private final AppModule module;
    private final a_2 settingsStoreProvider;

    /**
     * The order here is settings, prefs, client, mapper, session; the casts below depend on each
     * provider having the matching type.
     */
    public AccountRepositoryFactory(AppModule module, a_2 settingsStoreProvider, a_2 prefsProvider, a_2 apiClientProvider,
          a_2 mapperProvider, a_2 sessionProvider) {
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

    public static b_2 create(AppModule module, a_2 settingsStoreProvider, a_2 prefsProvider, a_2 apiClientProvider,
          a_2 mapperProvider, a_2 sessionProvider) {
        return new AccountRepositoryFactory(module, settingsStoreProvider, prefsProvider, apiClientProvider, mapperProvider, sessionProvider);
    }

    public Object b() {
        return provideAccountRepository();
    }

    /**
     * A wrong provider shows up as a ClassCastException here, not at construction. The module then
     * reorders the values for the EligibilityRepository constructor.
     */
    public EligibilityRepository provideAccountRepository() {
        return (EligibilityRepository) c.a(this.module.provideAccountRepository((PatientPreferences) this.settingsStoreProvider.b(), (PreferenceStore
              ) this.prefsProvider.b(), (RpcClient) this.apiClientProvider.b(), (ObjectMapper) this.mapperProvider.b(), (SessionManager) this.sessionProvider
              .b()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
