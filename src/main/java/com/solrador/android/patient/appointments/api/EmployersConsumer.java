package com.solrador.android.patient.appointments.api;

import io.reactivex.b.d;

import java.util.List;

final class EmployersConsumer implements d {
  private final EligibilityRepository repository;

  private EmployersConsumer(EligibilityRepository repository) {
    this.repository = repository;
  }

  public static d create(EligibilityRepository repository) {
    return new EmployersConsumer(repository);
  }

  /**
   * Anything but a List throws ClassCastException. setPotentialEmployers ignores lists whose size
   * is not four.
   */
  @Override public void a(Object employers) {
    repository.setPotentialEmployers((List) employers);
  }
}
