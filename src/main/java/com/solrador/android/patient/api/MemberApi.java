/*
 * Wraps member-facing server operations as methods that each build a request body and pass it to
 * the shared ApiClient's call method, along with an endpoint name, the class to parse the response
 * into, and the caller's ApiCallback. Request methods return void and report their outcome only
 * through that callback. Bodies are typed request objects, HashMaps keyed by the server's field
 * names, or null for operations that take no input. Most CallType switches send PSYCH and
 * PSYCHIATRIST to a psych endpoint and everything else to a general one. The appointment-saving
 * and call-starting methods read the member's earlier answers and choices from PatientPreferences,
 * so those values must be stored before the call is made.
 */
package com.solrador.android.patient.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.misc.DateUtils;
import com.solrador.android.patient.misc.NetworkUtils;
import com.solrador.android.patient.model.AccountInfo;
import com.solrador.android.patient.model.AddFavoritePharmacyRequest;
import com.solrador.android.patient.model.Address;
import com.solrador.android.patient.model.AddressType;
import com.solrador.android.patient.model.AllDocuments;
import com.solrador.android.patient.model.AsyncMessageInbox;
import com.google.api.client.repackaged.com.google.common.base.Strings;
import com.solrador.android.patient.model.AgreementType;
import com.solrador.android.patient.model.AppType;
import com.solrador.android.patient.model.ApplyCouponRequest;
import com.solrador.android.patient.model.ApplyCouponResponse;
import com.solrador.android.patient.model.Appointment;
import com.solrador.android.patient.model.AppointmentResult;
import com.solrador.android.patient.model.AsyncMessages;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.CallEndStatus;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.model.CancelAppointmentRequest;
import com.solrador.android.patient.model.ChildResult;
import com.solrador.android.patient.model.ConsentRequest;
import com.solrador.android.patient.model.DoctorBio;
import com.solrador.android.patient.model.EndCallRequest;
import com.solrador.android.patient.model.ExtendCallRequest;
import com.solrador.android.patient.model.FavoriteDoctor;
import com.solrador.android.patient.model.Gender;
import com.solrador.android.patient.model.GetAvailableAppointmentsRequest;
import com.solrador.android.patient.model.GetCallHistoryResponse;
import com.solrador.android.patient.model.GetCallStatusRequest;
import com.solrador.android.patient.model.GetOrganizationByLocationResponse;
import com.solrador.android.patient.model.GetPracticeByLocationRequest;
import com.solrador.android.patient.model.GetPsychBiosRequest;
import com.solrador.android.patient.model.GetScheduledAppointmentsResponse;
import com.solrador.android.patient.model.GetScheduledProviderBiosRequest;
import com.solrador.android.patient.model.GetServiceabilityRequest;
import com.solrador.android.patient.model.GetServiceabilityResponse;
import com.solrador.android.patient.model.GetTermsResponse;
import com.solrador.android.patient.model.GiftRequest;
import com.solrador.android.patient.model.GiftResponse;
import com.solrador.android.patient.model.HoldAppointmentRequest;
import com.solrador.android.patient.model.HoldAppointmentResponse;
import com.solrador.android.patient.model.LCHoldAppointmentRequest;
import com.solrador.android.patient.model.LcGetProviderAvailableAppointmentsRequest;
import com.solrador.android.patient.model.LoginRequest;
import com.solrador.android.patient.model.LoginResponse;
import com.solrador.android.patient.model.MedicalQuestion;
import com.solrador.android.patient.model.MemberDocument;
import com.solrador.android.patient.model.PartnerInfo;
import com.solrador.android.patient.model.Payer;
import com.solrador.android.patient.model.PharmacyResult;
import com.solrador.android.patient.model.PharmacyType;
import com.solrador.android.patient.model.PhoneNumberType;
import com.solrador.android.patient.model.ProviderGetAllAvailableAppointmentsRequest;
import com.solrador.android.patient.model.ProviderGetAllAvailableAppointmentsResponse;
import com.solrador.android.patient.model.PsychGetProviderAvailableAppointmentsRequest;
import com.solrador.android.patient.model.PsychHoldAppointmentRequest;
import com.solrador.android.patient.model.QuestionType;
import com.solrador.android.patient.model.RegisterRequest;
import com.solrador.android.patient.model.RegisterResponse;
import com.solrador.android.patient.model.SaveAccountInfoRequest;
import com.solrador.android.patient.model.SaveAddressRequest;
import com.solrador.android.patient.model.SaveAddressResponse;
import com.solrador.android.patient.model.SaveCreditCardRequest;
import com.solrador.android.patient.model.SaveCreditCardResponse;
import com.solrador.android.patient.model.SaveCustodialAccountRequest;
import com.solrador.android.patient.model.SaveInsuranceResponse;
import com.solrador.android.patient.model.SaveMemberSurveyRequest;
import com.solrador.android.patient.model.SaveMemberSurveyResponse;
import com.solrador.android.patient.model.SavePhoneNumberRequest;
import com.solrador.android.patient.model.SavePhoneNumberResponse;
import com.solrador.android.patient.model.SearchPharmaciesRequest;
import com.solrador.android.patient.model.SettingsResponse;
import com.solrador.android.patient.model.StartCallRequest;
import com.solrador.android.patient.model.UpdateTokenRequest;
import com.solrador.android.patient.model.UpdateTokenResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-request state: each method builds its own body, so calls on one instance do not
 * share data beyond the client and context fields.
 */
public class MemberApi {

  /**
   * Built once from the constructor's Context; every request in the class goes through this
   * client's call method.
   */
  private final ApiClient client;
  /**
   * Kept for methods that take no Context argument: the AppType lookups, the PatientPreferences
   * reads in checkServiceability and releaseHold, and the package lookup in checkClientVersion.
   */
  private final Context context;

  /**
   * Private, so instances come only from create.
   */
  private MemberApi(Context context) {
    client = ApiClient.create(context);
    this.context = context;
  }

  /**
   * Each call makes a new MemberApi and, through the constructor, a new ApiClient; nothing is
   * cached between calls.
   */
  public static MemberApi create(Context context) {
    return new MemberApi(context);
  }

  /**
   * Copies every argument into the request unchanged and parses the reply as the same response
   * class used by the LC and all-appointments lookups.
   */
  public void getPsychProviderAvailableAppointments(int providerId, int startTime, int endTime,
      int segmentLength, int psychSegmentId, boolean provisional, ApiCallback callback) {
    PsychGetProviderAvailableAppointmentsRequest requestBody =
        new PsychGetProviderAvailableAppointmentsRequest(providerId, startTime, endTime,
            segmentLength, psychSegmentId, provisional);
    client.call("members.psych.get_provider_available_appointments", requestBody,
        ProviderGetAllAvailableAppointmentsResponse.class, callback);
  }


