/*
 * Wraps one pending RPC call for VideoClientAssigner: create captures the endpoint, response class
 * and request, and call passes them back to the assigner's invokeApi, so the request is sent only
 * when the Callable runs, such as on subscription to a Single.
 */
package com.solrador.android.patient.appointments.api;

import java.util.concurrent.Callable;

final class AssignVideoCallable implements Callable {
  private final VideoClientAssigner client;
  private final String endpoint;
  private final Class responseType;
  private final Object request;

  private AssignVideoCallable(VideoClientAssigner client,
      String endpoint, Class responseType, Object request) {
    this.client = client;
    this.endpoint = endpoint;
    this.responseType = responseType;
    this.request = request;
  }

  public static Callable create(VideoClientAssigner client,
      String endpoint, Class responseType, Object request) {
    return new AssignVideoCallable(client, endpoint, responseType, request);
  }

  @Override public Object call() {
    return client.invokeApi(endpoint, responseType, request);
  }
}
