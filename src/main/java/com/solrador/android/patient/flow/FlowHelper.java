/*
 * Maps each intake flow to the ordered list of screens it passes through, identified by activity
 * simple names. Each bookable flow has a guest list and a shorter logged-in list; the guest lists
 * add CreateAccountActivity, BasicInfoActivity and CreditCardInfoActivity, which a signed-in
 * member skips. stepsFor returns the shared static list for the flow, or a new empty list for
 * flows without steps.
 */
package com.solrador.android.patient.flow;

import com.solrador.android.patient.base.CreateAccountActivity;
import com.solrador.android.patient.flow.shared.BasicInfoActivity;
import com.solrador.android.patient.flow.shared.payment.CreditCardInfoActivity;
import com.solrador.android.patient.flow.shared.pharmacy.PharmacyListActivity;
import com.solrador.android.patient.flow.visitation.intake.PurposeOfVisitActivity;
import com.solrador.android.patient.flow.visitation.intake.SelectPatientActivity;
import com.solrador.android.patient.flow.visitation.scheduled.AppointmentWindowActivity;
import com.solrador.android.patient.flow.visitation.scheduled.HowToScheduleActivity;
import com.solrador.android.patient.flow.visitation.shared.ConfirmVisitActivity;
import com.solrador.android.patient.flow.visitation.shared.ReferralActivity;

import java.util.ArrayList;
import java.util.List;

public class FlowHelper {
  /**
   * The flow the member is in. PatientPreferences stores its name and reports its tracking name.
   */
  public enum Flow {
    /**
     * Guest and logged-in variants share a tracking name, so getTrackingName alone cannot tell
     * SEE_MD_NOW from SEE_MD_NOW_LOGGED_IN; only the constant itself decides which step list
     * applies.
     */
    SEE_MD_NOW("SEE MD NOW"),
    SEE_MD_NOW_LOGGED_IN("SEE MD NOW"),
    SCHEDULE_APPOINTMENT("SCHEDULE APPOINTMENT"),
    SCHEDULE_APPOINTMENT_LOGGED_IN("SCHEDULE APPOINTMENT"),
    PSYCH("PSYCH"),
    PSYCH_LOGGED_IN("PSYCH"),
    LC("LC"),
    LC_LOGGED_IN("LC"),
    SIGNUP("SIGNUP"),
    SETTINGS("SETTINGS"),
    MY_HEALTH("MY HEALTH"),
    MESSAGES("MESSAGES"),
    NONE("NONE");

    private final String trackingName;

    Flow(String trackingName) {
      this.trackingName = trackingName;
    }

    public String getTrackingName() {
      return trackingName;
    }
  }

  /**
   * Built by double-brace initialization, an anonymous ArrayList subclass that stays mutable;
   * stepsFor hands out this same instance, so an add or remove by any caller changes the steps for
   * every later lookup.
   */
  protected static final List SEE_MD_NOW_LOGGED_IN = new ArrayList() {{
      add(SelectPatientActivity.class.getSimpleName());
      add(ReferralActivity.class.getSimpleName());
      add(PurposeOfVisitActivity.class.getSimpleName());
      add(PharmacyListActivity.class.getSimpleName());
      add(ConfirmVisitActivity.class.getSimpleName());
    }};

  /**
   * Guest version has 8 steps, inserting CreateAccount and BasicInfo after PurposeOfVisit and
   * CreditCardInfo after PharmacyList, against 5 when logged in.
   */
  protected static final List SEE_MD_NOW = new ArrayList() {{
      add(SelectPatientActivity.class.getSimpleName());
      add(ReferralActivity.class.getSimpleName());
      add(PurposeOfVisitActivity.class.getSimpleName());
      add(CreateAccountActivity.class.getSimpleName());
      add(BasicInfoActivity.class.getSimpleName());
      add(PharmacyListActivity.class.getSimpleName());
      add(CreditCardInfoActivity.class.getSimpleName());
      add(ConfirmVisitActivity.class.getSimpleName());
    }};

  /**
   * Logged-in scheduling picks the appointment window before stating the purpose of visit.
   */
  protected static final List SCHEDULE_APPOINTMENT_LOGGED_IN = new ArrayList() {{
      add(SelectPatientActivity.class.getSimpleName());
      add(ReferralActivity.class.getSimpleName());
      add(HowToScheduleActivity.class.getSimpleName());
      add(AppointmentWindowActivity.class.getSimpleName());
      add(PurposeOfVisitActivity.class.getSimpleName());
      add(PharmacyListActivity.class.getSimpleName());
      add(ConfirmVisitActivity.class.getSimpleName());
    }};