  /**
   * Takes only a provider and a time range; unlike the psych variant, it sends no segment length,
   * segment id or provisional flag.
   */
  public void getLcProviderAvailableAppointments(int providerId, int startTime, int endTime,
      ApiCallback callback) {
    LcGetProviderAvailableAppointmentsRequest requestBody =
        new LcGetProviderAvailableAppointmentsRequest(providerId, startTime, endTime);
    client.call("members.lc.get_provider_available_appointments", requestBody,
        ProviderGetAllAvailableAppointmentsResponse.class, callback);
  }


  /**
   * The start and end dates are null and two numeric slots are 0; only psychSegmentId and date
   * carry caller values into the request.
   */
  public void getLcAllAvailableAppointments(int psychSegmentId, int date, ApiCallback callback) {
    ProviderGetAllAvailableAppointmentsRequest requestBody =
        new ProviderGetAllAvailableAppointmentsRequest(null, null, psychSegmentId, 0, 0, date);
    client.call("members.lc.get_all_available_appointments", requestBody,
        ProviderGetAllAvailableAppointmentsResponse.class, callback);
  }

  /**
   * Sends the room timings, duration, badPractices count and end status; callType only chooses the
   * endpoint and is not put in the body.
   */
  public void endCall(int callId, long roomStartTime, long roomEndTime, long duration,
      int badPractices, CallEndStatus callEndStatus, CallType callType, ApiCallback callback) {
    EndCallRequest requestBody =
        new EndCallRequest(callId, roomStartTime, roomEndTime, duration, badPractices,
            callEndStatus);
    String endpoint;

    // PSYCH and PSYCHIATRIST both use the psych endpoint; any other CallType, LC included, uses
    // the general one. A null callType throws NullPointerException here.
    switch (callType) {
      case PSYCH:
      case PSYCHIATRIST:
        endpoint = "members.psych.end_call";
        break;
      default:
        endpoint = "members.end_call";
        break;
    }

    client.call(endpoint, requestBody, Call.class, callback);
  }

  /**
   * Builds an AddFavoritePharmacyRequest; removeFavoritePharmacy builds the same class for the
   * removal endpoint.
   */
  public void addFavoritePharmacy(int pharmacyId, ApiCallback callback) {
    AddFavoritePharmacyRequest requestBody = new AddFavoritePharmacyRequest(pharmacyId);
    client.call("members.add_favorite_pharmacy", requestBody, Boolean.class, callback);
  }

  /**
   * callType only chooses the endpoint; the body carries callId, score, feedback and
   * issueResolved. issueResolved is a Boolean, so null passes through as null.
   */
  public void savePostCallSurvey(int callId, CallType callType, int score, String feedback,
      Boolean issueResolved, ApiCallback callback) {
    SaveMemberSurveyRequest requestBody;
    requestBody = new SaveMemberSurveyRequest(callId, score, feedback, issueResolved);

    String endpoint;
    switch (callType) {
      case PSYCHIATRIST:
      case PSYCH:
        endpoint = "members.psych.save_post_call_survey";
        break;
      default:
        endpoint = "members.save_post_call_survey";
        break;
    }

    client.call(endpoint, requestBody, SaveMemberSurveyResponse.class, callback);
  }

  /**
   * Only callId goes in the body; the reply is parsed as a plain String.
   */
  public void startCall(int callId, CallType callType, ApiCallback callback) {
    StartCallRequest requestBody = new StartCallRequest(callId);

    String endpoint;
    switch (callType) {
      case PSYCHIATRIST:
      case PSYCH:
        endpoint = "members.psych.start_call";
        break;
      default:
        endpoint = "members.start_call";
        break;
    }

    client.call(endpoint, requestBody, String.class, callback);
  }

  /**
   * callExtended carries the member's yes or no to an extension; the reply is parsed as Object, so
   * no typed fields are read from it.
   */
  public void extendCall(int callId, CallType type, boolean callExtended, ApiCallback callback) {
    ExtendCallRequest requestBody = new ExtendCallRequest(callId, callExtended);

    String endpoint;
    switch (type) {
      case PSYCHIATRIST:
      case PSYCH:
        endpoint = "members.psych.extend_call_response";
        break;
      default:
        endpoint = "members.extend_call_response";
        break;
    }

    client.call(endpoint, requestBody, Object.class, callback);
  }

  /**
   * QuestionType PSYCH uses the psych chat endpoint; every other type uses the medical question
   * one. The body carries only thread_id.
   */
  public void markQuestionAsRead(int threadId, QuestionType type, ApiCallback callback) {
    String endpoint;
    switch (type) {
      case PSYCH:
        endpoint = "members.psych_chat.mark_as_read";
        break;
      default:
        endpoint = "members.medical_question.mark_as_read";
        break;
    }
    Map<String, Object> requestBody = new HashMap<>();
    requestBody.put("thread_id", threadId);
    client.call(endpoint, requestBody, Boolean.class, callback);
  }

  /**
   * Same endpoint split as markQuestionAsRead, with the reply text under "reply" next to
   * thread_id.
   */
  public void replyToQuestion(int threadId, String replyBody, QuestionType type,
      ApiCallback callback) {
    String endpoint;
    switch (type) {
      case PSYCH:
        endpoint = "members.psych_chat.reply";
        break;
      default:
        endpoint = "members.medical_question.reply";
        break;
    }
    Map<String, Object> requestBody = new HashMap<>();
    requestBody.put("reply", replyBody);
    requestBody.put("thread_id", threadId);
    client.call(endpoint, requestBody, Boolean.class, callback);
  }

  /**
   * The favoriteDoctor flag is sent for every type, but callId reaches the server only on the
   * psych and LC endpoints.
   */
  public void cancelAppointment(int callId, boolean favoriteDoctor, CallType type,
      ApiCallback callback) {
    CancelAppointmentRequest requestBody;
    String endpoint;
    switch (type) {
      case PSYCHIATRIST:
      case PSYCH:
        endpoint = "members.psych.cancel_appointment";
        requestBody = new CancelAppointmentRequest(favoriteDoctor, callId);
        break;
      case LC:
        endpoint = "members.lc.cancel_appointment";
        requestBody = new CancelAppointmentRequest(favoriteDoctor, callId);
        break;
      default:
        endpoint = "members.cancel_appointment";
        // The general cancel endpoint always gets 0 in the call id slot, whatever callId the
        // caller passed.
        requestBody = new CancelAppointmentRequest(favoriteDoctor, 0);
        break;
    }

    client.call(endpoint, requestBody, Object.class, callback);
  }

  /**
   * All four numbers go into LCHoldAppointmentRequest as given; the reply is the same
   * HoldAppointmentResponse type the other hold methods use.
   */
  public void holdLcAppointment(Context context, int psychSegmentId, int lcId, long holdStartTime,
      int segmentLength, ApiCallback callback) {
    LCHoldAppointmentRequest requestBody =
        new LCHoldAppointmentRequest(psychSegmentId, lcId, holdStartTime, segmentLength);

    client.call("members.lc.hold_appointment", requestBody, HoldAppointmentResponse.class,
        callback);
  }

