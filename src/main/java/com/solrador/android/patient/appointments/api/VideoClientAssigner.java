/*
 * Requests a video client assignment for a family member and yields only the token info from the
 * reply. assignVideoClient builds the request, wraps the RPC in an AssignVideoCallable so it runs
 * once per subscription, and maps the AssignVideoResponse through TokenInfoFunction.
 */
package com.solrador.android.patient.appointments.api;

import com.solrador.android.patient.api.RpcClient;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.model.request.ChooseClientRequest;
import com.solrador.android.patient.model.response.AssignVideoResponse;

import io.reactivex.Single;

import java.io.IOException;
import java.util.concurrent.Callable;

import lombok.SneakyThrows;

public class VideoClientAssigner {
  private RpcClient api;

  public VideoClientAssigner(RpcClient api) {
    this.api = api;
  }

  public Single assignVideoClient(int familyMemberId,
      CallType subjectOfCall) {
    // The request carries the member id, two fixed values of 2 and the call type's value().
    ChooseClientRequest request =
        new ChooseClientRequest(familyMemberId, 2, 2, subjectOfCall.value());
    return Single
        .fromCallable(callableFor("members.assign_video_client_type", AssignVideoResponse.class, request))
        .map(com.solrador.android.patient.appointments.api.TokenInfoFunction.getInstance());
  }

  private Callable callableFor(String endpoint, Class responseType, Object request) {
    return AssignVideoCallable.create(this, endpoint, responseType, request);
  }

  // Any failure of the call is rethrown wrapped in an IOException.
  @SneakyThrows
  Object invokeApi(String endpoint, Class responseType, Object request) {
    // SneakyThrows lets the checked IOException escape this method, which declares no throws
    // clause.
    try {
      return api.call(endpoint, responseType, request);
    } catch (Throwable t) {
      throw new IOException(t);
    }
  }
}
