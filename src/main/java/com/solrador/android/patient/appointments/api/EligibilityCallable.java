/*
 * Defers one RPC call for EligibilityRepository: create freezes the endpoint, response class and
 * request, and call forwards them to the repository's invokeApi, so nothing reaches the server
 * until the Callable is executed, for example by Single.fromCallable when a subscriber arrives.
 */
package com.solrador.android.patient.appointments.api;

import java.util.concurrent.Callable;

final class EligibilityCallable implements Callable {
  private final EligibilityRepository repository;
  private final String endpoint;
  private final Class responseType;
  private final Object request;

  private EligibilityCallable(EligibilityRepository repository,
      String endpoint, Class responseType, Object request) {
    this.repository = repository;
    this.endpoint = endpoint;
    this.responseType = responseType;
    this.request = request;
  }

  public static Callable create(EligibilityRepository repository, String endpoint,
      Class responseType, Object request) {
    return new EligibilityCallable(repository, endpoint, responseType, request);
  }

  @Override public Object call() {
    return repository.invokeApi(endpoint, responseType, request);
  }
}
