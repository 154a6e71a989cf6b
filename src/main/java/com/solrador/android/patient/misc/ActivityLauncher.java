/*
 * Starts the app's screens: each method builds an explicit Intent for one screen, attaches the
 * extras that screen reads under plain string keys, sometimes sets back-stack flags, and starts
 * it. A few methods first choose the screen from PatientPreferences and SessionManager state. For
 * example, routeAfterSignIn picks insurance or referral, and openReferral decides whether to add
 * SKIP_ACTIVITY. Dialog callbacks built here end by starting a cleared Home task. Extra keys are
 * literals repeated in the receiving activities, so a key must change on both sides together. Only
 * openHomeCleared, openHomeWithExtras and openRateUs add FLAG_ACTIVITY_NEW_TASK, which Android
 * needs when starting from a non-Activity context, so the other launchers expect an Activity as
 * their Context.
 */
package com.solrador.android.patient.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrador.android.patient.api.MemberApi;
import com.solrador.android.patient.api.ServerRequests;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.base.CreateAccountActivity;
import com.solrador.android.patient.base.HomeActivity;
import com.solrador.android.patient.base.RecoverPasswordActivity;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.flow.healthmgmt.DocumentsListActivity;
import com.solrador.android.patient.flow.healthmgmt.FavoritesListActivity;
import com.solrador.android.patient.flow.healthmgmt.MedicalQuestionMessagesListActivity;
import com.solrador.android.patient.flow.healthmgmt.MedicalQuestionsListActivity;
import com.solrador.android.patient.flow.healthmgmt.MyHealthActivity;
import com.solrador.android.patient.flow.healthmgmt.VisitDetailsActivity;
import com.solrador.android.patient.flow.healthmgmt.VisitNotesListActivity;
import com.solrador.android.patient.flow.help.AboutDODActivity;
import com.solrador.android.patient.flow.help.AskMedicalQuestionActivity;
import com.solrador.android.patient.flow.help.HelpActivity;
import com.solrador.android.patient.flow.legacy.LegacyTermsActivity;
import com.solrador.android.patient.flow.legacy.gift.GiftPreviewOrderActivity;
import com.solrador.android.patient.flow.legacy.lactation.BreastfeedingActivity;
import com.solrador.android.patient.flow.legacy.lactation.DeliveryWeekActivity;
import com.solrador.android.patient.flow.legacy.lactation.FedChildrenActivity;
import com.solrador.android.patient.flow.legacy.lactation.LCLandingActivity;
import com.solrador.android.patient.flow.legacy.lactation.PumpingActivity;
import com.solrador.android.patient.flow.legacy.lactation.WhatWeTreatLCActivity;
import com.solrador.android.patient.flow.profile.MyAddressActivity;
import com.solrador.android.patient.flow.profile.SettingsActivity;
import com.solrador.android.patient.flow.profile.UpdateInformationActivity;
import com.solrador.android.patient.flow.profile.employer.CurrentEmployerActivity;
import com.solrador.android.patient.flow.profile.employer.add.AddEmployerActivity;
import com.solrador.android.patient.flow.profile.employer.shortcut.EmployerShortcutActivity;
import com.solrador.android.patient.flow.profile.health.CurrentHealthCareProviderActivity;
import com.solrador.android.patient.flow.profile.health.HealthCareProviderSuccessActivity;
import com.solrador.android.patient.flow.profile.health.WorkRelatedInjuryActivity;
import com.solrador.android.patient.flow.profile.insurance.CurrentInsuranceActivity;
import com.solrador.android.patient.flow.profile.insurance.EnterInsuranceActivity;
import com.solrador.android.patient.flow.profile.insurance.InsuranceEmployerResultActivity;
import com.solrador.android.patient.flow.profile.insurance.InsuranceWebviewActivity;
import com.solrador.android.patient.flow.profile.insurance.PolicyHolderActivity;
import com.solrador.android.patient.flow.profile.insurance.TakeInsuranceActivity;
import com.solrador.android.patient.flow.shared.AddChildActivity;
import com.solrador.android.patient.flow.shared.BasicInfoActivity;
import com.solrador.android.patient.flow.shared.CobrandingActivity;
import com.solrador.android.patient.flow.shared.EnterCouponActivity;
import com.solrador.android.patient.flow.shared.MeetProvidersActivity;
import com.solrador.android.patient.flow.shared.OrganizationByLocationActivity;
import com.solrador.android.patient.flow.shared.ProvidersListActivity;
import com.solrador.android.patient.flow.shared.SelectChildActivity;
import com.solrador.android.patient.flow.shared.informational.HowItWorksActivity;
import com.solrador.android.patient.flow.shared.informational.MeetUsActivity;
import com.solrador.android.patient.flow.shared.informational.MemberEducationAgreementActivity;
import com.solrador.android.patient.flow.shared.informational.PressTVActivity;
import com.solrador.android.patient.flow.shared.informational.PrivacyPolicyActivity;
import com.solrador.android.patient.flow.shared.informational.PsychBioActivity;
import com.solrador.android.patient.flow.shared.informational.SelectDoctorBioActivity;
import com.solrador.android.patient.flow.shared.informational.TermsActivity;
import com.solrador.android.patient.flow.shared.informational.WhatWeTreatMDActivity;
import com.solrador.android.patient.flow.shared.informational.WhatWeTreatPedsActivity;
import com.solrador.android.patient.flow.shared.medicine.MedicationsActivity;
import com.solrador.android.patient.flow.shared.payment.CreditCardInfoActivity;
import com.solrador.android.patient.flow.shared.payment.CurrentCreditCardActivity;
import com.solrador.android.patient.flow.shared.pharmacy.PharmacyListActivity;
import com.solrador.android.patient.flow.shared.pharmacy.PharmacySearchActivity;
import com.solrador.android.patient.flow.shared.provider.FilterProvidersActivity;
import com.solrador.android.patient.flow.shared.provider.LanguagesListActivity;
import com.solrador.android.patient.flow.shared.provider.SelectProviderActivity;
import com.solrador.android.patient.flow.shared.provider.SelectProviderBioActivity;
import com.solrador.android.patient.flow.shared.provider.SelectPsychProviderTypeActivity;
import com.solrador.android.patient.flow.visitation.WaitingActivity;
import com.solrador.android.patient.flow.visitation.call.FinishedActivity;
import com.solrador.android.patient.flow.visitation.call.IncallActivity;
import com.solrador.android.patient.flow.visitation.call.RateUsActivity;
import com.solrador.android.patient.flow.visitation.call.ShareActivity;
import com.solrador.android.patient.flow.visitation.intake.DateTimeOfInjuryActivity;
import com.solrador.android.patient.flow.visitation.intake.OtherConditionsActivity;
import com.solrador.android.patient.flow.visitation.intake.PsychExerciseActivity;
import com.solrador.android.patient.flow.visitation.intake.PurposeOfVisitActivity;
import com.solrador.android.patient.flow.visitation.intake.SelectPatientActivity;
import com.solrador.android.patient.flow.visitation.intake.SelectSymptomsConditionsActivity;
import com.solrador.android.patient.flow.visitation.scheduled.AppointmentCalendarActivity;
import com.solrador.android.patient.flow.visitation.scheduled.AppointmentDurationActivity;
import com.solrador.android.patient.flow.visitation.scheduled.AppointmentWindowActivity;
import com.solrador.android.patient.flow.visitation.scheduled.HowToScheduleActivity;
import com.solrador.android.patient.flow.visitation.scheduled.MyAppointmentsActivity;
import com.solrador.android.patient.flow.visitation.scheduled.ScheduleAppointmentActivity;
import com.solrador.android.patient.flow.visitation.scheduled.ScheduleDoctorBioActivity;
import com.solrador.android.patient.flow.visitation.scheduled.SchedulePsychologistAppointmentActivity;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.PreAppointmentActivity;
import com.solrador.android.patient.flow.visitation.shared.ConfirmVisitActivity;
import com.solrador.android.patient.flow.visitation.shared.ReferralActivity;
import com.solrador.android.patient.misc.schedule.AppointmentScheduler;
import com.solrador.android.patient.model.AgreementType;
import com.solrador.android.patient.model.AppointmentResult;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.CallSegment;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.model.DoctorBio;
import com.solrador.android.patient.model.MulticarePractice;
import com.solrador.android.patient.model.Pair;
import com.solrador.android.patient.model.PolicyHolder;
import com.solrador.android.patient.model.QuestionType;
import com.solrador.android.patient.util.HtmlViewActivity;
import com.solrador.android.patient.widget.ActionCallback;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.google.api.client.repackaged.com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields, so every method works only from its arguments and from the PatientPreferences and
 * SessionManager objects it creates or is given.
 */