  /**
   * isIos and isMobile are ints chosen by the caller and passed through with the location,
   * segment, provider and start time.
   */
  public void holdPsychAppointment(Context context, String latitude, String longitude,
      int psychSegmentId, int psychologistId, long holdStartTime, int segmentLength, int isIos,
      int isMobile, ApiCallback callback) {

    PsychHoldAppointmentRequest requestBody =
        new PsychHoldAppointmentRequest(latitude, longitude, psychSegmentId, psychologistId,
            holdStartTime, segmentLength, isIos, isMobile);

    client.call("members.psych.hold_appointment", requestBody, HoldAppointmentResponse.class,
        callback);
  }

  /**
   * Builds the full on-demand call body from stored preferences and adds the chosen doctor.
   * selectedSegment is the key under which the member's stored answers are read.
   */
  public void callFavoriteDoctor(Context context, String latitude, String longitude, int doctorId,
      int selectedSegment, ApiCallback callback) {
    PatientPreferences prefs = PatientPreferences.create(context);
    Map<String, Object> requestBody = new HashMap<>();
    requestBody.put("latitude", latitude);
    requestBody.put("longitude", longitude);
    // segment_id comes from the stored on-demand call segment, not from selectedSegment, so the
    // two can differ.
    requestBody.put("segment_id", prefs.getOnDemandCallSegment().getSegment_id());

    // NetworkUtils reports the device's current network type at send time.
    String connectionType = NetworkUtils.getNetworkType(context);
    requestBody.put("connection_type", connectionType);

    // Stored conditions are added under other_problems only when the list is non-null and
    // non-empty; otherwise the review map is sent as stored.
    Map<String, Object> reviewOfSystems = prefs.getReviewOfSystems(selectedSegment);
    List<String> conditions = prefs.getConditions(selectedSegment);
    if (conditions != null && conditions.size() > 0) {
      reviewOfSystems.put("other_problems", conditions);
    }
    requestBody.put("review_of_systems", reviewOfSystems);

    // Questionnaire version is always 3; the work-related flag is read without a segment key,
    // unlike the other answers.
    Map<String, Object> questionnaire = new HashMap<>();
    boolean workRelated = prefs.isWorkRelatedInjury();
    questionnaire.put("work_related", workRelated);
    questionnaire.put("purpose", prefs.getPurposeOfVisit(selectedSegment));
    questionnaire.put("symptom_time", prefs.getStartedWhen(selectedSegment));
    questionnaire.put("medications", prefs.getMedications(selectedSegment));
    questionnaire.put("allergies", prefs.getAllergies(selectedSegment));
    // The injury time and last-worked date are added only for work-related visits, so non-work
    // visits omit both keys. The last-worked date is formatted through DateUtils.formatIsoDate.
    if (workRelated) {
      questionnaire.put("date_time_of_injury", prefs.getDateTimeOfInjury(selectedSegment));
      questionnaire.put("date_last_worked",
          DateUtils.formatIsoDate(prefs.getLastWorkDate(selectedSegment)));
    }
    questionnaire.put("version", 3);
    requestBody.put("pre_call_questionnaire", questionnaire);

    // A pharmacy id of 0 or below leaves selected_pharmacy_id out of the body.
    long selectedPharmacyId = PatientPreferences.create(context).getSelectedPharmacyId();
    if (selectedPharmacyId > 0) {
      requestBody.put("selected_pharmacy_id", selectedPharmacyId);
    }

    // custodial_member_id is sent only when the member is visiting for a child and the stored
    // child id is positive; a stored child with the flag off is ignored.
    int childMemberId = (prefs.isVisitingForChild()) ? prefs.getSelectedChild() : 0;
    if (childMemberId > 0) {
      requestBody.put("custodial_member_id", childMemberId);
    }
    // doctor_id is sent as a string, so 1234 becomes "1234"; saveAppointment sends its doctor_id
    // as a number.
    requestBody.put("doctor_id", String.valueOf(doctorId));

    client.call("members.call_favorite_doctor", requestBody, Call.class, callback);
  }


  /**
   * Builds the same body as callFavoriteDoctor but without doctor_id. segmentLength is used as the
   * key for reading stored answers, the same way callFavoriteDoctor uses selectedSegment.
   */
  public void initiateMatch(Context context, String latitude, String longitude,
      int segmentLength, ApiCallback callback) {
    PatientPreferences prefs = PatientPreferences.create(context);
    Map<String, Object> requestBody = new HashMap<>();
    requestBody.put("latitude", latitude);
    requestBody.put("longitude", longitude);
    requestBody.put("segment_id", prefs.getOnDemandCallSegment().getSegment_id());

    String connectionType = NetworkUtils.getNetworkType(context);
    requestBody.put("connection_type", connectionType);

    Map<String, Object> reviewOfSystems = prefs.getReviewOfSystems(segmentLength);
    List<String> conditions = prefs.getConditions(segmentLength);
    if (conditions != null && conditions.size() > 0) {
      reviewOfSystems.put("other_problems", conditions);
    }
    requestBody.put("review_of_systems", reviewOfSystems);

    Map<String, Object> questionnaire = new HashMap<>();
    boolean workRelated = prefs.isWorkRelatedInjury();
    questionnaire.put("work_related", workRelated);
    questionnaire.put("purpose", prefs.getPurposeOfVisit(segmentLength));
    questionnaire.put("symptom_time", prefs.getStartedWhen(segmentLength));
    questionnaire.put("medications", prefs.getMedications(segmentLength));
    questionnaire.put("allergies", prefs.getAllergies(segmentLength));
    if (workRelated) {
      questionnaire.put("date_time_of_injury", prefs.getDateTimeOfInjury(segmentLength));
      questionnaire.put("date_last_worked",
          DateUtils.formatIsoDate(prefs.getLastWorkDate(segmentLength)));
    }
    questionnaire.put("version", 3);
    requestBody.put("pre_call_questionnaire", questionnaire);

    long selectedPharmacyId = PatientPreferences.create(context).getSelectedPharmacyId();
    if (selectedPharmacyId > 0) {
      requestBody.put("selected_pharmacy_id", selectedPharmacyId);
    }

    int childMemberId = (prefs.isVisitingForChild()) ? prefs.getSelectedChild() : 0;
    if (childMemberId > 0) {
      requestBody.put("custodial_member_id", childMemberId);
    }
    client.call("members.initiate_match", requestBody, Call.class, callback);
  }


  /**
   * Every argument goes into HoldAppointmentRequest; isRush and slot are passed through unchanged.
   */
  public void holdAppointment(Context context, String latitude, String longitude, boolean isRush,
      int providerId, long slot, int segmentLength, ApiCallback callback) {
    HoldAppointmentRequest requestBody =
        new HoldAppointmentRequest(latitude, longitude, isRush, providerId, slot, segmentLength);

    client.call("members.hold_appointment", requestBody, HoldAppointmentResponse.class, callback);
  }

