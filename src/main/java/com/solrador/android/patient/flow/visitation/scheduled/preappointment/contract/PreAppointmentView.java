package com.solrador.android.patient.flow.visitation.scheduled.preappointment.contract;

/**
 * The module passes this into every card view, and the cards call back through it.
 */
public interface PreAppointmentView {

  void showLoading();

  void contactSupport();

  void trackAction(String category, String action);

  void trackActionWithParam(String category, String action, String param);

  void confirmCancel(String date);

  void startRingtone();

  void addToCalendar();

  void startVisit();
}
