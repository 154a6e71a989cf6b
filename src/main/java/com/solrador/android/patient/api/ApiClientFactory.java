package com.solrador.android.patient.api;

import android.content.Context;

import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import a.a.b_2;
import a.a.c;
import b.a.a_2;

/**
 * Each get() builds a new RpcClient from the four provider values, cast to Context,
 * SessionManager, PatientPreferences and MixpanelAPI. A value of another type throws
 * ClassCastException.
 */
@SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
public final class ApiClientFactory implements b_2 {
  private final ApiClientCreator creator;
  private final a_2 contextProvider;
  private final a_2 sessionProvider;
  private final a_2 authProvider;
  private final a_2 mixpanelProvider;

  public ApiClientFactory(ApiClientCreator creator,
                          a_2 contextProvider,
                          a_2 sessionProvider,
                          a_2 authProvider,
                          a_2 mixpanelProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null is stored and fails
    // later in get().
    assert creator != null;
    this.creator = creator;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert authProvider != null;
    this.authProvider = authProvider;
    assert mixpanelProvider != null;
    this.mixpanelProvider = mixpanelProvider;
  }

  public RpcClient get() {
    // ApiClientCreator returns null when construction fails, and that null is passed to c.a
    // together with the message below.
    return (RpcClient) c.a(
        creator.create(
            (Context) contextProvider.b(), (SessionManager) sessionProvider.b(),
            (PatientPreferences) authProvider.b(), (MixpanelAPI) mixpanelProvider.b()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override public Object b() {
    return get();
  }

  public static b_2 create(ApiClientCreator creator,
                           a_2 contextProvider,
                           a_2 sessionProvider,
                           a_2 authProvider,
                           a_2 mixpanelProvider) {
    return new ApiClientFactory(creator, contextProvider, sessionProvider, authProvider, mixpanelProvider);
  }
}
