/*
 * Keeps user settings and cached server data as key/value pairs in the PreferenceStore obtained
 * from the context. Strings, numbers and flags sit under one fixed key each. Model objects, lists,
 * maps and segment arrays are stored as Gson JSON text and parsed again on every read, which gives
 * null when nothing was stored. Values tied to one pregnancy append the pregnancy id to the key,
 * so each id keeps its own copy. The tour, first-open and Mixpanel-alias flags are read from both
 * the store and AppPreferences, but their setters write only to AppPreferences.
 */
package com.solrador.android.patient.di;

import android.content.Context;

import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.misc.AppPreferences;
import com.solrador.android.patient.misc.PreferenceStore;
import com.solrador.android.patient.model.CallSegment;
import com.solrador.android.patient.model.ConsentInfo;
import com.solrador.android.patient.model.GetOrganizationByLocationResponse;
import com.solrador.android.patient.model.GetTermsResponse;
import com.solrador.android.patient.model.PartnerInfo;
import com.solrador.android.patient.model.Payer;
import com.solrador.android.patient.model.QuestionType;
import com.solrador.android.patient.model.SaveAddressRequest;
import com.solrador.android.patient.model.SettingsResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientPreferences {

    /**
     * Backing store for every accessor below; because it is public, callers can also read or write
     * any key directly, outside the key names these methods use.
     */
    public PreferenceStore store;
    /**
     * Kept only to reach AppPreferences, which holds the tour, first-open and Mixpanel-alias flags
     * instead of the store.
     */
    private Context context;

    private PatientPreferences(Context context) {
        // The store comes from PreferenceStore's factory method; every key below lives in it, and
        // per-pregnancy keys share it with the global ones.
        store = PreferenceStore.getInstance(context);
        this.context = context;
    }

    /**
     * Each call makes a new wrapper; locks taken on this wrapper, as in markNotificationIfNew,
     * cover only callers holding the same instance.
     */
    public static PatientPreferences create(Context context) {
        return new PatientPreferences(context);
    }

    /**
     * The key is the name followed by the id, so REVIEW_OF_SYSTEMS_KEY with pregnancy 7 becomes
     * REVIEW_OF_SYSTEMS_KEY7. A null map is stored as null instead of the JSON text null that Gson
     * would otherwise produce.
     */
    private void saveMap(Map map, int pregnancyId, String key) {
        Gson gson = new Gson();
        String json = map == null ? null : gson.toJson(map);
        this.store.putString(key + pregnancyId, json);
    }

    /**
     * Reverses saveMap using the same key + id rule. Parsing into a raw Map gives Gson's generic
     * values, and JSON numbers come back as Double, so a saved 2 reads as 2.0 and callers must not
     * cast entries to Integer.
     */
    private Map loadMap(int pregnancyId, String key) {
        String json = this.store.getString(key + pregnancyId, null);
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Double.class, new DoubleToIntSerializerAlt(this));
        Gson gson = gsonBuilder.create();
        // fromJson on a null string returns null rather than throwing, which is how a missing
        // entry becomes a null map.
        Map map = gson.fromJson(json, Map.class);
        // Only a non-null result gets the version entry, an Integer 3 put on the parsed map. The
        // stored JSON keeps whatever it had until the map is saved back through saveMap, which
        // then persists the entry too.
        if (map != null) {
            map.put("version", 3);
        }
        return map;
    }

    /**
     * Counter with default 0; setNumGuaranteeDialogShown and setGuaranteeShownCount both write
     * this key.
     */
    public int getNumGuaranteeDialogShown() {
        return store.getInt("NUM_GUARANTEE_DIALOG_SHOWN", 0);
    }

    /**
     * The key MEDICATIONS_K + id must match setMedications. Parsing into raw List.class returns
     * Gson's generic forms (maps, strings, Doubles) rather than the element type that was saved.
     */
    public List getMedications(int pregnancyId) {
        Gson gson = new Gson();
        String json = this.store.getString("MEDICATIONS_K" + pregnancyId, null);
        return gson.fromJson(json, List.class);
    }

    public void setPhoneNumber(String phoneNumber) {
        store.putString("PHONE_NUMBER", phoneNumber);
    }

    /**
     * Epoch value as passed to setLastTimeGuaranteeDialogShown; 0 means nothing was recorded.
     */
    public long getLastTimeGuaranteeDialogShown() {
        return store.getLong("LAST_TIME_GUARANTEE_DIALOG_SHOWN", 0);
    }

    /**
     * Same raw-List parsing as getMedications, under ALLERGIES + pregnancy id; null when nothing
     * was saved for that id.
     */
    public List getAllergies(int pregnancyId) {
        Gson gson = new Gson();
        String json = this.store.getString("ALLERGIES" + pregnancyId, null);
        return gson.fromJson(json, List.class);
    }

    /**
     * First, last and full names are separate keys; setting one does not update the others.
     */
    public void setFirstName(String firstName) {
        store.putString("FIRST_NAME", firstName);
    }

    public int getFavoriteDoctorId() {
        return store.getInt("FAVORITE_DOCTOR_ID", 0);
    }

    /**
     * Raw-List parsing under CONDITIONS + pregnancy id, the key setConditions writes.
     */
    public List getConditions(int pregnancyId) {
        Gson gson = new Gson();
        String json = this.store.getString("CONDITIONS" + pregnancyId, null);
        return gson.fromJson(json, List.class);
    }

    public void setLastName(String lastName) {
        store.putString("LAST_NAME", lastName);
    }

    public void setSelectedChild(int id) {
        store.putInt("SELECTED_CHILD", id);
    }

    public void setFullName(String fullName) {
        store.putString("FULL_NAME", fullName);
    }

    public boolean isRateOnPlayStoreShown() {
        return store.getBoolean("RATE_ON_PLAY_STORE_SHOWN", false);
    }

    public void setSelectedProvider(int providerId) {
        store.putInt("SELECTED_PROVIDER", providerId);
    }

    /**
     * The key is spelled MD_PRECALL_MESSAG here and in getMdPrecallMessage; both must keep the
     * same spelling, as must the psych and LC pairs.
     */
    public void setMdPrecallMessage(String mdPrecallMessage) {
        store.putString("MD_PRECALL_MESSAG", mdPrecallMessage);
    }

    public boolean isFirstAvailableAppointment() {
        return store.getBoolean("IS_FIRST_AVAILABLE_APPOINTMENT", false);
    }

    public int getHoldAppointmentTimestamp() {
        return store.getInt("HOLD_APPOINTMENT_TIMESTAMP", 0);
    }

    public void setPhoneType(int phoneType) {
        store.putInt("PHONE_TYPE", phoneType);
    }

    public void setPsychPrecallMessage(String psychPrecallMessage) {
        store.putString("PSYCH_PRECALL_MESSAG", psychPrecallMessage);
    }

    public int getHoldAppointmentSlotLength() {
        return store.getInt("HOLD_APPOINTMENT_SLOT_LENGTH", 0);
    }

    public void setOrganizationType(int organizationType) {
        store.putInt("ORGANIZATION_TYPE", organizationType);
    }

    public void setLcPrecallMessage(String lcPrecallMessage) {
        store.putString("LC_PRECALL_MESSAG", lcPrecallMessage);
    }

    public void setOrganizationId(int organizationId) {
        store.putInt("ORGANIZATION_ID", organizationId);
    }

    public void setMedicalQuestionContent(String content) {
        store.putString("MEDICAL_QUESTION_CONTENT", content);
    }

    /**
     * The literal is the receiver of equals, so a location never set (null) gives false instead of
     * throwing; only the exact value ZZ counts as unknown.
     */
    public boolean isRegionUnknown() {
        return "ZZ".equals(this.getLocationString());
    }

    /**
     * Null until setLocationString runs; isRegionUnknown depends on this value.
     */
    public String getLocationString() {
        return store.getString("LOCATION_STRING", null);
    }

    public void setPayerId(int payerId) {
        store.putInt("PAYER_ID", payerId);
    }

    public void setMedicalQuestionPic(String picUrl) {
        store.putString("MEDICAL_QUESTION_PIC", picUrl);
    }

    /**
     * Key spelled MIXPANAL_TOKEN, matching setMixpanelToken.
     */
    public String getMixpanelToken() {
        return store.getString("MIXPANAL_TOKEN", null);
    }

    /**
     * Kept as text, as setLastServiceabilityLatitude stores it; callers must parse it to get a
     * number.
     */
    public String getLastServiceabilityLatitude() {
        return store.getString("LAST_SERVICEABILITY_LATITUDE", null);
    }

    public String getLastServiceabilityLongitude() {
        return store.getString("LAST_SERVICEABILITY_LONGITUDE", null);
    }

    public int getSelectedPharmacyId() {
        return store.getInt("SELECTED_PHARMACY_ID", 0);
    }

    public int getLastPsychiatristId() {
        return store.getInt("LAST_PSYCHIATRIST_ID", 0);
    }

    /**
     * Parses the JSON from setSelectedPayer; fields absent from the saved text are left unset by
     * Gson rather than causing an error.
     */
    public Payer getSelectedPayer() {
        Gson gson = new Gson();
        String json = this.store.getString("SELECTED_PAYER", null);
        return gson.fromJson(json, Payer.class);
    }

    public GetTermsResponse getTerms() {
        Gson gson = new Gson();
        String json = this.store.getString("TERMS", null);
        return gson.fromJson(json, GetTermsResponse.class);
    }

    public GetOrganizationByLocationResponse getOrganizationByLocation() {
        Gson gson = new Gson();
        String json = this.store.getString("ORGANIZATION_BY_LOCATION", null);
        return gson.fromJson(json, GetOrganizationByLocationResponse.class);
    }

    public SaveAddressRequest getAddress() {
        Gson gson = new Gson();
        String json = this.store.getString("ADDRESS", null);
        return gson.fromJson(json, SaveAddressRequest.class);
    }

    public int getInsurancePromptShownTime() {
        return store.getInt("INSURANCE_PROMPT_SHOWN_TIME", 0);
    }

    public boolean isPaymentInfoAdded() {
        return store.getBoolean("PAYMENT_INFO_ADDED", false);
    }

    /**
     * Reads the key IS_PSYCHIATRY_ENABLED_ENABLED, the same one setPsychiatryEnabled writes.
     */
    public boolean isPsychiatryEnabled() {
        return store.getBoolean("IS_PSYCHIATRY_ENABLED_ENABLED", false);
    }

    /**
     * True when either source says so. setMixpanelAliasCalled writes only AppPreferences, so once
     * the store key is true this keeps returning true even after setting false.
     */
    public boolean isMixpanelAliasCalled() {
        return store.getBoolean("MIXPANEL_ALIAS_CALLED", false) ||
                AppPreferences.isMixpanelAliasCalled(context);
    }

    public boolean isReferralScreenShown() {
        return store.getBoolean("REFERRAL_SCREEN_SHOWN", false);
    }

    public boolean isBasicInfoAdded() {
        return store.getBoolean("BASIC_INFO_ADDED", false);
    }

    public boolean isAddressAdded() {
        return store.getBoolean("ADDRESS_ADDED", false);
    }

    public ConsentInfo getConsentInfo() {
        Gson gson = new Gson();
        String json = this.store.getString("CONSENT_INFO", null);
        return gson.fromJson(json, ConsentInfo.class);
    }

    // Falls back to the sign-up flow when no flow has been stored yet.
    public FlowHelper.Flow getCurrentFlow() {
        // isNullOrEmpty treats an empty stored name like a missing one, so both give SIGNUP.
        if (com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(this.store.getString("CURRENT_FLOW", null))) {
            return FlowHelper.Flow.SIGNUP;
        }
        // Reads the key again and maps it with valueOf, which throws IllegalArgumentException if
        // the stored text no longer names a Flow constant.
        return FlowHelper.Flow.valueOf(this.store.getString("CURRENT_FLOW", null));
    }

    /**
     * Scans once and keeps the first segment with the lowest numeric price. Because the test is a
     * strict >, ties keep the earlier one, so prices [30, 20, 20] return the second element. An
     * empty array throws ArrayIndexOutOfBoundsException at index 0, and a null array throws
     * NullPointerException.
     */
    public CallSegment getCheapestSegment(CallSegment[] callSegments) {
        CallSegment cheapest = callSegments[0];
        for (int i = 1; i < callSegments.length; i++) {
            CallSegment current = callSegments[i];
            if (cheapest.getNumeric_price() > current.getNumeric_price()) {
                cheapest = current;
            }
        }
        return cheapest;
    }

    public void setExperianAccessTokenExpiry(int expiryInSec) {
        // Stores an absolute deadline in epoch milliseconds. The 1000L makes the product a long,
        // so an expiry of 3600 s gives now + 3,600,000 ms, and even the largest int lifetime
        // cannot overflow.
        store.putLong("EXPERIAN_ACCESS_TOKEN_EXPIRY", System.currentTimeMillis() + 1000L * expiryInSec);
    }

    /**
     * Per-pregnancy value under DATE_TIME_OF_INJURY + id; getDateTimeOfInjury returns 0 for an id
     * never set.
     */
    public void setDateTimeOfInjury(int dateTimeOfInjury, int pregnancyId) {
        store.putInt("DATE_TIME_OF_INJURY" + pregnancyId, dateTimeOfInjury);
    }

    public void setLastTimeGuaranteeDialogShown(long millis) {
        this.store.putLong("LAST_TIME_GUARANTEE_DIALOG_SHOWN", millis);
    }

    public void setCurrentFlow(FlowHelper.Flow value, com.mixpanel.android.mpmetrics.MixpanelAPI mMixpanelAPI) {
        // Mixpanel is told only about real flows; null and NONE skip tracking but still reach the
        // store write below.
        if (value != null && value != FlowHelper.Flow.NONE) {
            JSONObject object = new JSONObject();
            try {
                // Both appointment flows report PEDIATRICS while visiting for a child; the stored
                // value stays the flow's own name.
                if ((value == FlowHelper.Flow.SCHEDULE_APPOINTMENT
                        || value == FlowHelper.Flow.SCHEDULE_APPOINTMENT_LOGGED_IN) && isVisitingForChild()) {
                    object.put("FLOW", "PEDIATRICS");
                } else {
                    object.put("FLOW", value.getTrackingName());
                }
            } catch (JSONException e) {
                // ignore
            }
            // If put failed, the caught exception leaves the object empty, and an empty set of
            // super properties is registered. A null MixpanelAPI throws here, before the flow is
            // stored.
            mMixpanelAPI.registerSuperProperties(object);
        }
        // A null value puts null, which getCurrentFlow treats as no flow and maps to SIGNUP; NONE
        // is stored by name and read back as NONE.
        this.store.putString("CURRENT_FLOW", value == null ? null : value.name());
    }

    public void setOnDemandCallSegment(CallSegment callSegment) {
        Gson gson = new Gson();
        // Gson writes a null segment as the text null, which getOnDemandCallSegment parses back to
        // null.
        String json = gson.toJson(callSegment);
        this.store.putString("ON_DEMAND_CALL_SEGMENT", json);
    }

    public void setConsentInfo(ConsentInfo consentInfo) {
        Gson gson = new Gson();
        String json = gson.toJson(consentInfo);
        this.store.putString("CONSENT_INFO", json);
    }

    public void setOrganizationByLocation(GetOrganizationByLocationResponse organizationByLocation) {
        Gson gson = new Gson();
        String json = gson.toJson(organizationByLocation);
        this.store.putString("ORGANIZATION_BY_LOCATION", json);
    }

    public void setTerms(GetTermsResponse terms) {
        Gson gson = new Gson();
        String json = gson.toJson(terms);
        this.store.putString("TERMS", json);
    }

    public void setDeeplinkPartnerInfo(PartnerInfo deeplinkPartnerInfo) {
        // The whole PartnerInfo is stored as JSON under DEEPLINK_PARTNER_LOGO_URL;
        // getDeeplinkPartnerInfo, getPartnerInfo and getPartnerIconPath all read that key.
        Gson gson = new Gson();
        String json = gson.toJson(deeplinkPartnerInfo);
        this.store.putString("DEEPLINK_PARTNER_LOGO_URL", json);
    }

    public void setSelectedPayer(Payer payer) {
        // A null payer is written as the JSON text null and reads back as null.
        Gson gson = new Gson();
        String json = gson.toJson(payer);
        this.store.putString("SELECTED_PAYER", json);
    }

    public void setQuestionType(QuestionType type) {
        // Stores the type's value() code, not its name; a null type throws NullPointerException
        // before anything is written.
        this.store.putInt("QUESTION_TYPE", type.value());
    }

    public void setAddress(SaveAddressRequest address) {
        Gson gson = new Gson();
        String json = gson.toJson(address);
        this.store.putString("ADDRESS", json);
    }

    public void setServerSettings(SettingsResponse serverSettings) {
        // Whole SettingsResponse as JSON; getServerSettings parses it fresh on each call.
        Gson gson = new Gson();
        String json = gson.toJson(serverSettings);
        this.store.putString("SERVER_SETTINGS", json);
    }

    public void setExperianAccessToken(String token) {
        this.store.putString("EXPERIAN_ACCESS_TOKEN", token);
    }

    public void setPurposeOfVisit(String purposeOfVisit, int pregnancyId) {
        this.store.putString("PURPOSE_OF_VISIT" + pregnancyId, purposeOfVisit);
    }

    /**
     * Unlike saveMap there is no null check: a null list is written as the JSON text null, which
     * getMedications parses back to null anyway.
     */
    public void setMedications(List medications, int pregnancyId) {
        Gson gson = new Gson();
        String json = gson.toJson(medications);
        this.store.putString("MEDICATIONS_K" + pregnancyId, json);
    }

    public void setReviewOfSystems(Map reviewOfSystems, int pregnancyId) {
        // A null map reaches saveMap's null branch and stores null for this pregnancy id.
        saveMap(reviewOfSystems, pregnancyId, "REVIEW_OF_SYSTEMS_KEY");
    }

    public void setInsuranceYesNoShown(boolean value) {
        this.store.putBoolean("INSURANCE_YES_NO_SHOWN", value);
    }

    /**
     * Same key rule as saveMap: values {1, 2} with pregnancy 4 and key K are stored as [1,2] under
     * K4. loadIntArray must be called with the same key and id to read them back.
     */
    public void saveIntArray(int[] values, int pregnancyId, String key) {
        Gson gson = new Gson();
        String json = values == null ? null : gson.toJson(values);
        this.store.putString(key + pregnancyId, json);
    }

    // Returns true if a notification at or after this timestamp (in seconds) was already processed;
    // otherwise records it and returns false.
    public boolean markNotificationIfNew(double notificationTimestamp) {
        // The lock makes read, compare and write one step for callers sharing this instance;
        // markNotificationFromJson takes the same lock.
        synchronized (this) {
            // The cast drops fractional seconds before scaling, so 12.7 becomes 12 and is stored
            // as 12000 ms; callers must pass seconds, not milliseconds.
            long time = ((long) notificationTimestamp) * 1000L;

            long lastProcessed = store.getLong("LAST_NOTIFICATION_PROCESSED_ID",
                    0);
            // Equal or older timestamps count as already processed and leave the mark unchanged,
            // so within this class the stored value only moves forward.
            if (lastProcessed >= time) {
                return true;
            } else {
                store.putLong("LAST_NOTIFICATION_PROCESSED_ID", time);
                return false;
            }
        }
    }

    /**
     * Reads the text from saveIntArray under key + id and parses it into int[]; null when nothing
     * is stored.
     */
    public int[] loadIntArray(int pregnancyId, String key) {
        String json = this.store.getString(key + pregnancyId, null);
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Double.class, new DoubleToIntSerializer(this));
        Gson gson = gsonBuilder.create();
        return gson.fromJson(json, int[].class);
    }

    public int getOrganizationId() {
        return store.getInt("ORGANIZATION_ID", 0);
    }

    public int getPayerId() {
        return store.getInt("PAYER_ID", 0);
    }

    public String getFirstName() {
        return store.getString("FIRST_NAME", null);
    }

    public String getLastName() {
        return store.getString("LAST_NAME", null);
    }

    public String getFullName() {
        return store.getString("FULL_NAME", null);
    }

    /**
     * Either source being true is enough; setTourSeen writes only AppPreferences, so a true store
     * key cannot be cleared through it.
     */
    public boolean isTourSeen() {
        return store.getBoolean("IS_TOUR_SEEN", false) ||
        AppPreferences.isTourSeen(context);
    }

    public boolean isOccupationalEmployer() {
        return store.getBoolean("IS_OCCUPATIONAL_EMPLOYER", false);
    }

    public boolean isCouponsDisabled() {
        return store.getBoolean("COUPONS_DISABLED", false);
    }

    /**
     * Same two-source OR as isTourSeen; setFirstTimeAppOpen writes only AppPreferences.
     */
    public boolean isFirstTimeAppOpen() {
        return store.getBoolean("IS_FIRST_TIME_APP_OPEN", false)
                || AppPreferences.isFirstTimeAppOpen(context);
    }

    public boolean isEligibilitySkipped() {
        // Lowercase key eligibility_skipped_skipped, the same one setEligibilitySkipped writes and
        // separate from setEligibilityFlag's key.
        return store.getBoolean("eligibility_skipped_skipped", false);
    }

    public long getLastLogSaveDate() {
        return store.getLong("LAST_LOG_SAVE_DATE", 0);
    }

    public boolean isMedicalPracticeAppointments() {
        return store.getBoolean("MEDICAL_PRACTICE_APPOINTMENTS_KEY", false);
    }

    public int getLatestIncomingCallId() {
        return store.getInt("LATEST_INCOMING_CALL_ID", 0);
    }

    public long getLastUpdateDialogShown() {
        return store.getLong("LAST_UPDATE_DIALOG_SHOWN", 0);
    }

    public String getMdPrecallMessage() {
        return store.getString("MD_PRECALL_MESSAG", null);
    }

    public String getPsychPrecallMessage() {
        return store.getString("PSYCH_PRECALL_MESSAG", null);
    }

    public String getLcPrecallMessage() {
        return store.getString("LC_PRECALL_MESSAG", null);
    }

    public SettingsResponse getServerSettings() {
        Gson gson = new Gson();
        String json = this.store.getString("SERVER_SETTINGS", null);
        return gson.fromJson(json, SettingsResponse.class);
    }

    public String getMedicalQuestionContent() {
        return store.getString("MEDICAL_QUESTION_CONTENT", null);
    }

    public String getMedicalQuestionPic() {
        return store.getString("MEDICAL_QUESTION_PIC", null);
    }

    public PartnerInfo getDeeplinkPartnerInfo() {
        Gson gson = new Gson();
        String json = store.getString("DEEPLINK_PARTNER_LOGO_URL", null);
        return gson.fromJson(json, PartnerInfo.class);
    }

    public int getChildVisitOffset() {
        // Reads IS_VISITING_FOR_CHILD on each call: -1 while visiting for a child, 0 otherwise.
        return isVisitingForChild() ? -1 : 0;
    }

    public CallSegment getOnDemandCallSegment() {
        // getCallSegment returns this same value.
        Gson gson = new Gson();
        String json = this.store.getString("ON_DEMAND_CALL_SEGMENT", null);
        return gson.fromJson(json, CallSegment.class);
    }

    public CallSegment[] getPsychologistSegments() {
        // Null when nothing is stored; a stored empty array parses to length 0, which the
        // cheapest, longest and shortest scans reject with an exception.
        Gson gson = new Gson();
        String json = this.store.getString("PSYCHOLOGIST_SEGMENTS", null);
        return gson.fromJson(json, CallSegment[].class);
    }

    public CallSegment[] getPsychiatristSegments() {
        Gson gson = new Gson();
        String json = this.store.getString("PSYCHIATRIST_SEGMENTS", null);
        return gson.fromJson(json, CallSegment[].class);
    }

    public CallSegment getSelectedPsychSegment() {
        Gson gson = new Gson();
        String json = this.store.getString("SELECTED_PSYCH_SEGMENT", null);
        return gson.fromJson(json, CallSegment.class);
    }

    public CallSegment[] getLcSegments() {
        Gson gson = new Gson();
        String json = this.store.getString("LC_SEGMENTS", null);
        return gson.fromJson(json, CallSegment[].class);
    }

    public CallSegment getScheduledCallSegment() {
        Gson gson = new Gson();
        String json = this.store.getString("SCHEDULED_CALL_SEGMENT", null);
        return gson.fromJson(json, CallSegment.class);
    }

    /**
     * Kept as a string, so leading zeros such as 0042 survive.
     */
    public String getCardLast4() {
        return store.getString("CARD_LAST_4", null);
    }

    public String getCardExpirationMonth() {
        return store.getString("CARD_EXPIRATION_MONTH", null);
    }

    public String getCardExpirationYear() {
        return store.getString("CARD_EXPIRATION_YEAR", null);
    }

    public String getEmployerName() {
        return store.getString("EMPLOYER_NAME", null);
    }

    public String getEmployerLogo() {
        return store.getString("EMPLOYER_LOGO", null);
    }

    public String getPayerLogo() {
        return store.getString("PAYER_LOGO", null);
    }

    public String getPayerName() {
        return store.getString("PAYER_NAME", null);
    }

    public String getPharmacyName() {
        return store.getString("PHARMACY_NAME", null);
    }

    public String getPracticeName() {
        return store.getString("PRACTICE_NAME", null);
    }

    public String getPracticeLogo() {
        return store.getString("PRACTICE_LOGO", null);
    }

    public String getCobrandingLogoWaiting() {
        return store.getString("COBRANDING_LOGO_WAITING", null);
    }

    public String getCobrandingLogoHome() {
        return store.getString("COBRANDING_LOGO_HOME", null);
    }

    public String getCobrandingLogoPopup() {
        return store.getString("COBRANDING_LOGO_POPUP", null);
    }

    public int getSelectedChild() {
        // Default 0 when neither setSelectedChild nor setBookingPatientId has run.
        return store.getInt("SELECTED_CHILD", 0);
    }

    public long getAppointmentHoldId() {
        return store.getLong("APPOINTMENT_HOLD_ID", 0);
    }

    public int getSelectedProvider() {
        return store.getInt("SELECTED_PROVIDER", 0);
    }

    public String getPsychName() {
        return store.getString("PSYCH_NAME", null);
    }

    public String getPhoneNumber() {
        return store.getString("PHONE_NUMBER", null);
    }

    public int getPhoneType() {
        // Default 1, not 0 like the other int getters, when setPhoneType was never called.
        return store.getInt("PHONE_TYPE", 1);
    }

    public int getOrganizationType() {
        return store.getInt("ORGANIZATION_TYPE", 0);
    }

    public CallSegment getLongestSegment(CallSegment[] callSegments) {
        // Keeps the first segment with the greatest length; a strict < means ties stay with the
        // earliest, so lengths [15, 30, 30] return index 1. Empty or null arrays throw as in
        // getCheapestSegment.
        CallSegment longest = callSegments[0];
        for (int i = 1; i < callSegments.length; i++) {
            CallSegment current = callSegments[i];
            if (longest.getSegment_length() < current.getSegment_length()) {
                longest = current;
            }
        }
        return longest;
    }

    public void setFilteredGender(int gender) {
        this.store.putInt("FILTERED_GENDER", gender);
    }

    public void setLastWorkDate(int lastWorkDate, int pregnancyId) {
        // Per pregnancy under LAST_WORK_DATE + id; getLastWorkDate reads 0 for an unset id.
        store.putInt("LAST_WORK_DATE" + pregnancyId, lastWorkDate);
    }

    public void setAppointmentHoldId(long appointmentHoldId) {
        // A long, unlike most ids here, which are stored as int.
        store.putLong("APPOINTMENT_HOLD_ID", appointmentHoldId);
    }

    public void setScheduledCallSegment(CallSegment callSegment) {
        Gson gson = new Gson();
        String json = gson.toJson(callSegment);
        this.store.putString("SCHEDULED_CALL_SEGMENT", json);
    }

    public void setExperianPrid(String prid) {
        store.putString("EXPERIAN_PRID", prid);
    }

    public void setStartedWhen(String startedWhen, int pregnancyId) {
        this.store.putString("STARTED_WHEN_KEY" + pregnancyId, startedWhen);
    }

    public void setAllergies(List allergies, int pregnancyId) {
        Gson gson = new Gson();
        String json = gson.toJson(allergies);
        this.store.putString("ALLERGIES" + pregnancyId, json);
    }

    public void setReviewOfSystemsPsych(Map reviewOfSystemsPsych, int pregnancyId) {
        // Same saveMap path as setReviewOfSystems, under its own key.
        saveMap(reviewOfSystemsPsych, pregnancyId, "REVIEW_OF_SYSTEMS_PSYCH_KEY");
    }

    public void setInsuranceEntered(boolean value) {
        this.store.putBoolean("INSURANCE_ENTERED", value);
    }

    public boolean isInsuranceEntered() {
        return this.store.getBoolean("INSURANCE_ENTERED", false);
    }

    public CallSegment getShortestSegment(CallSegment[] callSegments) {
        // Mirror of getLongestSegment using >, so the first minimum wins: lengths [30, 15, 15]
        // return index 1.
        CallSegment shortest = callSegments[0];
        for (int i = 1; i < callSegments.length; i++) {
            CallSegment current = callSegments[i];
            if (shortest.getSegment_length() > current.getSegment_length()) {
                shortest = current;
            }
        }
        return shortest;
    }

    public void setAppointmentOrigin(int appointmentOrigin) {
        store.putInt("APPOINTMENT_ORIGIN", appointmentOrigin);
    }

    public void setBabyAge(int babyAge, int pregnancyId) {
        store.putInt("BABY_AGE_KEY" + pregnancyId, babyAge);
    }

    public void setLastLogSaveDate(long lastLogSaveDate) {
        this.store.putLong("LAST_LOG_SAVE_DATE", lastLogSaveDate);
    }

    public void setSelectedPsychSegment(CallSegment psychSegment) {
        Gson gson = new Gson();
        String json = gson.toJson(psychSegment);
        this.store.putString("SELECTED_PSYCH_SEGMENT", json);
    }

    public void setCampaignName(String campaignName) {
        this.store.putString("CAMPAIGN_NAME", campaignName);
    }

    public void setConditions(List conditions, int pregnancyId) {
        Gson gson = new Gson();
        String json = gson.toJson(conditions);
        this.store.putString("CONDITIONS" + pregnancyId, json);
    }

    public void setReviewOfSystemsLc(Map reviewOfSystemsLc, int pregnancyId) {
        // Read back through getReviewOfSystemsLc with the same pregnancy id.
        saveMap(reviewOfSystemsLc, pregnancyId, "REVIEW_OF_SYSTEMS_LC_KEY");
    }

    public void setShowPsychAssessment(boolean value) {
        this.store.putBoolean("SHOW_PSYCH_ASSESSMENT", value);
    }

    public boolean isShowPsychAssessment() {
        // Defaults to true, so the flag reads true until setShowPsychAssessment(false) is stored.
        return this.store.getBoolean("SHOW_PSYCH_ASSESSMENT", true);
    }

    public CallSegment getShortestSegmentFallback(CallSegment[] callSegments) {
        // Delegates unchanged, so an empty array throws exactly as in getShortestSegment.
        return this.getShortestSegment(callSegments);
    }

    public void setLastDisplayedEstimatedWaitTime(int value) {
        this.store.putInt("LAST_DISPLAYED_ESTIMATED_WAIT_TIME", value);
    }

    public void setDeliveryWeek(int deliveryWeek, int pregnancyId) {
        store.putInt("DELIVERY_WEEK_KEY" + pregnancyId, deliveryWeek);
    }

    public void setLastUpdateDialogShown(long dateTime) {
        this.store.putLong("LAST_UPDATE_DIALOG_SHOWN", dateTime);
    }

    public void setAppsflyerOnelinkClickTime(String value) {
        store.putString("APPSFLYER_ONELINK_CLICK_TIME", value);
    }

    public void setWorkRelatedInjury(boolean isWorkRelatedInjury) {
        this.store.putBoolean("IS_WORK_RELATED_INJURY", isWorkRelatedInjury);
    }

    public boolean isWorkRelatedInjury() {
        return this.store.getBoolean("IS_WORK_RELATED_INJURY", false);
    }

    public CallSegment getLongestSegmentFallback(CallSegment[] callSegments) {
        // Delegates unchanged to getLongestSegment, with its tie and empty-array rules.
        return this.getLongestSegment(callSegments);
    }

    public void setTotalUnreadMessages(int totalUnreadMessages) {
        store.putInt("TOTAL_UNREAD_MESSAGES", totalUnreadMessages);
    }

    public void setFedChildren(int fedChildren, int pregnancyId) {
        store.putInt("FED_CHILDREN_KEY" + pregnancyId, fedChildren);
    }

    public void setGender(String gender) {
        this.store.putString("GENDER", gender);
    }

    public void setConvertedToAppointment(boolean value) {
        store.putBoolean("IS_CONVERTED_TO_APPOINTMENT", value);
    }

    public boolean isConvertedToAppointment() {
        return store.getBoolean("IS_CONVERTED_TO_APPOINTMENT", false);
    }

    public void setTotalUnreadDocuments(int totalUnreadDocuments) {
        this.store.putInt("TOTAL_UNREAD_DOCUMENTS", totalUnreadDocuments);
    }

    public void setBreastfeeding(int breastfeeding, int pregnancyId) {
        this.store.putInt("BREASTFEEDING_KEY" + pregnancyId, breastfeeding);
    }

    public void setFilteredLanguage(String value) {
        store.putString("FILTERED_LANGUAGE", value);
    }

    public void setShowListViewInCalendar(boolean showListViewInCalendar) {
        this.store.putBoolean("SHOW_LIST_VIEW_IN_CALENDAR", showListViewInCalendar);
    }

    public void setPsychologistSegments(CallSegment[] psychologistSegments) {
        // The whole array is saved as JSON; getPsychologistSegments returns a newly parsed array
        // on each call, so edits to a returned element are not kept unless the array is set again.
        Gson gson = new Gson();
        String json = gson.toJson(psychologistSegments);
        this.store.putString("PSYCHOLOGIST_SEGMENTS", json);
    }

    public boolean isFtuShown() {
        return store.getBoolean("FTU_SHOWN", false);
    }

    public void setNumMdAppointments(int numMdAppointments) {
        store.putInt("NUM_MD_APPOINTMENTS", numMdAppointments);
    }

    public void setPumping(int pumping, int pregnancyId) {
        store.putInt("PUMPING_KEY" + pregnancyId, pumping);
    }

    public void setDob(String dob) {
        store.putString("DOB", dob);
    }

    public void setFtuShown(boolean ftuShown) {
        store.putBoolean("FTU_SHOWN", ftuShown);
    }

    public void setPsychiatristSegments(CallSegment[] psychiatristSegments) {
        Gson gson = new Gson();
        String json = gson.toJson(psychiatristSegments);
        this.store.putString("PSYCHIATRIST_SEGMENTS", json);
    }

    public boolean isPsychVisitType() {
        return store.getBoolean("PSYCH_VISIT_TYPE", false);
    }

    public void setNumGuaranteeDialogShown(int value) {
        this.store.putInt("NUM_GUARANTEE_DIALOG_SHOWN", value);
    }

    public void setPsychVisitType(boolean isPsychVisitType) {
        store.putBoolean("PSYCH_VISIT_TYPE", isPsychVisitType);
    }

    public void setLcSegments(CallSegment[] lcSegments) {
        Gson gson = new Gson();
        String json = gson.toJson(lcSegments);
        this.store.putString("LC_SEGMENTS", json);
    }

    public boolean isVisitingForChild() {
        // Read by setCurrentFlow and getChildVisitOffset, so it must be set before an appointment
        // flow is stored for the PEDIATRICS label to apply.
        return store.getBoolean("IS_VISITING_FOR_CHILD", false);
    }

    public boolean markNotificationFromJson(String json) {
        // Java monitors are reentrant, so holding this lock while markNotificationIfNew takes it
        // again does not deadlock.
        synchronized (this) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // notification_timestamp is read as seconds. Invalid JSON or a missing or
                // non-numeric field returns false, the same answer a new notification gets, but
                // nothing is recorded.
                return this.markNotificationIfNew(jsonObject.getDouble("notification_timestamp"));
            } catch (JSONException e) {
                return false;
            }
        }
    }

    public void setFavoriteDoctorId(int favoriteDoctorId) {
        store.putInt("FAVORITE_DOCTOR_ID", favoriteDoctorId);
    }

    public void setLocationString(String locationString) {
        this.store.putString("LOCATION_STRING", locationString);
    }

    public void setVisitingForChild(boolean isVisitingForChild) {
        store.putBoolean("IS_VISITING_FOR_CHILD", isVisitingForChild);
    }

    public boolean isVisitingForBetween817Child() {
        // Independent of isVisitingForChild; each flag has its own key, and neither setter touches
        // the other.
        return store.getBoolean("IS_VISITING_FOR_BETWEEN_8_17_CHILD", false);
    }

    public String getExperianAccessToken() {
        return store.getString("EXPERIAN_ACCESS_TOKEN", null);
    }

    public Map getReviewOfSystems(int pregnancyId) {
        // Parsed with loadMap, so the result carries version 3 and its numbers come back as
        // Doubles.
        return loadMap(pregnancyId, "REVIEW_OF_SYSTEMS_KEY");
    }

    public void setMixpanelToken(String mixpanelToken) {
        store.putString("MIXPANAL_TOKEN", mixpanelToken);
    }

    public void setVisitingForBetween817Child(boolean gradeBand) {
        this.store.putBoolean("IS_VISITING_FOR_BETWEEN_8_17_CHILD", gradeBand);
    }

    public String getExperianPrid() {
        return store.getString("EXPERIAN_PRID", null);
    }

    public Map getReviewOfSystemsPsych(int pregnancyId) {
        // Parsed through loadMap like getReviewOfSystems.
        return loadMap(pregnancyId, "REVIEW_OF_SYSTEMS_PSYCH_KEY");
    }

    public void setLastServiceabilityLatitude(String latitude) {
        store.putString("LAST_SERVICEABILITY_LATITUDE", latitude);
    }

    public void setRateOnPlayStoreShown(boolean shown) {
        store.putBoolean("RATE_ON_PLAY_STORE_SHOWN", shown);
    }

    public long getExperianAccessTokenExpiry() {
        // Absolute epoch milliseconds from setExperianAccessTokenExpiry; 0 when unset, which is
        // earlier than any current time.
        return store.getLong("EXPERIAN_ACCESS_TOKEN_EXPIRY", 0);
    }

    public Map getReviewOfSystemsLc(int pregnancyId) {
        // Parsed through loadMap like getReviewOfSystems.
        return loadMap(pregnancyId, "REVIEW_OF_SYSTEMS_LC_KEY");
    }

    public void setLastServiceabilityLongitude(String longitude) {
        this.store.putString("LAST_SERVICEABILITY_LONGITUDE", longitude);
    }

    public void setFirstAvailableAppointment(boolean firstAvailableAppointment) {
        store.putBoolean("IS_FIRST_AVAILABLE_APPOINTMENT", firstAvailableAppointment);
    }

    public long getCampaignTimestamp() {
        return store.getLong("CAMPAIGN_TIMESTAMP", 0);
    }

    public void setHoldAppointmentTimestamp(int holdAppointmentTimestamp) {
        // Stored as int, unlike the long millisecond times elsewhere here;
        // getHoldAppointmentTimestamp returns 0 when unset.
        store.putInt("HOLD_APPOINTMENT_TIMESTAMP", holdAppointmentTimestamp);
    }

    public void setCardLast4(String cardLast4) {
        store.putString("CARD_LAST_4", cardLast4);
    }

    public void setPaymentInfoAdded(boolean paymentInfoAdded) {
        store.putBoolean("PAYMENT_INFO_ADDED", paymentInfoAdded);
    }

    public void updateCampaignTimestamp() {
        // Stamps the current epoch milliseconds; getCampaignTimestamp returns 0 until the first
        // call.
        store.putLong("CAMPAIGN_TIMESTAMP", System.currentTimeMillis());
    }

    public void setHoldAppointmentSlotLength(int length) {
        store.putInt("HOLD_APPOINTMENT_SLOT_LENGTH", length);
    }

    public void setCardExpirationMonth(String cardExpirationMonth) {
        store.putString("CARD_EXPIRATION_MONTH", cardExpirationMonth);
    }

    public void setPsychiatryEnabled(boolean psychiatryEnabled) {
        store.putBoolean("IS_PSYCHIATRY_ENABLED_ENABLED", psychiatryEnabled);
    }

    public String getCampaignName() {
        return store.getString("CAMPAIGN_NAME", null);
    }

    public void setSelectedPharmacyId(int selectedPharmacyId) {
        this.store.putInt("SELECTED_PHARMACY_ID", selectedPharmacyId);
    }

    public void setCardExpirationYear(String cardExpirationYear) {
        store.putString("CARD_EXPIRATION_YEAR", cardExpirationYear);
    }

    public void setMixpanelAliasCalled(boolean mixpanelAliasCalled) {
        // Writes only AppPreferences; see isMixpanelAliasCalled for how the store key still counts
        // on read.
        AppPreferences.setMixpanelAliasCalled(context, mixpanelAliasCalled);
    }

    public String getAppsflyerOnelinkClickTime() {
        return store.getString("APPSFLYER_ONELINK_CLICK_TIME", null);
    }

    public void setLastPsychiatristId(int lastPsychiatristId) {
        store.putInt("LAST_PSYCHIATRIST_ID", lastPsychiatristId);
    }

    public void setEmployerName(String employerName) {
        store.putString("EMPLOYER_NAME", employerName);
    }

    public void setReferralScreenShown(boolean value) {
        store.putBoolean("REFERRAL_SCREEN_SHOWN", value);
    }

    public int getDateTimeOfInjury(int pregnancyId) {
        return store.getInt("DATE_TIME_OF_INJURY" + pregnancyId, 0);
    }

    public String getGender() {
        return store.getString("GENDER", null);
    }

    public void setEmployerLogo(String logo) {
        store.putString("EMPLOYER_LOGO", logo);
    }

    public void setBasicInfoAdded(boolean value) {
        store.putBoolean("BASIC_INFO_ADDED", value);
    }

    public int getFilteredGender() {
        return store.getInt("FILTERED_GENDER", 0);
    }

    public void setPayerLogo(String payerLogo) {
        store.putString("PAYER_LOGO", payerLogo);
    }

    public void setAddressAdded(boolean value) {
        store.putBoolean("ADDRESS_ADDED", value);
    }

    public void setInsurancePromptShownTime(int time) {
        store.putInt("INSURANCE_PROMPT_SHOWN_TIME", time);
    }

    public String getFilteredLanguage() {
        return store.getString("FILTERED_LANGUAGE", null);
    }

    public void setPayerName(String payerName) {
        store.putString("PAYER_NAME", payerName);
    }

    public void setTourSeen(boolean value) {
        AppPreferences.setTourSeen(context, value);
    }

    public int getLastWorkDate(int pregnancyId) {
        return store.getInt("LAST_WORK_DATE" + pregnancyId, 0);
    }

    public void clearFilters() {
        // Resets both filters to the values their getters return when unset: gender 0 and language
        // null.
        setFilteredGender(0);
        setFilteredLanguage(null);
    }

    public void setPharmacyName(String name) {
        store.putString("PHARMACY_NAME", name);
    }

    public void setOccupationalEmployer(boolean value) {
        store.putBoolean("IS_OCCUPATIONAL_EMPLOYER", value);
    }

    public String getPurposeOfVisit(int pregnancyId) {
        // Defaults to an empty string, unlike the other string getters here, which default to
        // null.
        return store.getString("PURPOSE_OF_VISIT" + pregnancyId, "");
    }

    public String getDob() {
        return store.getString("DOB", null);
    }

    public void setPracticeName(String name) {
        store.putString("PRACTICE_NAME", name);
    }

    public void setCouponsDisabled(boolean value) {
        store.putBoolean("COUPONS_DISABLED", value);
    }

    public int getBabyAge(int pregnancyId) {
        // -1 marks an unset value, leaving 0 free as a stored answer; getDeliveryWeek,
        // getFedChildren, getBreastfeeding and getPumping use the same default.
        return store.getInt("BABY_AGE_KEY" + pregnancyId, -1);
    }

    public int getAppointmentOrigin() {
        return store.getInt("APPOINTMENT_ORIGIN", 0);
    }

    public int getDeliveryWeek(int pregnancyId) {
        return store.getInt("DELIVERY_WEEK_KEY" + pregnancyId, -1);
    }

    public void setPracticeLogo(String logo) {
        store.putString("PRACTICE_LOGO", logo);
    }

    public void setEligibilitySkipped(boolean value) {
        this.store.putBoolean("eligibility_skipped_skipped", value);
    }

    public int getLastDisplayedEstimatedWaitTime() {
        return store.getInt("LAST_DISPLAYED_ESTIMATED_WAIT_TIME", 0);
    }

    public int getFedChildren(int pregnancyId) {
        return store.getInt("FED_CHILDREN_KEY" + pregnancyId, -1);
    }

    public void setCobrandingLogoWaiting(String logo) {
        store.putString("COBRANDING_LOGO_WAITING", logo);
    }

    public void setFirstTimeAppOpen(boolean value) {
        // Writes only AppPreferences, so isFirstTimeAppOpen may still read true from the store
        // key.
        AppPreferences.setFirstTimeAppOpen(context, value);
    }

    public int getTotalUnreadMessages() {
        // Returns the last count stored by setTotalUnreadMessages, 0 before any; this class never
        // increments it.
        return store.getInt("TOTAL_UNREAD_MESSAGES", 0);
    }

    public int getBreastfeeding(int pregnancyId) {
        return store.getInt("BREASTFEEDING_KEY" + pregnancyId, -1);
    }

    public void setCobrandingLogoHome(String logo) {
        store.putString("COBRANDING_LOGO_HOME", logo);
    }

    public void setMedicalPracticeAppointments(boolean value) {
        this.store.putBoolean("MEDICAL_PRACTICE_APPOINTMENTS_KEY", value);
    }

    public int getTotalUnreadDocuments() {
        return store.getInt("TOTAL_UNREAD_DOCUMENTS", 0);
    }

    public int getPumping(int pregnancyId) {
        return store.getInt("PUMPING_KEY" + pregnancyId, -1);
    }

    public void setCobrandingLogoPopup(String logo) {
        store.putString("COBRANDING_LOGO_POPUP", logo);
    }

    public int getNumMdAppointments() {
        return store.getInt("NUM_MD_APPOINTMENTS", 0);
    }

    public String getStartedWhen(int pregnancyId) {
        // Defaults to null, unlike getPurposeOfVisit's empty string, although both are
        // per-pregnancy strings.
        return store.getString("STARTED_WHEN_KEY" + pregnancyId, null);
    }

    public void setPsychName(String name) {
        store.putString("PSYCH_NAME", name);
    }

    // The members below carry the names callers use. Where the value already has a member above,
    // they go through it, so each value stays under one key.

    public FlowHelper.Flow getFlow() {
        return getCurrentFlow();
    }

    public void setFlow(FlowHelper.Flow value, com.mixpanel.android.mpmetrics.MixpanelAPI mixpanel) {
        setCurrentFlow(value, mixpanel);
    }

    public void startFlow(FlowHelper.Flow value, com.mixpanel.android.mpmetrics.MixpanelAPI mixpanel) {
        // Same call as setFlow, including the Mixpanel registration and the PEDIATRICS override.
        setCurrentFlow(value, mixpanel);
    }

    /**
     * Starts a flow without tracking it. The steps are the screens the flow runs through; the flow
     * is stored under the same key as setCurrentFlow.
     */
    public void startFlow(FlowHelper.Flow value, List steps) {
        // Writes CURRENT_FLOW directly without Mixpanel; value.name() throws NullPointerException
        // on null, whereas setCurrentFlow accepts null.
        this.store.putString("CURRENT_FLOW", value.name());
    }

    /**
     * The deep-link "intake" value names a Flow constant; any other value throws
     * IllegalArgumentException.
     */
    public void setIntakeFlow(String flowName, List steps) {
        // A null flowName makes valueOf throw NullPointerException rather than
        // IllegalArgumentException.
        startFlow(FlowHelper.Flow.valueOf(flowName), steps);
    }

    public String getDateOfBirth() {
        // Same DOB string setDob stores, in whatever format the caller used.
        return getDob();
    }

    public void setDateOfBirth(String dob) {
        setDob(dob);
    }

    public void setPhone(String phoneNumber) {
        setPhoneNumber(phoneNumber);
    }

    public void setCardLastFour(String cardLast4) {
        setCardLast4(cardLast4);
    }

    public PartnerInfo getPartnerInfo() {
        return getDeeplinkPartnerInfo();
    }

    public void setPartnerInfo(PartnerInfo partnerInfo) {
        setDeeplinkPartnerInfo(partnerInfo);
    }

    /** The deep-link partner's logo path, relative to the base URL; null without a partner. */
    public String getPartnerIconPath() {
        PartnerInfo partnerInfo = getDeeplinkPartnerInfo();
        // Parses the stored PartnerInfo on every call rather than caching it.
        return partnerInfo == null ? null : partnerInfo.getLogo_url();
    }

    public String getPartnerCode() {
        return store.getString("PARTNER_CODE", null);
    }

    public CallSegment getCallSegment() {
        return getOnDemandCallSegment();
    }

    public int getGuaranteeShownCount() {
        return getNumGuaranteeDialogShown();
    }

    public void setGuaranteeShownCount(int value) {
        setNumGuaranteeDialogShown(value);
    }

    public long getLastGuaranteeTime() {
        return getLastTimeGuaranteeDialogShown();
    }

    public void setLastGuaranteeTime(long millis) {
        setLastTimeGuaranteeDialogShown(millis);
    }

    public boolean isGuaranteeSuppressed() {
        return store.getBoolean("GUARANTEE_SUPPRESSED", false);
    }

    public long getLastUpdatePromptTime() {
        return getLastUpdateDialogShown();
    }

    public void setLastUpdatePromptTime(long millis) {
        setLastUpdateDialogShown(millis);
    }

    /** The time of the last log upload, which starts the next upload period. */
    public long getSessionStartTime() {
        return getLastLogSaveDate();
    }

    public boolean isFirstTimeTipShown() {
        return isFtuShown();
    }

    public void setFirstTimeTipShown(boolean shown) {
        setFtuShown(shown);
    }

    public boolean hasSeenWalkthrough() {
        // Delegates to isTourSeen, including its AppPreferences fallback.
        return isTourSeen();
    }

    public void setWalkthroughSeen(boolean value) {
        setTourSeen(value);
    }

    public boolean hasSeenFirstOpen() {
        return isFirstTimeAppOpen();
    }

    public void setSeenFirstOpen(boolean value) {
        setFirstTimeAppOpen(value);
    }

    /** Registration is recorded as the one-time Mixpanel alias. */
    public boolean isRegistered() {
        // Inherits the two-source OR of isMixpanelAliasCalled, so it can stay true after
        // setRegistered(false).
        return isMixpanelAliasCalled();
    }

    public void setRegistered(boolean value) {
        setMixpanelAliasCalled(value);
    }

    /** The server's eligibility flag: whether an eligibility check should be offered. */
    public void setEligibilityFlag(boolean value) {
        // Uses its own key, so it does not change isEligibilitySkipped.
        store.putBoolean("eligibility_should_check_key", value);
    }

    /** The saved draft of a medical question: its text. */
    public String getRequestTitle() {
        return getMedicalQuestionContent();
    }

    /** The saved draft of a medical question: its picture. */
    public String getRequestBody() {
        return getMedicalQuestionPic();
    }

    public boolean hasChildren() {
        return store.getBoolean("HAS_CHILDREN", false);
    }

    public String getLactationWarning() {
        return store.getString("LACTATION_WARNING", null);
    }

    public String getMentalHealthWarning() {
        return store.getString("MENTAL_HEALTH_WARNING", null);
    }

    public void setBookingProviderId(int providerId) {
        // Shares SELECTED_PROVIDER, so getSelectedProvider returns this id.
        setSelectedProvider(providerId);
    }

    public void setBookingPatientId(int patientId) {
        // Shares SELECTED_CHILD with setSelectedChild, so getSelectedChild reads this id back.
        setSelectedChild(patientId);
    }

    public void setBookingTimeSlot(String timeSlot) {
        store.putString("BOOKING_TIME_SLOT", timeSlot);
    }

    public void setBookingStateId(int stateId) {
        store.putInt("BOOKING_STATE_ID", stateId);
    }

    public void setBookingRescheduled(boolean rescheduled) {
        store.putBoolean("BOOKING_RESCHEDULED", rescheduled);
    }

    public void setBookingCallId(int callId) {
        store.putInt("BOOKING_CALL_ID", callId);
    }

    public void setInBookingFlow(boolean value) {
        store.putBoolean("IN_BOOKING_FLOW", value);
    }

    public void setViewingInStore(boolean value) {
        store.putBoolean("VIEWING_IN_STORE", value);
    }

    public void setViewingInStoreDetail(boolean value) {
        store.putBoolean("VIEWING_IN_STORE_DETAIL", value);
    }

    /** "City, State" of the member's address. */
    public void setMemberLocation(String location) {
        store.putString("MEMBER_LOCATION", location);
    }

    public void clearMemberLocation() {
        // Clears by putting null, the same write that setMemberLocation(null) performs.
        store.putString("MEMBER_LOCATION", null);
    }

    public void setHasFaceToFaceBenefit(boolean value) {
        store.putBoolean("HAS_FACE_TO_FACE_BENEFIT", value);
    }

    public void setLastDocsLoadTimestamp(long millis) {
        store.putLong("LAST_DOCS_LOAD_TIMESTAMP", millis);
    }

    /** Unix seconds of the last message the member viewed. */
    public void setLastInboxMessageDate(int seconds) {
        // Held as int seconds, not as long milliseconds like setLastDocsLoadTimestamp.
        store.putInt("LAST_INBOX_MESSAGE_DATE", seconds);
    }

    /** Set when a video visit starts. */
    public void setInCall(boolean value) {
        store.putBoolean("IN_CALL", value);
    }
}
