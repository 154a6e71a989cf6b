/*
 * Shared mapping step that casts the reply to AssignVideoResponse and returns its token info;
 * VideoClientAssigner applies it with map, and a reply of another type fails with
 * ClassCastException.
 */
package com.solrador.android.patient.appointments.api;

import com.solrador.android.patient.model.response.AssignVideoResponse;

import io.reactivex.functions.Function;

final class TokenInfoFunction implements Function {
  private static final TokenInfoFunction INSTANCE = new TokenInfoFunction();

  private TokenInfoFunction() {

  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override public Object apply(Object response) {
    return ((AssignVideoResponse) response).getToken_info();
  }
}
