/*
 * Holds an activity and a DoctorBio from creation. When run, it passes that same bio to the
 * activity's updateProviderBio.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment;

import com.solrador.android.patient.model.DoctorBio;

final class BioRunnable implements Runnable {
  private final PreAppointmentActivity activity;
  private final DoctorBio bio;

  private BioRunnable(PreAppointmentActivity activity, DoctorBio bio) {
    this.activity = activity;
    this.bio = bio;
  }

  public static Runnable create(PreAppointmentActivity preAppointmentActivity, DoctorBio doctorBio) {
    return new BioRunnable(preAppointmentActivity, doctorBio);
  }

  /**
   * The bio is fixed when the task is created, so running the task again repeats the same update
   * and does not read a newer value.
   */
  @Override public void run() {
    activity.updateProviderBio(bio);
  }
}
