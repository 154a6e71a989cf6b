/*
 * Request to hold one appointment slot with a given provider at a given time and location, built
 * on BaseRequest; it has only the full constructor and no getters.
 */
package com.solrador.android.patient.model;

public class PsychHoldAppointmentRequest extends BaseRequest
   {
   private String latitude;
   private String longitude;
   private int appointment_time;
   private int appointment_length;
   /**
    * A long here, while the slot-listing requests carry appointment_hold_id as an int.
    */
   private long appointment_hold_id;
   private int psychologist_id;
   private int patient_age;
   private int custodial_member_id;
   
   /**
    * The custodial_id parameter is stored in custodial_member_id.
    */
   public PsychHoldAppointmentRequest(String latitude, String longitude, int appointment_time, int appointment_length, long appointment_hold_id, int psychologist_id, int patient_age, int custodial_id)
      {
      super();
      this.latitude = latitude;
      this.longitude = longitude;
      this.appointment_time = appointment_time;
      this.appointment_length = appointment_length;
      this.appointment_hold_id = appointment_hold_id;
      this.psychologist_id = psychologist_id;
      this.patient_age = patient_age;
      this.custodial_member_id = custodial_id;
      }
   }
