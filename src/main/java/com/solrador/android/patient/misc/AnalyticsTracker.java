/*
 * Loads the member's account info, member id, address, documents and message inbox through
 * MemberApi, saves values derived from them in PatientPreferences, and feeds Mixpanel the member's
 * identity and profile properties. Each public method starts its requests and returns; all further
 * work happens in the ApiCallback replies. initTracking starts two independent requests, so the
 * account info and the member id can arrive in either order. Failures are dropped silently, except
 * the address request, whose failure clears the stored location.
 */
package com.solrador.android.patient.misc;

import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.api.MemberApi;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.model.AccountInfo;
import com.solrador.android.patient.model.Address;
import com.solrador.android.patient.model.AllDocuments;
import com.solrador.android.patient.model.AsyncMessageInbox;
import com.solrador.android.patient.model.MedicalQuestion;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Arrays;

import org.apache.commons.lang.ArrayUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utilities to track analytics.
 */
public class AnalyticsTracker {
  /**
   * Loads the account info and the member id and passes them on to analytics.
   */
  public static void initTracking(final SessionManager session, final MemberApi apiService,
      final PatientPreferences patientPreferences, final MixpanelAPI analytics, final AccountCallback callback) {
    // The account-info request and the member-id request below are started one after the other,
    // and nothing here orders their replies, so code in the caller's callback cannot count on the
    // session's user id being set yet.
    apiService.getAccountInfo(new ApiCallback<AccountInfo>() {
      @Override
      public void onSuccess(AccountInfo result) {
        // The flag, the practice and the member's name are saved before the caller's callback runs, so code in
        // that callback can already read them from preferences.
        patientPreferences.setHasFaceToFaceBenefit(result.isFace_to_face_benefit());
        patientPreferences.setPracticeName(result.getPractice());
        patientPreferences.setPracticeLogo(result.getPractice_logo());
        // The name is joined with one space, for example "Ana" and "Ruiz" give "Ana Ruiz"; a null
        // part is concatenated as the text "null".
        patientPreferences.setFullName(result.getFirst_name() + " " + result.getLast_name());
        // The employer and its cobrand, which the employer, insurance result and cobranding screens show.
        patientPreferences.setEmployerName(result.getEmployer());
        patientPreferences.setEmployerLogo(result.getEmployer_logo());
        patientPreferences.setCobrandingLogoPopup(result.getCobranding_logo_popup());
        patientPreferences.setOccupationalEmployer(result.isOccupational_health_employer());

        // Analytics properties are recorded after the preferences are saved and before the
        // caller's callback runs.
        trackAccountInfo(patientPreferences, analytics, result);

        // The callback is optional and only fires on success, so a failed account-info request
        // never reaches the caller.
        if (callback != null) callback.onFinished();
      }


      // A failure leaves every stored preference and analytics property as it was.
      @Override
      protected void onError(Throwable error) {
      }

      @Override
      protected String getErrorMessage(Throwable error) {
        return null;
      }
    });

    apiService.getMemberId(new ApiCallback<String>() {
      @Override
      public void onSuccess(String result) {
        // The member id is kept in the session and then used as the distinct id for both event
        // tracking and the people profile, so later events and profile updates attach to this
        // member.
        session.setUserId(result);
        analytics.identify(result);
        analytics.getPeople().identify(result);

        patientPreferences.setExperianPrid("");
      }

      @Override
      protected void onError(Throwable error) {
      }

      @Override
      protected String getErrorMessage(Throwable error) {
        return null;
      }
    });
  }

  /**
   * Requests the member's address and keeps it in the preferences.
   *
   * @param apiService Used to talk with the server.
   * @param preferences Where the result is stored.
   */
  public static void attachAccountCallback(MemberApi apiService, final PatientPreferences preferences) {
    apiService.getAddress(new ApiCallback<Address>() {
      @Override
      public void onSuccess(Address result) {
        // Stored as "city, state", for example "Austin" and "TX" give "Austin, TX".
        preferences.setMemberLocation(result.getCity() + ", " + result.getState());
      }


      @Override
      protected void onError(Throwable error) {
        // Clearing on failure keeps an older location from being shown for the current member.
        preferences.clearMemberLocation();
      }

      @Override
      protected String getErrorMessage(Throwable error) {
        return null;
      }
    });
  }

  /**
   * Fetches all documents, records when a load last succeeded, and hands the result to the caller;
   * on failure the caller's callback is not called.
   */
  public static void attachLoadCallback(MemberApi apiService, final PatientPreferences preferences,
      final DocumentsCallback documentsCallback) {
    apiService.getAllDocuments(new ApiCallback<AllDocuments>() {

      @Override
      public void onSuccess(AllDocuments result) {
        // The timestamp, in milliseconds, is saved before the callback so the callback already
        // sees the new load time.
        preferences.setLastDocsLoadTimestamp(System.currentTimeMillis());
        documentsCallback.onDocumentsLoaded(result);
      }

      @Override
      protected void onError(Throwable error) {
      }

      @Override
      protected String getErrorMessage(Throwable error) {
        return null;
      }
    });
  }

  /**
   * Fetches the message inbox, stores the last-viewed date and the total unread count, then passes
   * the inbox to the caller.
   */
  public static void attachRefreshCallback(MemberApi apiService, final PatientPreferences preferences,
      final MessagesCallback messagesCallback) {
    apiService.getAsyncMessageInbox(new ApiCallback<AsyncMessageInbox>() {

      @Override
      public void onSuccess(AsyncMessageInbox result) {
        // A null inbox leaves the stored date and unread total unchanged but still reaches the callback.
        if (result != null) {
          preferences.setLastInboxMessageDate(result.getDate_of_last_message_viewed());
          // Medical questions and psych chats are joined into one array and their unread counts
          // are summed, for example questions with 2 and 0 unread plus a chat with 3 give 5.
          preferences.setTotalUnreadMessages(Arrays.stream((MedicalQuestion[]) ArrayUtils.addAll(result.getMedical_questions(),
              result.getPsych_chats())).mapToInt(MedicalQuestion::getUnread_messages).sum());
        }

        messagesCallback.onMessagesLoaded(result);
      }

      @Override
      protected void onError(Throwable error) {
      }

      @Override
      protected String getErrorMessage(Throwable error) {
        return null;
      }
    });
  }

  /**
   * Registers REGISTERED and ACCOUNT CREATED as super properties, which Mixpanel attaches to every
   * later event, and mirrors the creation date and gender onto the people profile.
   */
  static void trackAccountInfo(PatientPreferences preferences, MixpanelAPI analytics, AccountInfo result) {
    JSONObject properties = new JSONObject();
    try {
      properties.put("REGISTERED", true);
      properties.put("ACCOUNT CREATED", result.getAccount_creation_date());
      analytics.getPeople().set("createdAt", result.getAccount_creation_date());
      // Gender is recorded only when it is neither null nor empty.
      if (!com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(result.getGender())) {
        properties.put("GENDER", result.getGender());
        analytics.getPeople().set("GENDER", result.getGender());
      }
    } catch (JSONException e) {
      // Analytics errors are ignored.
    }
    // Super properties are registered even after a JSONException, carrying whichever values were
    // added before it.
    analytics.registerSuperProperties(properties);
  }
}
