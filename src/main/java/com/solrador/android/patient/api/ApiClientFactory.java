/*
 * Supplies RpcClient instances for dependency injection. Each get() pulls a fresh value from every
 * provider and hands them to ApiClientCreator. The creator turns any construction failure into
 * null. The null check in get() then turns that into a NullPointerException carrying the @Provides
 * message.
 */
package com.solrador.android.patient.api;

import android.content.Context;

import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
public final class ApiClientFactory implements Factory {
  private final ApiClientCreator creator;
  private final Provider contextProvider;
  private final Provider sessionProvider;
  private final Provider authProvider;
  private final Provider mixpanelProvider;

  // The assertions run only when assertions are enabled; otherwise a null argument is stored and
  // surfaces at the first get().
  public ApiClientFactory(ApiClientCreator creator,
                          Provider contextProvider,
                          Provider sessionProvider,
                          Provider authProvider,
                          Provider mixpanelProvider) {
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
    // ApiClientCreator returns null when construction fails, and that null is passed to checkNotNull
    // together with the message below.
    return (RpcClient) Preconditions.checkNotNull(
        creator.create(
            (Context) contextProvider.get(), (SessionManager) sessionProvider.get(),
            (PatientPreferences) authProvider.get(), (MixpanelAPI) mixpanelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  // Static entry point equivalent to the constructor, returned as the raw Factory type.
  public static Factory create(ApiClientCreator creator,
                           Provider contextProvider,
                           Provider sessionProvider,
                           Provider authProvider,
                           Provider mixpanelProvider) {
    return new ApiClientFactory(creator, contextProvider, sessionProvider, authProvider, mixpanelProvider);
  }
}
