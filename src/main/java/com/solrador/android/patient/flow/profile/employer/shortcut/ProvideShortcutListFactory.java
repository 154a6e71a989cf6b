/*
 * Dagger factory that returns a new EmployerListView from ShortcutViewFactory on each get; it
 * would throw NullPointerException on a null from the module, which createListView never returns.
 */
package com.solrador.android.patient.flow.profile.employer.shortcut;

public final class ProvideShortcutListFactory implements dagger.internal.Factory<EmployerListView> {
  private final ShortcutViewFactory module;

  public ProvideShortcutListFactory(ShortcutViewFactory module) {
    assert module != null;
    this.module = module;
  }

  public static dagger.internal.Factory<EmployerListView> create(ShortcutViewFactory module) {
    return new ProvideShortcutListFactory(module);
  }

  public EmployerListView provideListView() {
    return (EmployerListView) dagger.internal.Preconditions.checkNotNull(
        module.createListView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public EmployerListView get() {
    return provideListView();
  }
}
