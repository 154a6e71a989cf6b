/*
 * Declares what the app-wide graph offers its callers: member injection for nine activity types,
 * and builders for four child graphs. Each of those builders needs its module set before build().
 * DaggerPatientComponent implements it and is obtained through DaggerPatientComponent.builder().
 */
package com.solrador.android.patient.base.component;

import com.solrador.android.patient.base.BlankActivity;
import com.solrador.android.patient.base.DeeplinkActivity;
import com.solrador.android.patient.base.DevOptionsActivity;
import com.solrador.android.patient.base.HomeActivity;
import com.solrador.android.patient.flow.profile.employer.CurrentEmployerActivity;
import com.solrador.android.patient.flow.profile.employer.EmployerShortcutSubcomponentBuilder;
import com.solrador.android.patient.flow.profile.insurance.InsuranceComponent;
import com.solrador.android.patient.flow.shared.BasicInfoActivity;
import com.solrador.android.patient.flow.visitation.WaitingActivity;
import com.solrador.android.patient.flow.visitation.call.IncallActivity;
import com.solrador.android.patient.flow.visitation.call.di.CallComponentBuilder;
import com.solrador.android.patient.flow.visitation.intake.SelectPatientActivity;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.di.PreAppointmentComponent;

public interface PatientComponent {
  void inject(BlankActivity object);

  void inject(HomeActivity object);

  void inject(CurrentEmployerActivity object);

  void inject(BasicInfoActivity object);

  void inject(WaitingActivity object);

  void inject(IncallActivity object);

  void inject(SelectPatientActivity object);

  void inject(DeeplinkActivity object);

  /**
   * DaggerPatientComponent returns a new builder from each of these getters, so a builder one
   * caller configures is never handed to another.
   */
  PreAppointmentComponent.Builder getPreAppointmentBuilder();

  EmployerShortcutSubcomponentBuilder getEmployerShortcutBuilder();

  InsuranceComponent.Builder insuranceComponentBuilder();

  CallComponentBuilder getCallBuilder();

  void inject(DevOptionsActivity object);

}
