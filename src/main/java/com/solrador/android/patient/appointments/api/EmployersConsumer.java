/*
 * Success callback for the employer fetch: each emitted value is cast to List and offered to the
 * repository's setPotentialEmployers, which keeps it only when it has four entries.
 */
package com.solrador.android.patient.appointments.api;

import io.reactivex.functions.Consumer;

import java.util.List;

final class EmployersConsumer implements Consumer {
  private final EligibilityRepository repository;

  private EmployersConsumer(EligibilityRepository repository) {
    this.repository = repository;
  }

  public static Consumer create(EligibilityRepository repository) {
    return new EmployersConsumer(repository);
  }

  @Override public void accept(Object employers) {
    repository.setPotentialEmployers((List) employers);
  }
}