  /**
   * Needs no input, so the body is null; the reply is parsed as a PharmacyResult array.
   */
  public void getFavoritePharmacies(ApiCallback callback) {
    client.call("members.get_favorite_pharmacies", null, PharmacyResult[].class, callback);
  }

  /**
   * For psych and psychiatrist calls the favorite is keyed by the call's provider id under
   * psychologist_id; for any other type only the call's id is sent, under call_id.
   */
  public void addFavoriteProvider(Call call, ApiCallback callback) {
    String endPoint;
    Map<String, Object> requestBody = new HashMap<>();
    switch (call.getCallType()) {
      case PSYCHIATRIST:
      case PSYCH:
        endPoint = "members.add_favorite_psychologist";
        requestBody.put("psychologist_id", call.getProviderId());
        break;
      default:
        endPoint = "members.add_favorite_doctor";
        requestBody.put("call_id", call.getCall_id());
        break;
    }
    client.call(endPoint, requestBody, Boolean.class, callback);
  }

  /**
   * Accepts a ready-built request; checkServiceability builds one from preferences and forwards
   * here.
   */
  public void getServiceability(GetServiceabilityRequest requestBody, ApiCallback callback) {
    client.call("members.get_serviceability_info", requestBody, GetServiceabilityResponse.class,
        callback);
  }

  /**
   * AppType is derived from the stored context at send time and paired with the token.
   */
  public void updateAppToken(String token, ApiCallback callback) {
    AppType appType = AppType.getAppType(context);
    UpdateTokenRequest requestBody = new UpdateTokenRequest(appType, token);
    client.call("members.update_app_token", requestBody, UpdateTokenResponse.class, callback);
  }

  /**
   * The number and its PhoneNumberType are sent together in SavePhoneNumberRequest.
   */
  public void savePhoneNumber(String phoneNumber, PhoneNumberType numberType,
      ApiCallback callback) {
    SavePhoneNumberRequest requestBody = new SavePhoneNumberRequest(phoneNumber, numberType);
    client.call("members.save_phone_number", requestBody, SavePhoneNumberResponse.class,
        callback);
  }

  /**
   * Dates are strings and pass through unparsed, together with the provider, segment, length and
   * origin ids.
   */
  public void getPsychAllAvailableAppointments(String startDate, String endDate, int psychologistId,
      int psychSegmentId, int segmentLength, int psychSegmentOriginId, ApiCallback callback) {
    ProviderGetAllAvailableAppointmentsRequest requestBody =
        new ProviderGetAllAvailableAppointmentsRequest(startDate, endDate, psychologistId,
            psychSegmentId, segmentLength, psychSegmentOriginId);
    client.call("members.psych.get_all_available_appointments", requestBody,
        ProviderGetAllAvailableAppointmentsResponse.class, callback);
  }

  /**
   * segmentId and psychSegmentId are separate values, and provisional is passed through; the reply
   * is a DoctorBio array.
   */
  public void getScheduledPsychBios(String startDate, String endDate, int segmentId,
      int psychSegmentId, boolean provisional, ApiCallback callback) {
    GetScheduledProviderBiosRequest requestBody =
        new GetScheduledProviderBiosRequest(startDate, endDate, segmentId, psychSegmentId,
            provisional);
    client.call("members.psych.get_scheduled_bios", requestBody, DoctorBio[].class, callback);
  }

  /**
   * memberId is the insurance member id, sent under insurance_member_id; dob is a caller-formatted
   * string, sent as given.
   */
  public void saveInsurance(String memberId, String groupId, int payerId,
      String firstName, String lastName, String dob, ApiCallback callback) {
    Map<String, Object> requestBody = new HashMap<>();
    requestBody.put("insurance_member_id", memberId);
    requestBody.put("group_id", groupId);
    requestBody.put("payer_id", payerId);
    requestBody.put("first_name", firstName);
    requestBody.put("last_name", lastName);
    requestBody.put("dob", dob);

    client.call("eligibility.save_insurance", requestBody, SaveInsuranceResponse.class, callback);
  }

  /**
   * Sends only the coordinates and parses the reply as GetOrganizationByLocationResponse.
   */
  @SuppressWarnings("unused")
  public void getOrganizationByLocation(String latitude, String longitude, ApiCallback callback) {
    GetPracticeByLocationRequest requestBody =
        new GetPracticeByLocationRequest(latitude, longitude);
    client.call("health_systems.get_organization_by_location", requestBody,
        GetOrganizationByLocationResponse.class, callback);
  }

  /**
   * Only PSYCH and LC have their own bio endpoints; PSYCHIATRIST and every other type get doctor
   * bios. This differs from the call methods, where PSYCHIATRIST joins PSYCH.
   */
  public void getBios(String latitude, String longitude, CallType callType, ApiCallback callback) {
    GetPsychBiosRequest requestBody = new GetPsychBiosRequest(latitude, longitude);

    String endpoint;
    switch (callType) {
      case PSYCH:
        endpoint = "members.get_psych_bios";
        break;
      case LC:
        endpoint = "members.get_lc_bios";
        break;
      default:
        endpoint = "members.get_doctor_bios";
        break;
    }

    client.call(endpoint, requestBody, DoctorBio[].class, callback);
  }

  /**
   * Adds the AppType derived from the stored context to the credentials and date of birth.
   */
  public void register(String email, String password, String dob, ApiCallback callback) {
    AppType appType = AppType.getAppType(context);
    RegisterRequest request = new RegisterRequest(email, password, dob, appType);
    client.call("members.register", request, RegisterResponse.class, callback);
  }

  /**
   * Sends only billing address fields, and the reply is parsed as SaveCreditCardResponse.
   */
  public void saveCreditCard(String country, String address, String city, String state,
      String zipcode, ApiCallback callback) {

    SaveCreditCardRequest requestBody = new SaveCreditCardRequest(country, address, city, state,
        zipcode);

    client.call("members.save_credit_card", requestBody, SaveCreditCardResponse.class, callback);
  }

  /**
   * address2 is the only street field passed; the AddressType tells the server which stored
   * address to write.
   */
  public void saveAddress(String address2, String city, String state, String zipCode,
      String country, AddressType addressType, ApiCallback callback) {
    SaveAddressRequest requestBody =
        new SaveAddressRequest(address2, city, state, zipCode, country, addressType);
    client.call("members.save_address", requestBody, SaveAddressResponse.class, callback);
  }

  /**
   * insurance_id is added only when patientId is non-null; all the other fields are always
   * present, possibly with null values.
   */
  public void updatePolicyHolder(String firstName, String lastName, String dob, String gender,
      String relationship, Integer patientId, ApiCallback cb) {
    Map<String, Object> requestBody = new HashMap<>();
    requestBody.put("first_name", firstName);
    requestBody.put("last_name", lastName);
    requestBody.put("dob", dob);
    requestBody.put("gender", gender);
    if (patientId != null) {
      requestBody.put("insurance_id", patientId);
    }
    requestBody.put("relationship", relationship);

    client.call("eligibility.update_policy_holder", requestBody, Boolean.class, cb);
  }