public class ActivityLauncher {

    /**
     * Starts the calendar with no selectedProviderId extra; openAppointmentCalendarForProvider is
     * the variant that can preselect a provider.
     */
    public static void openAppointmentCalendar(Context context) {
        context.startActivity(new Intent(context, AppointmentCalendarActivity.class));
    }

    public static void openShare(Context context) {
        context.startActivity(new Intent(context, ShareActivity.class));
    }

    public static void openUpdateInformation(Context context) {
        context.startActivity(new Intent(context, UpdateInformationActivity.class));
    }

    public static void openMyAppointments(Context context) {
        context.startActivity(new Intent(context, MyAppointmentsActivity.class));
    }

    public static void openSelectProvider(Context context) {
        context.startActivity(new Intent(context, SelectProviderActivity.class));
    }

    public static void openMyHealth(Context context) {
        context.startActivity(new Intent(context, MyHealthActivity.class));
    }

    /**
     * addFlags on a fresh intent gives the same flag set as the setFlags call in openPharmacyList.
     * If a PharmacyList instance is already in the task, the activities above it are finished and
     * it comes to the front instead of a second copy being stacked.
     */
    public static void openPharmacyListCleared(Context context) {
        Intent intent = new Intent(context, PharmacyListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openFavoritesList(Context context) {
        context.startActivity(new Intent(context, FavoritesListActivity.class));
    }

    public static void openLegacyTerms(Context context) {
        context.startActivity(new Intent(context, LegacyTermsActivity.class));
    }

    public static void openTerms(Context context) {
        context.startActivity(new Intent(context, TermsActivity.class));
    }

    public static void openHealthCareProviderSuccess(Context context) {
        context.startActivity(new Intent(context, HealthCareProviderSuccessActivity.class));
    }

    public static void openHowToSchedule(Context context) {
        context.startActivity(new Intent(context, HowToScheduleActivity.class));
    }

    public static void openAppointmentDuration(Context context) {
        context.startActivity(new Intent(context, AppointmentDurationActivity.class));
    }

    public static void openSelectDoctorBio(Context context) {
        context.startActivity(new Intent(context, SelectDoctorBioActivity.class));
    }

    public static void openSelectProviderBio(Context context) {
        context.startActivity(new Intent(context, SelectProviderBioActivity.class));
    }

    public static void openMedications(Context context) {
        context.startActivity(new Intent(context, MedicationsActivity.class));
    }

    public static void openPrivacyPolicy(Context context) {
        context.startActivity(new Intent(context, PrivacyPolicyActivity.class));
    }

    public static void openSettings(Context context) {
        // CLEAR_TOP makes a return to Settings pop whatever profile screens were opened on top of
        // an existing Settings instance; openMyAccount reaches this same path.
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openCurrentCreditCard(Context context) {
        context.startActivity(new Intent(context, CurrentCreditCardActivity.class));
    }

    public static void openCurrentInsurance(Context context) {
        // Same CLEAR_TOP pattern as Settings, so finishing an insurance edit flow by calling this
        // returns to the one existing insurance screen rather than adding another.
        Intent intent = new Intent(context, CurrentInsuranceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openCurrentEmployer(Context context) {
        // CLEAR_TOP here lets employer sub-flows such as AddEmployer or EmployerShortcut return to
        // the existing CurrentEmployer screen; runProceed also lands here when the employer has
        // expired.
        final Intent intent = new Intent(context, CurrentEmployerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openCurrentHealthCareProvider(Context context) {
        // CLEAR_TOP unwinds any provider-edit screens above an existing CurrentHealthCareProvider
        // instance.
        Intent intent = new Intent(context, CurrentHealthCareProviderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openHowItWorks(Context context) {
        context.startActivity(new Intent(context, HowItWorksActivity.class));
    }

    public static void openPressTv(Context context) {
        context.startActivity(new Intent(context, PressTVActivity.class));
    }

    public static void openAboutDod(Context context) {
        context.startActivity(new Intent(context, AboutDODActivity.class));
    }

    public static void openWhatWeTreatMd(Context context) {
        context.startActivity(new Intent(context, WhatWeTreatMDActivity.class));
    }

    /**
     * The returned listener comes from ContextlessClickListener.create with the activity captured;
     * nothing else is configured on it here.
     */
    public static View.OnClickListener createClickListener(final BaseActivity activity) {
        return ContextlessClickListener.create(activity);
    }

    /**
     * The action opens card entry before finishing this activity. The second callback finishes
     * the activity and opens a cleared Home.
     */
    static void onViewClicked(final BaseActivity activity, View view) {
        // The negative callback is createDialogCallback with finishOnAction true. Dismissing with
        // Not Now therefore finishes the activity and then starts a cleared Home. The trailing
        // false and the label ALMOST DONE are passed to DialogHelper unchanged.
        DialogHelper.showDialogWithActions(activity, "ALMOST\nDONE!",
                "Save even more time by providing your payment info now...Don't worry, your card won't be charged until you visit with a provider.",
                "Continue", "Not Now",
                ActionFactory.create(activity),
                createDialogCallback(activity, true), false, "ALMOST DONE");
    }

    /**
     * The card screen is started before finish so the new screen is launched while the activity is
     * still valid. Finishing it afterwards means Back from card entry skips the screen that
     * offered it.
     */
    static void runAction(BaseActivity activity) {
                    openCreditCardInfo(activity);
                    activity.finish();
    }

    /**
     * Serves as a dialog's dismiss callback: the activity is finished first, when asked, and the
     * cancel then goes to a cleared Home.
     */
    public static ActionCallback createDialogCallback(final Activity activity, final boolean finishOnAction) {
        // The returned callback keeps the activity and the flag, so it can be handed to a dialog
        // now and run later; each call builds a new callback.
        return new ActionCallback() {

            @Override
            public void onAction() {
                // With finishOnAction false the activity is not finished here, and only the Home
                // launch runs.
                if (finishOnAction)
                    activity.finish();
                // openHomeCleared uses NEW_TASK and CLEAR_TASK, so Home becomes the root of a
                // fresh task whatever the activity stack was.
                ActivityLauncher.openHomeCleared(activity);
            }
        };
    }

    /**
     * Started for a result, so the caller's onActivityResult receives it under request code 18 and
     * must check that exact code.
     */
    public static void openPolicyHolderForResult(Activity context, CallSegment callSegment, PolicyHolder policyHolder) {
        Intent intent = new Intent(context, PolicyHolderActivity.class);
        intent.putExtra("call_segment", callSegment);
        // FOR_RESULT is set only in this launcher; openPolicyHolderWithRedirect instead sends
        // REDIRECT_URL and omits FOR_RESULT, so PolicyHolderActivity can tell the two entry paths
        // apart by these extras.
        intent.putExtra("FOR_RESULT", true);
        intent.putExtra("POLICY_HOLDER_EXTRA", policyHolder);
        // NO_HISTORY keeps PolicyHolderActivity off the back stack once the user leaves it, so
        // Back never returns to it; the result is still delivered to the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivityForResult(intent, 18);
    }

    public static void openEmployerShortcutForResult(Activity context, List<?> employersList) {
        Intent intent = new Intent(context, EmployerShortcutActivity.class);
        // The list is copied into an ArrayList so it can be stored as a Serializable extra; its
        // elements must be serializable too. A null employersList fails in the ArrayList
        // constructor before any screen starts.
        intent.putExtra("employer_list_key",
                new ArrayList<>(employersList));
        // Request code 17 is the one the caller's onActivityResult must match for the employer
        // shortcut result.
        context.startActivityForResult(intent, 17);
    }

    public static void openHomeCleared(Context context) {
        final Intent intent = new Intent(context, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK clears the whole task first, so Home becomes its only activity
        // and Back from Home leaves the app; this is why it also works from a non-Activity
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Same cleared-task launch as openHomeCleared, but it can carry extras for HomeActivity to
     * read on its fresh start.
     */
    public static void openHomeWithExtras(Context context, Bundle extras) {
        final Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A null bundle is allowed and simply adds nothing.
        if (extras != null)
            intent.putExtras(extras);
        context.startActivity(intent);
    }
    
    public static void openMyAddress(Context context) {
        context.startActivity(new Intent(context, MyAddressActivity.class));
    }

    /**
     * Provider ids of zero or less are treated as no selection. For example, providerId 0 starts
     * the calendar with no selectedProviderId extra, the same as openAppointmentCalendar, while 42
     * adds selectedProviderId=42.
     */
    public static void openAppointmentCalendarForProvider(Context context, int providerId) {
        final Intent intent = new Intent(context, AppointmentCalendarActivity.class);
        if (providerId > 0)
            intent.putExtra("selectedProviderId", providerId);
        context.startActivity(intent);
    }

    /**
     * Same appointment extra as openPreAppointment, plus doc_ready=true; it is the only launcher
     * that sets doc_ready.
     */
    public static void openPreAppointmentReady(Context context, Call call) {
        Intent intent = new Intent(context, PreAppointmentActivity.class);
        intent.putExtra("appointment", call);
        intent.putExtra("doc_ready", true);
        context.startActivity(intent);
    }

    /**
     * The caller's id and name are stored under doctorId and doctorName, so WaitingActivity reads
     * them by those keys, not by caller*.
     */
    public static void openWaiting(Context context, int callId, int callerId, String callerName) {
        final Intent intent = new Intent(context, WaitingActivity.class);
        intent.putExtra("callId", callId);
        intent.putExtra("doctorId", callerId);
        intent.putExtra("doctorName", callerName);
        context.startActivity(intent);
    }

    /**
     * The call type travels as a serialized extra under callType, next to the call id and the
     * free-visits flag.
     */
    public static void openRateUs(Context context, int callId, CallType callType, boolean showFreeVisits) {
        final Intent intent = new Intent(context, RateUsActivity.class);
        intent.putExtra("callId", callId);
        intent.putExtra("callType", callType);
        intent.putExtra("showFreeVisits", showFreeVisits);
        // Cleared-task launch: the rating screen becomes the task's only activity, so the call
        // screens under it are gone and Back cannot return into the finished call.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * The question id and type are stored as QUESTION_ID and QUESTION_TYPE for the message list to
     * load one thread.
     */
    public static void openMedicalQuestionMessages(Context context, int questionId, QuestionType questionType) {
        Intent intent = new Intent(context, MedicalQuestionMessagesListActivity.class);
        intent.putExtra("QUESTION_ID", questionId);
        intent.putExtra("QUESTION_TYPE", questionType);
        context.startActivity(intent);
    }

    /**
     * Unlike openHomeWithExtras, this keeps the existing task.
     */
    public static void openHome(Context context, Bundle extras) {
        Intent intent = new Intent(context, HomeActivity.class);
        if (extras != null)
            intent.putExtras(extras);
        // With CLEAR_TOP and SINGLE_TOP together, an existing Home in the task is reused: the
        // activities above it are finished and it receives the extras through onNewIntent instead
        // of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Chooses the next step of the visit flow from one preference: users with payment info go
     * straight to visit confirmation; others are sent to card entry first.
     */
    public static void routeByAccountState(Context context, PatientPreferences preferences) {
        if (preferences.isPaymentInfoAdded()) {
            ActivityLauncher.openConfirmVisit(context);
        } else {
            ActivityLauncher.openCreditCardInfo(context);
        }
    }

    /**
     * The agreement type decides which agreement MemberEducationAgreementActivity shows and
     * travels as AGREEMENT_TYPE_EXTRA.
     */
    public static void openMemberEducationAgreement(Context context, AgreementType agreementType) {
        Intent intent = new Intent(context, MemberEducationAgreementActivity.class);
        intent.putExtra("AGREEMENT_TYPE_EXTRA", agreementType);
        context.startActivity(intent);
    }

    public static void openSchedulePsychologistAppointment(Context context) {
        context.startActivity(new Intent(context, SchedulePsychologistAppointmentActivity.class));
    }

    /**
     * The extras bundle is merged first and the slot after it.
     */
    public static void openScheduleDoctorBio(Context context, AppointmentResult selectedSlot, Bundle extras) {
        Intent intent = new Intent(context, ScheduleDoctorBioActivity.class);
        if (extras != null)
            intent.putExtras(extras);
        // Because this put comes after putExtras, an appointmentResult key inside extras is
        // overwritten by selectedSlot.
        intent.putExtra("appointmentResult", selectedSlot);
        context.startActivity(intent);
    }

    public static void openPreAppointment(Context context, Call appointment) {
        Intent intent = new Intent(context, PreAppointmentActivity.class);
        intent.putExtra("appointment", appointment);
        context.startActivity(intent);
    }

    /**
     * ProvidersListActivity receives the call type under providerType, the same key
     * openMeetProviders uses.
     */
    public static void openProvidersList(Context context, CallType callType) {
        final Intent intent = new Intent(context, ProvidersListActivity.class);
        intent.putExtra("providerType", callType);
        context.startActivity(intent);
    }

    public static void openFinished(Context context, CallType callType, boolean isFreePsychAvailable) {
        final Intent intent = new Intent(context, FinishedActivity.class);
        // The free-psych flag is stored under SHOW_APP_STORE_DIALOG, so the receiver sees it by
        // that name rather than by the parameter's.
        intent.putExtra("SHOW_APP_STORE_DIALOG", isFreePsychAvailable);
        intent.putExtra("callType", callType);
        context.startActivity(intent);
    }

    /**
     * As in openScheduleDoctorBio, extras go in first, so the doctorBio put below always wins over
     * a doctorBio key in the bundle. A null doctorBio is stored as a null extra.
     */
    public static void openPsychBio(Context context, DoctorBio doctorBio, Bundle extras) {
        Intent intent = new Intent(context, PsychBioActivity.class);
        if (extras != null)
            intent.putExtras(extras);
        intent.putExtra("doctorBio", doctorBio);
        context.startActivity(intent);
    }

    /**
     * The Pair is split into two extras: first becomes timestamp and second becomes slotLength. A
     * null Pair fails here before the screen starts.
     */
    public static void openAppointmentWindow(Context context, Pair date) {
        final Intent intent = new Intent(context, AppointmentWindowActivity.class);
        intent.putExtra("timestamp", date.first);
        intent.putExtra("slotLength", date.second);
        context.startActivity(intent);
    }

    /**
     * Starts PolicyHolderActivity normally, not for a result and without NO_HISTORY, handing it
     * the URL to go to afterwards under REDIRECT_URL.
     */
    public static void openPolicyHolderWithRedirect(Context context, PolicyHolder policyHolder, String redirectUrl) {
        Intent intent = new Intent(context, PolicyHolderActivity.class);
        intent.putExtra("POLICY_HOLDER_EXTRA", policyHolder);
        intent.putExtra("REDIRECT_URL", redirectUrl);
        context.startActivity(intent);
    }

    public static void openInsuranceWebview(Context context, String url) {
        Intent intent = new Intent(context, InsuranceWebviewActivity.class);
        intent.putExtra("URL_EXTRA", url);
        context.startActivity(intent);
    }


    public static void openHtmlView(Context context, String title, String link) {
        Intent intent = new Intent(context, HtmlViewActivity.class);
        intent.putExtra("TITLE_EXTRA", title);
        intent.putExtra("LINK_EXTRA", link);
        context.startActivity(intent);
    }

    /**
     * The recipient's name parts and email are stored as three separate string extras for the
     * order preview.
     */
    public static void openGiftPreviewOrder(Context context, String recipientFirstName, String recipientLastName, String recipientEmail) {
        Intent intent = new Intent(context, GiftPreviewOrderActivity.class);
        intent.putExtra("recipientFirstName", recipientFirstName);
        intent.putExtra("recipientLastName", recipientLastName);
        intent.putExtra("recipientEmail", recipientEmail);
        context.startActivity(intent);
    }

    /**
     * Collects everything IncallActivity needs in one intent; the key names differ from several
     * parameter names and must be kept in step with the reader.
     */
    public static void openIncall(Context context,
                                  String incallUrl,
                                  int callId,
                                  int callerId,
                                  String callerName,
                                  int callStartTime,
                                  int callSegmentLength,
                                  CallType callType,
                                  int appointmentTime,
                                  boolean isPsychiatrist,
                                  boolean use_v2,
                                  String photoUrl,
                                  String credentials) {
        final Intent intent = new Intent(context, IncallActivity.class);
        // The incall URL is stored under scopeId, the caller under doctorId and doctorName, the
        // photo under avatar_url_key and the credentials under credentials_key.
        intent.putExtra("scopeId", incallUrl);
        intent.putExtra("callId", callId);
        intent.putExtra("doctorId", callerId);
        intent.putExtra("doctorName", callerName);
        intent.putExtra("startTime", callStartTime);
        intent.putExtra("segmentLength", callSegmentLength);
        intent.putExtra("callType", callType);
        intent.putExtra("appointmentTime", appointmentTime);
        intent.putExtra("isPsychiatrist", isPsychiatrist);
        intent.putExtra("use_v2", use_v2);
        intent.putExtra("avatar_url_key", photoUrl);
        intent.putExtra("credentials_key", credentials);
        context.startActivity(intent);
    }

    public static void openSelectProviderBioList(Context context, List<DoctorBio> doctorBios, int appointmentTime) {
        final Intent intent = new Intent(context, SelectProviderBioActivity.class);
        // The list is converted to a DoctorBio array of the same size, so the receiver reads an
        // array, not a List. An empty list yields a zero-length array.
        intent.putExtra("doctorBios", doctorBios.toArray(new DoctorBio[doctorBios.size()]));
        intent.putExtra("appointmentTime", appointmentTime);
        context.startActivity(intent);
    }

    public static void openLanguagesList(Context context, String[] availableLanguages) {
        final Intent intent = new Intent(context, LanguagesListActivity.class);
        intent.putExtra("languages", availableLanguages);
        context.startActivity(intent);
    }

    /**
     * The extra key comes from the CobrandingActivity.openReferralExtra constant, so renaming it
     * there keeps both sides in step.
     */
    public static void openCobranding(Context context, boolean openReferral) {
        final Intent intent = new Intent(context, CobrandingActivity.class);
        intent.putExtra(CobrandingActivity.openReferralExtra, openReferral);
        context.startActivity(intent);
    }

    /**
     * Both flags are always written, so the receiver always finds IS_FOR_MEDICAL_PRACTICE and
     * IS_FOR_PHARMACY even when false.
     */
    public static void openAddEmployer(Context context, boolean forMedicalPractice, boolean forPharmacy) {
        Intent intent = new Intent(context, AddEmployerActivity.class);
        intent.putExtra("IS_FOR_MEDICAL_PRACTICE", forMedicalPractice);
        intent.putExtra("IS_FOR_PHARMACY", forPharmacy);
        context.startActivity(intent);
    }

    public static void openCreateAccountAt(Context context, boolean openCoupon,
                                          boolean openEmployer,
                                          boolean openMedicalPractice,
                                          boolean openOrganizationByLocation,
                                          boolean openPharmacy,
                                          boolean openInsurance) {
        Intent intent = new Intent(context, CreateAccountActivity.class);
        // Only the first true flag, in the order coupon, employer, medical practice, organization
        // by location, pharmacy, insurance, becomes an extra. For example, openEmployer and
        // openPharmacy both true yield only OPEN_EMPLOYER_ACTIVITY; all false starts
        // CreateAccountActivity with no extra.
        if (openCoupon)
            intent.putExtra("OPEN_COUPON_ACTIVITY", true);
        else if (openEmployer)
            intent.putExtra("OPEN_EMPLOYER_ACTIVITY", true);
        else if (openMedicalPractice)
            intent.putExtra("OPEN_MEDICAL_PRACTICE_ACTIVITY", true);
        else if (openOrganizationByLocation)
            intent.putExtra("OPEN_ORGANIZATION_BY_LOCATION_ACTIVITY", true);
        else if (openPharmacy)
            intent.putExtra("OPEN_PHARMACY_ACTIVITY", true);
        else if (openInsurance)
            intent.putExtra("OPEN_INSURANCE_ACTIVITY", true);
        context.startActivity(intent);
    }

    public static void openInsuranceEmployerResult(Context context, Integer[] coveredServiceTypes, boolean isEmployer, boolean isInPayersNetwork) {
        // A null coveredServiceTypes becomes a null int array through ArrayUtils.toPrimitive,
        // while a null element inside the array throws before startActivity runs.
        Intent intent = new Intent(context, InsuranceEmployerResultActivity.class);
        intent.putExtra("IS_EMPLOYER_EXTRA", isEmployer);
        intent.putExtra("IN_NETWORK_EXTRA", isInPayersNetwork);
        // The boxed array goes through ArrayUtils.toPrimitive before it is stored, so the reader
        // gets an int[] rather than Integer[].
        intent.putExtra("COVERED_TYPES_EXTRA", org.apache.commons.lang.ArrayUtils.toPrimitive(coveredServiceTypes));
        context.startActivity(intent);
    }

    public static void runAccountSetup(final BaseActivity activity, SessionManager sessionManager, final MemberApi memberApi, PatientPreferences preferences, MixpanelAPI mixpanel, final boolean isExpiredEmployer, final boolean isNewSignup) {
        // The scheduler is built here for this one setup run and is reached later only through the
        // callback handed to AnalyticsTracker.
        final AppointmentScheduler scheduler = new AppointmentScheduler(activity, memberApi, sessionManager, preferences);
        // The rest of the setup is handed off through the callback built by AccessCallbackFactory,
        // which receives the same scheduler, API, activity and both flags.
        AnalyticsTracker.initTracking(sessionManager, memberApi, preferences, mixpanel,
                AccessCallbackFactory.create(scheduler, memberApi, activity, isExpiredEmployer, isNewSignup));
    }

    static void runAppointmentFlow(AppointmentScheduler scheduler, final MemberApi memberApi, final BaseActivity activity, final boolean isExpiredEmployer, final boolean isNewSignup) {
        // The three booleans and the trailing null are passed to checkServiceability as they
        // stand. The callback from CallbackFactory carries the member API, activity and flags on
        // to the next step.
        scheduler.checkServiceability(CallbackFactory.create(memberApi, activity, isExpiredEmployer, isNewSignup), false, false, true, null);
    }

    static void runProceed(MemberApi memberApi, final BaseActivity activity, final boolean isExpiredEmployer, boolean isNewSignup) {
        // Navigation waits for onRefreshed, so the next screen is started only after the member
        // refresh reports back.
        memberApi.refreshMember(new MemberApi.RefreshCallback() {
                    @Override
                    public void onRefreshed() {
                        // An expired employer takes precedence and goes to the employer screen
                        // with CLEAR_TOP; otherwise the task is cleared to Home.
                        if (isExpiredEmployer)
                            openCurrentEmployer(activity);
                        else
                            openHomeCleared(activity);
                    }
                });
    }

    /**
     * Only the Skip button has an action; Go Back passes a null callback, so it just closes the
     * dialog.
     */
    public static void showPharmacySkipDialog(final BaseActivity activity, final PatientPreferences patientPreferences) {
        DialogHelper.showDialogWithActions(activity, "Skip Pharmacy?",
                "If your physician determines you need a prescription, choosing a pharmacy now will save time during your visit.",
                "Skip", "Go Back",
                new ActionCallback() {
                    @Override
                    public void onAction() {

                            // Setting eligibilitySkipped before leaving matters: openReferral
                            // treats this flag as a reason to add SKIP_ACTIVITY.
                            patientPreferences.setEligibilitySkipped(true);
                            ActivityLauncher.openCurrentCreditCard(activity);

                    }
                }, null, false, "PHARMACY MODAL");
    }

    /**
     * Decides the next step of the visit flow from login and profile state.
     */
    public static void handleAccountStatus(final BaseActivity activity,
                                           SessionManager sessionManager,
                                           PatientPreferences patientPreferences) {
        // The checks run in order: missing basic info first, then a visit for a child, then the
        // pharmacy list. A logged-in user without basic info reaches BasicInfo even when visiting
        // for a child.
        if (sessionManager.isLoggedIn()) {
            if (!patientPreferences.isBasicInfoAdded()) {
                // false means the SHOW_ADD_INUSRANCE extra is sent as false from this path.
                openBasicInfo(activity, false);
            } else if (patientPreferences.isVisitingForChild()) {
                // SelectChildActivity is started directly with no extras, not through a launcher
                // method.
                activity.startActivity(new Intent(activity, SelectChildActivity.class));
            } else {
                ActivityLauncher.openPharmacyList(activity);
            }
        } else {
            // A user who is not logged in gets a one-button dialog whose action only opens account
            // creation; the second label and the second callback are both null.
            DialogHelper.showDialogWithActions(
                    activity,
                    "GOOD\nGOING!",
                    "Now we just need to set you up with an account.\n" +
                            "\n" +
                            "Don't worry it won't\n" +
                            "take long!",
                    "Let's Go!",
                    null,
                    new ActionCallback() {
                        @Override
                        public void onAction() {
                                openCreateAccount(activity);
                        }
                    }, null, false, "GOOD GOING");
        }
    }

    public static void openWhatWeTreatPeds(Context context) {
        context.startActivity(new Intent(context, WhatWeTreatPedsActivity.class));
    }

    public static void openLcLanding(Context context) {
        context.startActivity(new Intent(context, LCLandingActivity.class));
    }

    public static void openWhatWeTreatLc(Context context) {
        context.startActivity(new Intent(context, WhatWeTreatLCActivity.class));
    }

    public static void openHelp(Context context) {
        context.startActivity(new Intent(context, HelpActivity.class));
    }

    public static void openDeliveryWeek(Context context) {
        context.startActivity(new Intent(context, DeliveryWeekActivity.class));
    }

    public static void openSelectPsychProviderType(Context context) {
        context.startActivity(new Intent(context, SelectPsychProviderTypeActivity.class));
    }

    public static void openFedChildren(Context context) {
        context.startActivity(new Intent(context, FedChildrenActivity.class));
    }

    public static void openBreastfeeding(Context context) {
        context.startActivity(new Intent(context, BreastfeedingActivity.class));
    }

    public static void openPumping(Context context) {
        context.startActivity(new Intent(context, PumpingActivity.class));
    }

    public static void openRecoverPassword(Context context) {
        context.startActivity(new Intent(context, RecoverPasswordActivity.class));
    }

    /**
     * Each call builds a new listener that opens the skip dialog on click, so the dialog always
     * uses the activity and preferences captured here.
     */
    public static View.OnClickListener createPharmacySkipClickListener(final BaseActivity activity,
                                                                       final PatientPreferences patientPreferences) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPharmacySkipDialog(activity, patientPreferences);
            }
        };
    }

    /**
     * Runs the same steps as createDialogCallback: optional finish, then a cleared Home.
     */
    public static ActionCallback createLoadingDialogCallback(final Activity activity, final boolean finishOnAction) {
        return new ActionCallback() {

            @Override
            public void onAction() {
                if (finishOnAction)
                    activity.finish();
                ActivityLauncher.openHomeCleared(activity);
            }
        };
    }

    public static void openMeetProviders(Context context, CallType callType, boolean isPediatrics) {
        Intent intent = new Intent(context, MeetProvidersActivity.class);
        // A null callType leaves providerType out entirely rather than storing null, while
        // isPediatrics is always written.
        if (callType != null)
            intent.putExtra("providerType", callType);
        intent.putExtra("isPediatrics", isPediatrics);
        context.startActivity(intent);
    }

    public static void openEnterCoupon(Context context, String couponCode) {
        Intent intent = new Intent(context, EnterCouponActivity.class);
        // The coupon extra is added only when Strings.isNullOrEmpty(couponCode) is false; otherwise
        // EnterCouponActivity starts with no COUPON_CODE_EXTRA.
        if (!Strings.isNullOrEmpty(couponCode))
            intent.putExtra("COUPON_CODE_EXTRA", couponCode);
        context.startActivity(intent);
    }

    public static void openBasicInfo(Context context, boolean showAddInsurance) {
        Intent intent = new Intent(context, BasicInfoActivity.class);
        // The receiver must read this exact key string, SHOW_ADD_INUSRANCE, for the flag to
        // arrive.
        intent.putExtra("SHOW_ADD_INUSRANCE", showAddInsurance);
        context.startActivity(intent);
    }

    public static void openFilterProviders(Context context, String[] availableLanguages) {
        Intent intent = new Intent(context, FilterProvidersActivity.class);
        intent.putExtra("languages", availableLanguages);
        context.startActivity(intent);
    }

    /**
     * Each topic method follows the same three steps: it records the event in the activity's
     * tracker, sends the same name to the server through ServerRequests, then opens a bundled HTML
     * asset.
     */
    public static void showAllergiesTopic(BaseActivity activity) {
        activity.trackEvent("Allergies", null);
        ServerRequests.sendEvent(activity, "Allergies");
        ActivityLauncher.openHtmlView(activity, "Allergies", "file:///android_asset/content/allergies.html");
    }

    /**
     * Unlike openAppointmentCalendarForProvider, the id is written even when it is zero or
     * negative.
     */
    public static void openAppointmentDurationForProvider(Context context, int selectedDoctorId) {
        final Intent intent = new Intent(context, AppointmentDurationActivity.class);
        intent.putExtra("selectedProviderId", selectedDoctorId);
        context.startActivity(intent);
    }

    /**
     * The event name Cold & Flu matches the screen title here, while the asset file is
     * cough_cold_flu.html.
     */
    public static void showColdFluTopic(BaseActivity activity) {
        activity.trackEvent("Cold & Flu", null);
        ServerRequests.sendEvent(activity, "Cold & Flu");
        ActivityLauncher.openHtmlView(activity, "Cold & Flu", "file:///android_asset/content/cough_cold_flu.html");
    }

    public static void openCreateAccount(Context context) {
        Intent intent = new Intent(context, CreateAccountActivity.class);
        context.startActivity(intent);
    }

    public static void openPsychExercise(Context context, int questionNumber) {
        Intent intent = new Intent(context, PsychExerciseActivity.class);
        intent.putExtra("QUESTION_NUMBER", questionNumber);
        context.startActivity(intent);
    }

    public static void openTakeInsurance(Context context) {
        Intent intent = new Intent(context, TakeInsuranceActivity.class);
        context.startActivity(intent);
    }

    /**
     * extras is passed to putExtras without the null check that openHome and openHomeWithExtras
     * apply, so callers pass a bundle.
     */
    public static void openTakeInsuranceWithExtras(Context context, Bundle extras) {
        Intent intent = new Intent(context, TakeInsuranceActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    public static void openVisitDetails(Context context, Call appointment) {
        final Intent intent = new Intent(context, VisitDetailsActivity.class);
        intent.putExtra("call", appointment);
        context.startActivity(intent);
    }

    public static void openSymptomsConditions(Context context, String category) {
        // SelectSymptomsConditionsActivity builds its own intent, so the key for category is
        // defined there rather than here.
        Intent intent = SelectSymptomsConditionsActivity.createIntent(context, category);
        context.startActivity(intent);
    }

    public static void openScheduleAppointment(Context context, boolean isForPeds) {
        final Intent intent = new Intent(context, ScheduleAppointmentActivity.class);
        intent.putExtra("IS_PEDIATRICS", isForPeds);
        context.startActivity(intent);
    }

    public static void openAskMedicalQuestion(Context context) {
        Intent intent = new Intent(context, AskMedicalQuestionActivity.class);
        context.startActivity(intent);
    }

    /**
     * IS_PEDIATRICS is the same key openScheduleAppointment uses, so both screens read the peds
     * flag by one name.
     */
    public static void openSelectPatient(Context context, boolean isPeds) {
        Intent intent = new Intent(context, SelectPatientActivity.class);
        intent.putExtra("IS_PEDIATRICS", isPeds);
        context.startActivity(intent);
    }

    public static void showSoreThroatTopic(BaseActivity activity) {
        activity.trackEvent("Sore Throat", null);
        ServerRequests.sendEvent(activity, "Sore Throat");
        ActivityLauncher.openHtmlView(activity, "Sore Throat", "file:///android_asset/content/sore_throat.html");
    }

    public static void openEnterInsurance(Context context) {
        Intent intent = new Intent(context, EnterInsuranceActivity.class);
        context.startActivity(intent);
    }

    public static void showUtisTopic(BaseActivity activity) {
        activity.trackEvent("UTIs", null);
        ServerRequests.sendEvent(activity, "UTIs");
        ActivityLauncher.openHtmlView(activity, "UTIs", "file:///android_asset/content/utis.html");
    }

    public static void openAddChild(Context context) {
        Intent intent = new Intent(context, AddChildActivity.class);
        context.startActivity(intent);
    }

    public static void showTravelTopic(BaseActivity activity) {
        activity.trackEvent("Travel", null);
        ServerRequests.sendEvent(activity, "Travel");
        ActivityLauncher.openHtmlView(activity, "Travel", "file:///android_asset/content/travel.html");
    }

    public static void openOrganizationByLocation(Context context) {
        Intent intent = new Intent(context, OrganizationByLocationActivity.class);
        context.startActivity(intent);
    }

    /**
     * The tracked event name Sports differs from the screen title Sports Injuries; analytics and
     * the screen title use different strings.
     */
    public static void showSportsTopic(BaseActivity activity) {
        activity.trackEvent("Sports", null);
        ServerRequests.sendEvent(activity, "Sports");
        ActivityLauncher.openHtmlView(activity, "Sports Injuries", "file:///android_asset/content/sports_injuries.html");
    }

    /**
     * Sends logged-in users to the insurance prompt when it was last shown more than an hour ago
     * and everyone else to the referral step.
     */
    public static void routeAfterSignIn(Context context) {
        PatientPreferences patientPreferences = PatientPreferences.create(context);
        SessionManager sessionManager = SessionManager.create(context);
        // Both sides are epoch seconds. For example, with the prompt last shown at 1000 and now
        // 4700, the difference 3700 exceeds 3600 and TakeInsurance opens; at 4600 the difference
        // is exactly 3600, which is not greater, so openReferral runs.
        boolean isEligibility = sessionManager.isLoggedIn()
                && (int) (System.currentTimeMillis() / 1000) - patientPreferences.getInsurancePromptShownTime() > 3600;
        if (isEligibility)
            openTakeInsurance(context);
        else
            openReferral(context);
    }

    /**
     * The event name Rashes differs from the title Skin Issues / Rashes shown on screen.
     */
    public static void showRashesTopic(BaseActivity activity) {
        activity.trackEvent("Rashes", null);
        ServerRequests.sendEvent(activity, "Rashes");
        ActivityLauncher.openHtmlView(activity, "Skin Issues / Rashes", "file:///android_asset/content/skin_conditions.html");
    }

    /**
     * The event name Diarrhea differs from the title Diarrhea & Vomiting shown on screen.
     */
    public static void showDiarrheaTopic(BaseActivity activity) {
        activity.trackEvent("Diarrhea", null);
        ServerRequests.sendEvent(activity, "Diarrhea");
        ActivityLauncher.openHtmlView(activity, "Diarrhea & Vomiting", "file:///android_asset/content/diarrhea_and_vomiting.html");
    }

    /**
     * ReferralActivity is always started; the conditions below decide only whether SKIP_ACTIVITY
     * is attached.
     */
    public static void openReferral(Context context) {

        boolean isProviderDeeplink = false;

        final Intent intent = new Intent(context, ReferralActivity.class);
        final PatientPreferences preferences = PatientPreferences.create(context);
        final SessionManager sessionManager = SessionManager.create(context);

        // The provider-deeplink case needs stored partner info whose isReferral_needed is false.
        // With no partner info at all, this stays false.
        if (preferences.getDeeplinkPartnerInfo() != null && !preferences.getDeeplinkPartnerInfo().isReferral_needed())
            isProviderDeeplink = true;

        // Any one condition attaches SKIP_ACTIVITY=true. For example, a logged-in user with no
        // employer, pharmacy or practice, payerId 0, and the screen neither shown nor skipped gets
        // no extra. A practice name adds the skip only when MulticarePractice.fromValue does not
        // recognise it.
        if (isProviderDeeplink ||
                !sessionManager.isLoggedIn() ||
                !Strings.isNullOrEmpty(preferences.getEmployerName()) ||
                !Strings.isNullOrEmpty(preferences.getPharmacyName()) ||
                !Strings.isNullOrEmpty(preferences.getEmployerName()) ||
                (!Strings.isNullOrEmpty(preferences.getPracticeName()) &&
                        MulticarePractice.fromValue(preferences.getPracticeName()) == null) ||
                preferences.isReferralScreenShown() ||
                preferences.getPayerId() > 0 || preferences.isEligibilitySkipped())
            intent.putExtra("SKIP_ACTIVITY", true);
        context.startActivity(intent);
    }

    /**
     * The event name Eyes differs from the title Eye Conditions shown on screen.
     */
    public static void showEyesTopic(BaseActivity activity) {
        activity.trackEvent("Eyes", null);
        ServerRequests.sendEvent(activity, "Eyes");
        ActivityLauncher.openHtmlView(activity, "Eye Conditions", "file:///android_asset/content/eye_conditions.html");
    }

    public static void openCreditCardInfo(Context context) {
        Intent intent = new Intent(context, CreditCardInfoActivity.class);
        context.startActivity(intent);

    }

    /**
     * Mirrors createClickListener for plain Contexts: the listener comes from
     * ContextClickListener.create with the context captured.
     */
    public static View.OnClickListener createContextClickListener(final Context context) {
        return ContextClickListener.create(context);
    }

    /**
     * The clicked view is ignored; every click leads to the same cleared Home.
     */
    static void onContextClicked(Context context, View view) {
        openHomeCleared(context);
    }

    /**
     * Unlike createDialogCallback, nothing is finished here, because a plain Context cannot be
     * finished; the cleared-task flags of openHomeCleared still start Home as the root of a new
     * task.
     */
    public static ActionCallback createContextDialogCallback(final Context context) {
        return new ActionCallback() {

            @Override
            public void onAction() {
                ActivityLauncher.openHomeCleared(context);
            }
        };
    }

    /**
     * Delegates to openSettings, so account and settings share one screen and its CLEAR_TOP
     * behaviour.
     */
    public static void openMyAccount(Context context) {
        openSettings(context);
    }

    /**
     * Sign-up starts at account creation; the SIGNUP flow itself is stored by the caller.
     */
    public static void openSignupFlow(Context context) {
        openCreateAccount(context);
    }

    public static void openLocationSettings(Context context) {
        // Implicit intent for the system location settings, resolved by the platform rather than
        // by class. If no activity handles it, startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * The bio of the call's provider, which PsychBioActivity fetches by the "psychID" extra.
     */
    public static void openPsychBio(Context context, Call call) {
        // The provider id travels under psychID in the extras bundle, and the doctorBio argument
        // is null. A null call fails at getProviderId before any screen starts.
        Bundle extras = new Bundle();
        extras.putInt("psychID", call.getProviderId());
        openPsychBio(context, null, extras);
    }

    public static void openMeetUs(Context context) {
        final Intent intent = new Intent(context, MeetUsActivity.class);
        context.startActivity(intent);
    }

    public static void openConfirmVisit(Context context) {
        context.startActivity(new Intent(context, ConfirmVisitActivity.class));
    }

    /**
     * No flags are set here, so repeated searches follow the activity's declared launch mode,
     * unlike the CLEAR_TOP used for the pharmacy list.
     */
    public static void openPharmacySearch(Context context) {
        context.startActivity(new Intent(context, PharmacySearchActivity.class));
    }

    public static void openPharmacyList(Context context) {
        Intent intent = new Intent(context, PharmacyListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openVisitNotesList(Context context) {
        context.startActivity(new Intent(context, VisitNotesListActivity.class));
    }

    public static void openMedicalQuestionsList(Context context) {
        context.startActivity(new Intent(context, MedicalQuestionsListActivity.class));
    }

    public static void openDocumentsList(Context context) {
        context.startActivity(new Intent(context, DocumentsListActivity.class));
    }

    /**
     * Starts WaitingActivity with none of the callId, doctorId or doctorName extras that
     * openWaiting supplies.
     */
    public static void openWaitingScreen(Context context) {
        context.startActivity(new Intent(context, WaitingActivity.class));
    }

    public static void openPurposeOfVisit(Context context) {
        context.startActivity(new Intent(context, PurposeOfVisitActivity.class));
    }

    /**
     * Opens the injury question without extras; the date-and-time step is reached separately
     * through openDateTimeOfInjury.
     */
    public static void openWorkRelatedInjury(Context context) {
        context.startActivity(new Intent(context, WorkRelatedInjuryActivity.class));
    }

    public static void openDateTimeOfInjury(Context context) {
        context.startActivity(new Intent(context, DateTimeOfInjuryActivity.class));
    }

    public static void openOtherConditions(Context context) {
        context.startActivity(new Intent(context, OtherConditionsActivity.class));
    }
}