  /**
   * Guest scheduling states the purpose before choosing the window, the reverse of the logged-in
   * order, and adds CreateAccount, BasicInfo and CreditCardInfo for 10 steps against 7.
   */
  protected static final List SCHEDULE_APPOINTMENT = new ArrayList() {{
      add(SelectPatientActivity.class.getSimpleName());
      add(ReferralActivity.class.getSimpleName());
      add(HowToScheduleActivity.class.getSimpleName());
      add(PurposeOfVisitActivity.class.getSimpleName());
      add(AppointmentWindowActivity.class.getSimpleName());
      add(CreateAccountActivity.class.getSimpleName());
      add(BasicInfoActivity.class.getSimpleName());
      add(PharmacyListActivity.class.getSimpleName());
      add(CreditCardInfoActivity.class.getSimpleName());
      add(ConfirmVisitActivity.class.getSimpleName());
    }};

  /**
   * PSYCH skips ReferralActivity and PharmacyListActivity, unlike the see-now and scheduling
   * flows.
   */
  protected static final List PSYCH_LOGGED_IN = new ArrayList() {{
      add(SelectPatientActivity.class.getSimpleName());
      add(HowToScheduleActivity.class.getSimpleName());
      add(AppointmentWindowActivity.class.getSimpleName());
      add(PurposeOfVisitActivity.class.getSimpleName());
      add(ConfirmVisitActivity.class.getSimpleName());
    }};

  /**
   * Same steps as logged-in PSYCH plus CreateAccount, BasicInfo and CreditCardInfo, placed between
   * PurposeOfVisit and ConfirmVisit.
   */
  protected static final List PSYCH = new ArrayList() {{
      add(SelectPatientActivity.class.getSimpleName());
      add(HowToScheduleActivity.class.getSimpleName());
      add(AppointmentWindowActivity.class.getSimpleName());
      add(PurposeOfVisitActivity.class.getSimpleName());
      add(CreateAccountActivity.class.getSimpleName());
      add(BasicInfoActivity.class.getSimpleName());
      add(CreditCardInfoActivity.class.getSimpleName());
      add(ConfirmVisitActivity.class.getSimpleName());
    }};

  /**
   * Identical contents to PSYCH_LOGGED_IN but a separate list instance, so editing one does not
   * change the other.
   */
  protected static final List LC_LOGGED_IN = new ArrayList() {{
      add(SelectPatientActivity.class.getSimpleName());
      add(HowToScheduleActivity.class.getSimpleName());
      add(AppointmentWindowActivity.class.getSimpleName());
      add(PurposeOfVisitActivity.class.getSimpleName());
      add(ConfirmVisitActivity.class.getSimpleName());
    }};

  /**
   * Likewise matches PSYCH entry for entry.
   */
  protected static final List LC = new ArrayList() {{
      add(SelectPatientActivity.class.getSimpleName());
      add(HowToScheduleActivity.class.getSimpleName());
      add(AppointmentWindowActivity.class.getSimpleName());
      add(PurposeOfVisitActivity.class.getSimpleName());
      add(CreateAccountActivity.class.getSimpleName());
      add(BasicInfoActivity.class.getSimpleName());
      add(CreditCardInfoActivity.class.getSimpleName());
      add(ConfirmVisitActivity.class.getSimpleName());
    }};

  /**
   * A null flow makes the enum switch throw NullPointerException before any case runs.
   */
  public static List stepsFor(Flow flow) {
    List steps;
    switch (flow) {
      case SEE_MD_NOW: {
        steps = SEE_MD_NOW;
        break;
      }

      case SEE_MD_NOW_LOGGED_IN: {
        steps = SEE_MD_NOW_LOGGED_IN;
        break;
      }

      case SCHEDULE_APPOINTMENT: {
        steps = SCHEDULE_APPOINTMENT;
        break;
      }

      case SCHEDULE_APPOINTMENT_LOGGED_IN: {
        steps = SCHEDULE_APPOINTMENT_LOGGED_IN;
        break;
      }

      case PSYCH: {
        steps = PSYCH;
        break;
      }

      case PSYCH_LOGGED_IN: {
        steps = PSYCH_LOGGED_IN;
        break;
      }

      case LC: {
        steps = LC;
        break;
      }

      case LC_LOGGED_IN: {
        steps = LC_LOGGED_IN;
        break;
      }

      // SIGNUP, SETTINGS, MY_HEALTH, MESSAGES and NONE land here; each call gets its own empty
      // list, so changes to it affect no other caller.
      default: {
        steps = new ArrayList();
      }
    }

    return steps;
  }
}
