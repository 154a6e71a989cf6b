/*
 * Decides whether the member's eligibility should be checked, and fetches policy-holder data and
 * potential employers over RPC. Two pieces of state drive this: a persisted flag under
 * eligibility_should_check_key, read with default true and set false by reset, and an in-memory
 * employer cache. getPotentialEmployers serves the cache only when it holds exactly four entries;
 * otherwise it queries the server and, through EmployersConsumer, offers the result to
 * setPotentialEmployers, which stores it only under the same four-entry rule.
 */
package com.solrador.android.patient.appointments.api;

import com.solrador.android.patient.api.RpcClient;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.misc.PreferenceStore;
import com.solrador.android.patient.model.Employer;
import com.solrador.android.patient.model.response.GetPolicyHolderResponse;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import lombok.SneakyThrows;

public class EligibilityRepository {
  private PatientPreferences profile;
  private SessionManager coverage;
  private PreferenceStore prefs;
  private ArrayList potentialEmployers;
  RpcClient api;
  ObjectMapper mapper;

  public EligibilityRepository(RpcClient api, ObjectMapper mapper, SessionManager coverage,
      PatientPreferences profile, PreferenceStore prefs) {
    this.api = api;
    this.mapper = mapper;
    this.profile = profile;
    this.coverage = coverage;
    this.prefs = prefs;

    potentialEmployers = new ArrayList<>();
  }

  private Callable callableFor(String endpoint, Class responseType, Object request) {
    return EligibilityCallable.create(this, endpoint, responseType, request);
  }

  // Any failure of the call is rethrown wrapped in an IOException.
  @SneakyThrows
  Object invokeApi(String endpoint, Class responseType, Object request) {
    // SneakyThrows lets the checked IOException leave without a throws clause; Single.fromCallable
    // then delivers it to onError.
    try {
      return api.call(endpoint, responseType, request);
    } catch (Throwable t) {
      throw new IOException(t);
    }
  }

  public void reset() {
    potentialEmployers.clear();
    prefs.putBoolean("eligibility_should_check_key", false);
  }

  void setPotentialEmployers(List potentialEmployers) {
    // Lists of any other size are ignored, so a reply of three employers keeps the old cache and
    // the next getPotentialEmployers call goes to the server again.
    if (potentialEmployers.size() == 4) {
      this.potentialEmployers.clear();
      this.potentialEmployers.addAll(potentialEmployers);
    }
  }

  public boolean needsEligibilityCheck() {
    // Stays false once insurance and an employer name are both on file; otherwise it follows the
    // flag, which reads true until something writes it.
    return !(profile.isInsuranceEntered() && profile.getEmployerName() != null) && prefs.getBoolean("eligibility_should_check_key", true);
  }

  public boolean canCheckEligibility() {
    // After reset both the flag and the cache are empty, so this is false until the flag is set
    // true or four employers are cached.
    return coverage.isLoggedIn() && (prefs.getBoolean("eligibility_should_check_key", true) || potentialEmployers.size() > 0);
  }

  public Single fetchPolicyHolder() {
    return Single
        .fromCallable(callableFor("eligibility.get_policy_holder_information",
            GetPolicyHolderResponse.class, null));
  }

  public boolean isRefreshNeeded() {
    return canCheckEligibility();
  }

  public Single refresh() {
    return getPotentialEmployers();
  }

  public Single getPotentialEmployers() {
    if (potentialEmployers.size() == 4) {
      // Emits the repository's own list rather than a copy, so a later reset also empties the list
      // subscribers hold.
      return Single.just(potentialEmployers);
    } else {
      return Single.create(new SingleOnSubscribe() {
        @Override public void subscribe(SingleEmitter emitter) {
          try {
            com.fasterxml.jackson.databind.JsonNode employersObject =
                (com.fasterxml.jackson.databind.JsonNode) api.call("eligibility.get_potential_employers",
                    com.fasterxml.jackson.databind.JsonNode.class, null);
            ArrayList employersList = new ArrayList();

            // Iterating a JsonNode yields array elements, or field values for an object; a null
            // reply or any mapping failure lands in the catch and the partial list is dropped.
            for (com.fasterxml.jackson.databind.JsonNode employersEntry :
                employersObject) {
              employersList.add(mapper.treeToValue(employersEntry, Employer.class));
            }

            emitter.onSuccess(employersList);
          } catch (Throwable t) {
            emitter.onError(t);
          }

        }
      }).doOnSuccess(EmployersConsumer.create(this));
    }
  }
}