  /**
   * Gender is passed as the enum; the reply is parsed as a raw Map, not a typed model.
   */
  public void saveCustodialAccount(String firstName, String lastName, String dob, String country,
      String zipCode, String email, Gender gender, ApiCallback callback) {
    SaveCustodialAccountRequest requestBody =
        new SaveCustodialAccountRequest(firstName, lastName, dob, country, zipCode, email, gender);
    client.call("members.save_custodial_account", requestBody, Map.class, callback);
  }

  /**
   * The password is sent alongside the profile fields; the reply is parsed as a raw Map.
   */
  public void saveAccountInfo(String firstName, String lastName, String middleName,
      String suffixName, String email, String password, String country, String zipcode,
      Gender gender, ApiCallback callback) {
    SaveAccountInfoRequest requestBody =
        new SaveAccountInfoRequest(firstName, lastName, middleName, suffixName, email, password,
            country, zipcode, gender);
    client.call("members.save_account_info", requestBody, Map.class, callback);
  }

  /**
   * All search fields and the ordering flag pass through as given; the reply is a PharmacyResult
   * array.
   */
  public void searchPharmacies(String name, String address, String city, String state,
      String zipcode, boolean orderByName, PharmacyType type, ApiCallback callback) {

    SearchPharmaciesRequest requestBody =
        new SearchPharmaciesRequest(name, address, city, state, zipcode, orderByName, type);

    client.call("erx.get_pharmacies_by_address", requestBody, PharmacyResult[].class, callback);
  }

  /**
   * Combines the stored visiting-for-child flag with the caller's isLookingForChild, then forwards
   * to getServiceability.
   */
  public void checkServiceability(String latitude, String longitude, boolean isLookingForChild,
      ApiCallback callback) {
    PatientPreferences prefs = PatientPreferences.create(context);
    GetServiceabilityRequest requestBody =
        new GetServiceabilityRequest(latitude, longitude, prefs.isVisitingForChild(),
            isLookingForChild);

    getServiceability(requestBody, callback);
  }

  /**
   * psychSegmentId is a long here, while the other availability methods take an int; the reply is
   * an AppointmentResult array.
   */
  public void getAvailableAppointments(String startDate, String endDate, boolean isMinor,
      boolean isPsych, long psychSegmentId, boolean provisional, ApiCallback callback) {

    GetAvailableAppointmentsRequest requestBody =
        new GetAvailableAppointmentsRequest(startDate, endDate, isMinor, isPsych, psychSegmentId,
            provisional);

    client.call("members.get_available_appointments", requestBody, AppointmentResult[].class,
        callback);
  }

  /**
   * Posts the consent flag to the same endpoint that updateAgreement uses for TERMS.
   */
  public void updateConsent(boolean consented, ApiCallback callback) {
    ConsentRequest requestBody = new ConsentRequest(consented);

    client.call("members.update_member_consent_preference", requestBody, Boolean.class,
        callback);
  }

  /**
   * Every agreement type reuses ConsentRequest with the same agreed flag; only the endpoint
   * changes with the type.
   */
  public void updateAgreement(boolean agreed, AgreementType type, ApiCallback callback) {
    ConsentRequest requestBody = new ConsentRequest(agreed);

    String endpoint = null;
    switch (type) {
      case EDUCATION:
        endpoint = "members.update_member_education_preference";
        break;
      case HEALTH:
        endpoint = "members.update_use_of_health_preference";
        break;
      case TERMS:
        endpoint = "members.update_member_consent_preference";
        break;
    }

    client.call(endpoint, requestBody, Boolean.class, callback);
  }

  /**
   * Sends the same request class as addFavoritePharmacy, to the removal endpoint.
   */
  public void removeFavoritePharmacy(int pharmacyId, ApiCallback callback) {
    AddFavoritePharmacyRequest requestBody = new AddFavoritePharmacyRequest(pharmacyId);
    client.call("members.remove_favorite_pharmacy", requestBody, Boolean.class, callback);
  }

  /**
   * Uses the same PSYCH and PSYCHIATRIST split as the other call methods; the reply is parsed as
   * Call.
   */
  public void getCallStatus(int callId, CallType callType, ApiCallback callback) {
    String endpoint;

    GetCallStatusRequest requestBody = new GetCallStatusRequest(callId);

    switch (callType) {
      case PSYCHIATRIST:
      case PSYCH:
        endpoint = "members.psych.get_call_status";
        break;
      default:
        endpoint = "members.get_call_status";
        break;
    }

    client.call(endpoint, requestBody, Call.class, callback);
  }

  /**
   * Uses the same endpoint split as the other question methods; the reply is a MedicalQuestion.
   */
  public void getQuestionThread(int threadId, QuestionType type, ApiCallback callback) {
    String endpoint;
    switch (type) {
      case PSYCH:
        endpoint = "members.psych_chat.get_thread";
        break;
      default:
        endpoint = "members.medical_question.get_thread";
        break;
    }
    Map<String, Object> requestBody = new HashMap<>();
    requestBody.put("thread_id", threadId);
    client.call(endpoint, requestBody, MedicalQuestion.class, callback);
  }

  /**
   * Confirms a held slot by sending the stored hold id with the appointment time and the pre-call
   * answers. segmentLength is the key for reading stored answers.
   */
  public void saveAppointment(Context context, String latitude, String longitude,
      int appointmentTime, int segmentLength, ApiCallback callback) {
    PatientPreferences prefs = PatientPreferences.create(context);
    Map<String, Object> requestBody = new HashMap<>();
    requestBody.put("appointment_time", appointmentTime);
    requestBody.put("appointment_hold_id", prefs.getAppointmentHoldId());
    requestBody.put("latitude", latitude);
    requestBody.put("longitude", longitude);
    // segment_id comes from the stored scheduled call segment, not the on-demand one used by
    // initiateMatch.
    requestBody.put("segment_id", prefs.getScheduledCallSegment().getSegment_id());

    String connectionType = NetworkUtils.getNetworkType(context);
    requestBody.put("connection_type", connectionType);

    Map<String, Object> reviewOfSystems = prefs.getReviewOfSystems(segmentLength);
    List<String> conditions = prefs.getConditions(segmentLength);
    if (conditions != null && conditions.size() > 0) {
      reviewOfSystems.put("other_problems", conditions);
    }
    requestBody.put("review_of_systems", reviewOfSystems);

    // appointment_origin is sent only when positive; the getter is read twice, once to test and
    // once to send.
    if (prefs.getAppointmentOrigin() > 0) {
      requestBody.put("appointment_origin", prefs.getAppointmentOrigin());
    }
    // These two preference values are always sent, with no positivity check.
    requestBody.put("is_first_available_appointment", prefs.isFirstAvailableAppointment());
    requestBody.put("last_displayed_estimated_wait_time", prefs.getLastDisplayedEstimatedWaitTime());

    Map<String, Object> questionnaire = new HashMap<>();
    boolean workRelated = prefs.isWorkRelatedInjury();
    questionnaire.put("work_related", workRelated);
    questionnaire.put("purpose", prefs.getPurposeOfVisit(segmentLength));
    questionnaire.put("symptom_time", prefs.getStartedWhen(segmentLength));
    questionnaire.put("medications", prefs.getMedications(segmentLength));
    questionnaire.put("allergies", prefs.getAllergies(segmentLength));
    if (workRelated) {
      questionnaire.put("date_time_of_injury", prefs.getDateTimeOfInjury(segmentLength));
      questionnaire.put("date_last_worked",
          DateUtils.formatIsoDate(prefs.getLastWorkDate(segmentLength)));
    }
    questionnaire.put("version", 3);
    requestBody.put("pre_call_questionnaire", questionnaire);

    long selectedPharmacyId = PatientPreferences.create(context).getSelectedPharmacyId();
    if (selectedPharmacyId > 0) {
      requestBody.put("selected_pharmacy_id", selectedPharmacyId);
    }

    int childMemberId = (prefs.isVisitingForChild()) ? prefs.getSelectedChild() : 0;
    if (childMemberId > 0) {
      requestBody.put("custodial_member_id", childMemberId);
    }

    // doctor_id is added as a number only when a provider is selected with an id above 0.
    if (prefs.getSelectedProvider() > 0) {
      requestBody.put("doctor_id", prefs.getSelectedProvider());
    }

    client.call("members.save_appointment", requestBody, Call.class, callback);
  }

