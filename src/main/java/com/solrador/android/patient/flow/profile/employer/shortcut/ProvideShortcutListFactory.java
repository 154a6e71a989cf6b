package com.solrador.android.patient.flow.profile.employer.shortcut;

public final class ProvideShortcutListFactory implements a.a.b_2<EmployerListView> {
  private final ShortcutViewFactory module;

  public ProvideShortcutListFactory(ShortcutViewFactory module) {
    assert module != null;
    this.module = module;
  }

  public static a.a.b_2<EmployerListView> create(ShortcutViewFactory module) {
    return new ProvideShortcutListFactory(module);
  }

  /**
   * Each call builds a new EmployerListView from the module; nothing is cached here.
   */
  public EmployerListView provideListView() {
    return (EmployerListView) a.a.c.a(
        module.createListView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public EmployerListView b() {
    return provideListView();
  }
}
