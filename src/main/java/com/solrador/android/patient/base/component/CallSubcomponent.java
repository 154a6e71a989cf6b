/*
 * Builds the injector for CallActivity from a CallModule plus shared providers of the parent
 * component. The four providers made from the module belong to this instance. The Mixpanel,
 * settings store, session manager and API client providers belong to the parent, so the cached
 * instances among them are the same ones the rest of the graph uses. All wiring is done once, in
 * the constructor, and inject() only applies it.
 */
package com.solrador.android.patient.base.component;

import com.solrador.android.patient.flow.visitation.call.CallActivity;
import com.solrador.android.patient.flow.visitation.call.CallActivityMembersInjector;
import com.solrador.android.patient.flow.visitation.call.di.CallActivityInjector;
import com.solrador.android.patient.flow.visitation.call.di.CallInfoViewFactory;
import com.solrador.android.patient.flow.visitation.call.di.CallRepositoryFactory;
import com.solrador.android.patient.flow.visitation.call.di.PhotoViewFactory;
import com.solrador.android.patient.flow.visitation.call.di.ProviderCardViewFactory;
import dagger.MembersInjector;
import javax.inject.Provider;

final class CallSubcomponent implements CallActivityInjector {
  /**
   * The parent graph, whose provider fields are read during initialize. This holds when the
   * subcomponent comes from getCallBuilder() on a component that has finished constructing.
   */
  final DaggerPatientComponent component;
  private Provider providerCardViewProvider;
  private Provider callRepositoryProvider;
  private Provider callInfoViewProvider;
  private Provider photoViewProvider;
  private MembersInjector<CallActivity> membersInjector;

  CallSubcomponent(DaggerPatientComponent component, CallSubcomponentBuilder builder) {
    this.component = component;

    assert builder != null;
    initialize(builder);
  }

  private void initialize(final CallSubcomponentBuilder builder) {
    this.providerCardViewProvider = ProviderCardViewFactory.create(builder.callModule);
    // The repository is the only module-made provider here that also depends on a parent provider,
    // the API client.
    this.callRepositoryProvider =
        CallRepositoryFactory.create(builder.callModule, component.apiClientProvider);
    this.callInfoViewProvider = CallInfoViewFactory.create(builder.callModule);
    this.photoViewProvider = PhotoViewFactory.create(builder.callModule);
    // The argument order must match CallActivityMembersInjector.create. The providers are raw
    // types, so a swap still compiles and fails only at injection.
    this.membersInjector =
        CallActivityMembersInjector.create(
            component.mixpanelProvider,
            providerCardViewProvider,
            callRepositoryProvider,
            component.settingsStoreProvider,
            component.sessionManagerProvider,
            callInfoViewProvider,
            photoViewProvider);
  }

  @Override
  public void inject(CallActivity object) {
    membersInjector.injectMembers(object);
  }
}