  /**
   * No body is sent; the reply is a Boolean.
   */
  public void logout(ApiCallback callback) {
    client.call("members.logout", null, Boolean.class, callback);
  }

  /**
   * The coupon code passes through as given; the reply is ApplyCouponResponse.
   */
  public void applyCoupon(String couponCode, ApiCallback callback) {
    ApplyCouponRequest requestBody = new ApplyCouponRequest(couponCode);
    client.call("members.apply_coupon", requestBody, ApplyCouponResponse.class, callback);
  }

  /**
   * pictureString is sent under encoded_picture exactly as given, with no encoding or null check
   * here.
   */
  public void createMedicalQuestion(String messageToProvider, String pictureString,
      ApiCallback callback) {
    Map<String, Object> requestBody = new HashMap<>();
    requestBody.put("message_body", messageToProvider);
    requestBody.put("encoded_picture", pictureString);

    client.call("members.medical_question.create", requestBody, MedicalQuestion.class, callback);
  }

  /**
   * Adds the AppType derived from the stored context and the device token to the credentials.
   */
  public void login(String email, String password, String deviceToken, ApiCallback callback) {
    AppType appType = AppType.getAppType(context);
    LoginRequest request = new LoginRequest(email, password, appType, deviceToken);
    client.call("members.login", request, LoginResponse.class, callback);
  }

  /**
   * Sends the location and minor flag; the held appointment comes back as an Appointment.
   */
  public void holdNextAppointment(String latitude, String longitude, boolean minor,
      ApiCallback callback) {
    Map<String, Object> requestBody = new HashMap<>();
    requestBody.put("latitude", latitude);
    requestBody.put("longitude", longitude);
    requestBody.put("is_minor", minor);

    client.call("members.hold_next_appointment", requestBody, Appointment.class, callback);
  }

  /**
   * returnExpired is passed to the server as given; the reply is a raw Map.
   */
  @SuppressWarnings("unused")
  public void getCreditCard(boolean returnExpired, ApiCallback cb) {
    Map<String, Object> requestBody = new HashMap<>();
    requestBody.put("return_expired", returnExpired);
    client.call("members.get_credit_card", requestBody, Map.class, cb);
  }

  /**
   * Removal keys psych favorites by psychologist_id and others by doctor_id, whereas
   * addFavoriteProvider keys others by call_id.
   */
  public void removeFavoriteProvider(int providerId, CallType type, ApiCallback callback) {
    String endPoint;
    Map<String, Object> requestBody = new HashMap<>();
    switch (type) {
      case PSYCHIATRIST:
      case PSYCH:
        endPoint = "members.remove_favorite_psychologist";
        requestBody.put("psychologist_id", providerId);
        break;
      default:
        endPoint = "members.remove_favorite_doctor";
        requestBody.put("doctor_id", providerId);
        break;
    }
    client.call(endPoint, requestBody, Boolean.class, callback);
  }

  /**
   * Builds the psych booking body from stored preferences; segmentId is the key for stored answers
   * and assessments.
   */
  public void savePsychAppointment(Context context, String latitude, String longitude,
      int appointmentTime, int segmentId, ApiCallback callback) {
    PatientPreferences prefs = PatientPreferences.create(context);
    Map<String, Object> requestBody = new HashMap<>();
    requestBody.put("appointment_time", appointmentTime);
    // appointment_length is the stored segment length divided by 60 using integer division, so
    // 3000 gives 50 and 3059 also gives 50.
    requestBody.put("appointment_length", prefs.getSelectedPsychSegment().getSegment_length() / 60);
    requestBody.put("psychologist_id", prefs.getSelectedProvider());
    requestBody.put("appointment_hold_id", prefs.getAppointmentHoldId());

    requestBody.put("latitude", latitude);
    requestBody.put("longitude", longitude);
    // Both segment_id and the length above come from the stored selected psych segment, not from
    // the segmentId argument.
    requestBody.put("segment_id", prefs.getSelectedPsychSegment().getSegment_id());

    String connectionType = NetworkUtils.getNetworkType(context);
    requestBody.put("connection_type", connectionType);

    // Uses the psych-specific review of systems, with stored conditions added as other_problems
    // only when non-empty.
    Map<String, Object> reviewOfSystems = prefs.getReviewOfSystemsPsych(segmentId);
    List<String> conditions = prefs.getConditions(segmentId);
    if (conditions != null && conditions.size() > 0) {
      reviewOfSystems.put("other_problems", conditions);
    }
    requestBody.put("review_of_systems", reviewOfSystems);

    // Uses the key primary_reason instead of purpose and carries no symptom time or work-injury
    // fields.
    Map<String, Object> questionnaire = new HashMap<>();
    questionnaire.put("primary_reason", prefs.getPurposeOfVisit(segmentId));
    questionnaire.put("medications", prefs.getMedications(segmentId));
    questionnaire.put("allergies", prefs.getAllergies(segmentId));
    questionnaire.put("version", 3);
    requestBody.put("pre_call_questionnaire", questionnaire);

    // Assessment version is always 3; each score array is added only when loadIntArray returns
    // non-null, so the map can hold just the version.
    Map<String, Object> assessments = new HashMap<>();
    int[] gad7 = prefs.loadIntArray(segmentId, "GAD_7");
    int[] phq9 = prefs.loadIntArray(segmentId, "PHQ_9");
    assessments.put("version", 3);
    if (gad7 != null) assessments.put("gad_7", gad7);
    if (phq9 != null) assessments.put("phq_9", phq9);
    requestBody.put("psych_assessments", assessments);

    // The child and pharmacy rules match the other booking methods: each id is sent only when
    // positive.
    int childId = (prefs.isVisitingForChild()) ? prefs.getSelectedChild() : 0;
    if (childId > 0) requestBody.put("custodial_member_id", childId);

    long selectedPharmacyId = prefs.getSelectedPharmacyId();
    if (selectedPharmacyId > 0) requestBody.put("selected_pharmacy_id", selectedPharmacyId);

    client.call("members.psych.save_appointment", requestBody, Call.class, callback);
  }

