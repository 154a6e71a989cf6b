package com.solrador.android.patient.appointments.api;

import com.solrador.android.patient.model.response.AssignVideoResponse;

import io.reactivex.b.e;

/**
 * Has no state, so one shared instance serves every response.
 */
final class TokenInfoFunction implements e {
  private static final TokenInfoFunction INSTANCE = new TokenInfoFunction();

  private TokenInfoFunction() {

  }

  public static e getInstance() {
    return INSTANCE;
  }

  /**
   * Input must be an AssignVideoResponse, or this throws ClassCastException.
   */
  @Override public Object a(Object response) {
    return ((AssignVideoResponse) response).getToken_info();
  }
}