  /**
   * No body is sent; the reply is a ChildResult array.
   */
  public void getCustodialAccounts(ApiCallback callback) {
    client.call("members.get_custodial_accounts", null, ChildResult[].class, callback);
  }


  /**
   * The given name is sent under the key "log" to the users endpoint.
   */
  public void saveLog(String name, ApiCallback callback) {
    Map<String, Object> requestBody = new HashMap<>();
    requestBody.put("log", name);
    client.call("users.save_log", requestBody, Map.class, callback);
  }

  /**
   * GiftRequest takes the phone number first, then the names, so the argument order differs from
   * this method's signature.
   */
  public void giftCall(String firstName, String lastName, String giftPhoneNumber,
      ApiCallback callback) {
    GiftRequest requestBody = new GiftRequest(giftPhoneNumber, firstName, lastName);
    client.call("members.gift_call", requestBody, GiftResponse.class, callback);
  }

  /**
   * The id key follows the type: psychologist_id for PSYCH, lc_id for LC, and doctor_id for
   * everything else, PSYCHIATRIST included.
   */
  public void getProviderBio(int providerId, CallType type, ApiCallback callback) {
    String endpoint;
    String key;
    Map<String, Object> requestBody = new HashMap<>();

    switch (type) {
      case PSYCH:
        endpoint = "members.get_psych_bio";
        key = "psychologist_id";
        break;
      case LC:
        endpoint = "members.get_lc_bio";
        key = "lc_id";
        break;
      default:
        endpoint = "members.get_doctor_bio";
        key = "doctor_id";
        break;
    }

    requestBody.put(key, providerId);
    client.call(endpoint, requestBody, DoctorBio.class, callback);
  }

  /**
   * Like savePsychAppointment, but sends lc_id and the LC answers and leaves out conditions,
   * assessments, child and pharmacy.
   */
  public void saveLcAppointment(Context context, String latitude, String longitude,
      int appointmentTime, int segmentId, ApiCallback callback) {
    PatientPreferences prefs = PatientPreferences.create(context);
    Map<String, Object> requestBody = new HashMap<>();
    requestBody.put("appointment_time", appointmentTime);
    // Length and segment id both come from the stored selected psych segment, and the length uses
    // the same integer division by 60.
    requestBody.put("appointment_length", prefs.getSelectedPsychSegment().getSegment_length() / 60);
    requestBody.put("lc_id", prefs.getSelectedProvider());
    requestBody.put("appointment_hold_id", prefs.getAppointmentHoldId());

    // Location is included only when both strings are non-null and non-empty; if either is
    // missing, both are left out.
    if (!Strings.isNullOrEmpty(latitude) && !Strings.isNullOrEmpty(longitude)) {
      requestBody.put("latitude", latitude);
      requestBody.put("longitude", longitude);
    }
    requestBody.put("segment_id", prefs.getSelectedPsychSegment().getSegment_id());

    String connectionType = NetworkUtils.getNetworkType(context);
    requestBody.put("connection_type", connectionType);

    // The LC review of systems is sent as stored, with no other_problems entry added.
    Map<String, Object> reviewOfSystems = prefs.getReviewOfSystemsLc(segmentId);
    requestBody.put("review_of_systems", reviewOfSystems);

    // negative answers are sent as null
    Map<String, Object> questionnaire = new HashMap<>();
    questionnaire.put("purpose", prefs.getPurposeOfVisit(segmentId));
    // A stored -1 becomes null and 0 is sent as 0; each getter is called twice, once for the test
    // and once for the value.
    questionnaire.put("baby_age", prefs.getBabyAge(segmentId) < 0 ? null : prefs.getBabyAge(segmentId));
    questionnaire.put("gestation", prefs.getDeliveryWeek(segmentId) < 0 ? null : prefs.getDeliveryWeek(segmentId));
    questionnaire.put("breastfeed_history", prefs.getFedChildren(segmentId) < 0 ? null : prefs.getFedChildren(segmentId));
    questionnaire.put("breastfeed_length", prefs.getBreastfeeding(segmentId) < 0 ? null : prefs.getBreastfeeding(segmentId));
    questionnaire.put("breast_pump", prefs.getPumping(segmentId) < 0 ? null : prefs.getPumping(segmentId));
    questionnaire.put("medications", prefs.getMedications(segmentId));
    questionnaire.put("version", 3);
    requestBody.put("pre_call_questionnaire", questionnaire);

    client.call("members.lc.save_appointment", requestBody, Call.class, callback);
  }

  /**
   * No body is sent; the reply is a FavoriteDoctor array.
   */
  public void getFavoriteProviders(ApiCallback callback) {
    client.call("members.get_favorite_providers", null, FavoriteDoctor[].class, callback);
  }

  /**
   * The email goes to the users recovery endpoint; the reply is a raw Map.
   */
  public void requestPasswordRecovery(String email, ApiCallback callback) {
    Map<String, Object> requestBody = new HashMap<>();
    requestBody.put("email", email);
    client.call("users.request_password_recovery_link", requestBody, Map.class, callback);
  }

  /**
   * No body is sent; the reply is parsed as GetCallHistoryResponse.
   */
  public void getCallHistory(ApiCallback callback) {
    client.call("members.get_call_history", null, GetCallHistoryResponse.class, callback);
  }

  /**
   * partnerId is a string sent under partner_id; the reply is PartnerInfo.
   */
  public void getPartnerDeeplink(String partnerId, ApiCallback callback) {
    Map<String, Object> requestBody = new HashMap<>();
    requestBody.put("partner_id", partnerId);
    client.call("members.partner_deeplink", requestBody, PartnerInfo.class, callback);
  }

  /**
   * No body is sent; the reply is GetTermsResponse.
   */
  public void getTerms(ApiCallback callback) {
    client.call("members.get_terms", null, GetTermsResponse.class, callback);
  }

  /**
   * Always asks for the mailing address. The response is parsed into Address, the class used to
   * save an address plus city and state getters.
   */
  public void getAddress(ApiCallback callback) {
    // Sends the enum's value(), not the enum itself, under address_type.
    Map<String, Object> requestBody = new HashMap<>();
    requestBody.put("address_type", AddressType.MAILING.value());
    client.call("members.get_address", requestBody, Address.class, callback);
  }

  /**
   * No body is sent; the insurance reply is a raw Map.
   */
  public void getInsurance(ApiCallback cb) {
    client.call("members.get_insurance", null, Map.class, cb);
  }

  /**
   * No body is sent; refreshMember is built on this call.
   */
  public void getAccountInfo(ApiCallback callback) {
    client.call("members.get_account_info", null, AccountInfo.class, callback);
  }

  /**
   * Sends null dates, zero ids and false for provisional, so the request carries no filter values.
   */
  @SuppressWarnings("unused")
  public void getLcScheduledBios(ApiCallback callback) {
    GetScheduledProviderBiosRequest requestBody =
        new GetScheduledProviderBiosRequest(null, null, 0, 0, false);
    client.call("members.lc.get_scheduled_bios", requestBody, DoctorBio[].class, callback);
  }

  /**
   * No body is sent; the reply is GetScheduledAppointmentsResponse.
   */
  public void getScheduledAppointments(ApiCallback callback) {
    client.call("members.get_scheduled_appointments", null,
        GetScheduledAppointmentsResponse.class, callback);
  }

  /**
   * No body is sent; the reply is a raw Map.
   */
  public void getShareInfo(ApiCallback callback) {
    client.call("members.get_share_info", null, Map.class, callback);
  }

  /**
   * No body is sent; the id comes back as a String.
   */
  @SuppressWarnings({"unused"})
  public void getMemberId(ApiCallback callback) {
    client.call("members.get_id", null, String.class, callback);
  }

  /**
   * Reads the installed versionCode and sends it with the AppType for a server-side version check.
   */
  @SuppressWarnings({"UnusedParameters", "unused"})
  public void checkClientVersion(ApiCallback callback) {
    try {
      String packageName = context.getPackageName();
      PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName, 0);
      int versionNumber = pinfo.versionCode;

      Map<String, Object> requestBody = new HashMap<>();
      AppType appType = AppType.getAppType(context);
      requestBody.put("app_type", appType);
      // The integer code gets ".0" appended, so version code 42 is sent as "42.0".
      requestBody.put("client_version", versionNumber + ".0");

      // If the package lookup throws NameNotFoundException, no request is sent and the callback is
      // never called.
      client.call("members.check_client_version", requestBody, Map.class, callback);
    } catch (PackageManager.NameNotFoundException ignored) {
    }
  }

  /**
   * No body is sent; the reply is SettingsResponse.
   */
  public void getSettings(ApiCallback callback) {
    client.call("members.get_settings", null, SettingsResponse.class, callback);
  }

  /**
   * Sends an empty map rather than null, unlike the no-input getters above.
   */
  public void getAsyncMessageInbox(ApiCallback callback) {
    HashMap<String, Object> requestBody = new HashMap<>();
    client.call("members.async_message.inbox", requestBody, AsyncMessageInbox.class, callback);
  }

  /**
   * Also sends an empty map; the reply is AllDocuments.
   */
  public void getAllDocuments(ApiCallback callback) {
    HashMap<String, Object> requestBody = new HashMap<>();
    client.call("members.get_all_documents_for_member", requestBody, AllDocuments.class,
        callback);
  }

  /**
   * The stored hold id is included only when it is positive; otherwise an empty map is posted.
   */
  public void releaseHold(ApiCallback callback) {
    Map<String, Object> requestBody = new HashMap<>();

    PatientPreferences prefs = PatientPreferences.create(context);
    if (prefs.getAppointmentHoldId() > 0) {
      requestBody.put("appointment_hold_id", prefs.getAppointmentHoldId());
    }
    client.call("members.release_hold", requestBody, Boolean.class, callback);
  }

  /**
   * Sends an empty map; the reply is a Boolean.
   */
  public void showAssessment(ApiCallback callback) {
    HashMap<String, Object> requestBody = new HashMap<>();
    client.call("members.psych.show_assessment", requestBody, Boolean.class, callback);
  }

  /**
   * Both location keys are put with null values, so the map holds the keys even though they have
   * no coordinates.
   */
  public void getPayers(ApiCallback callback) {
    Map<String, Object> requestBody = new HashMap<>();
    requestBody.put("latitude", null);
    requestBody.put("longitude", null);
    client.call("eligibility.get_payers", requestBody, Payer[].class, callback);
  }

  /**
   * Sends an empty map; the reply is an Integer array.
   */
  public void getCoveredProviderTypes(ApiCallback callback) {
    HashMap<String, Object> requestBody = new HashMap<>();
    client.call("members.get_covered_provider_types", requestBody, Integer[].class, callback);
  }

  // The members below carry the names callers use for the calls above.

  public void createAccount(String email, String password, String dob, ApiCallback callback) {
    // Forwards unchanged to register.
    register(email, password, dob, callback);
  }

  /**
   * Forwards unchanged to getPartnerDeeplink.
   */
  public void fetchPartnerInfo(String partnerId, ApiCallback callback) {
    getPartnerDeeplink(partnerId, callback);
  }

  /**
   * Forwards to getCreditCard.
   */
  public void fetchPaymentInfo(boolean returnExpired, ApiCallback callback) {
    getCreditCard(returnExpired, callback);
  }

  /**
   * Also forwards to getCreditCard, so it returns the same credit card Map as fetchPaymentInfo,
   * not account info.
   */
  public void fetchProfile(boolean returnExpired, ApiCallback callback) {
    getCreditCard(returnExpired, callback);
  }

  /**
   * Providers of the type near the location.
   */
  public void getProviders(String latitude, String longitude, CallType callType, ApiCallback callback) {
    // Forwards to getBios, so PSYCHIATRIST gets doctor bios here too.
    getBios(latitude, longitude, callType, callback);
  }

  /**
   * Forwards to checkClientVersion, so a failed package lookup also leaves this callback uncalled.
   */
  public void fetchVersionInfo(ApiCallback callback) {
    checkClientVersion(callback);
  }

  /**
   * Whether the member should be offered an eligibility check (Boolean).
   */
  public void fetchEligibilityFlag(ApiCallback callback) {
    // No body is sent; the reply is parsed as a Boolean.
    client.call("members.get_eligibility_flag", null, Boolean.class, callback);
  }

  /**
   * Takes no arguments, so an implementer cannot tell success from failure.
   */
  public interface RefreshCallback {
    void onRefreshed();
  }

  /**
   * Reloads the member's account info, then reports back whether or not that worked.
   */
  public void refreshMember(final RefreshCallback callback) {
    // Both the success and error overrides call onRefreshed and drop the payload or error, so the
    // caller learns only that the request finished. getErrorMessage returns null for every error.
    getAccountInfo(new ApiCallback<AccountInfo>() {
      @Override
      public void onSuccess(AccountInfo payload) {
        callback.onRefreshed();
      }

      @Override
      protected void onError(Throwable error) {
        callback.onRefreshed();
      }

      @Override
      protected String getErrorMessage(Throwable t) {
        return null;
      }
    });
  }
}
