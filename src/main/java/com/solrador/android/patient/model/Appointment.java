/*
 * Parcelable value for one appointment slot: status, time, segment and slot lengths, a price
 * string, the call_id and a hold id. The Parcel constructor and writeToParcel must list fields in
 * the same order, since Parcel values are positional; CREATOR hands incoming parcels to that
 * constructor. Identity is the call_id alone, shared by equals and hashCode.
 */
package com.solrador.android.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Appointment implements Parcelable {

    /**
     * appointment_status is kept as a raw int; only getAppointmentStatus turns it into an
     * AppointmentStatus.
     */
    protected int appointment_status, appointment_time, appointment_segment_length, appointment_slot_length, call_id;
    protected long appointment_hold_id;
    protected String appointment_price;


    public Appointment() {
    }

    public Appointment(int appointment_status, int appointment_time, int appointment_segment_length, int appointment_slot_length, String appointment_price, int call_id, long appointment_hold_id) {
        this.appointment_status = appointment_status;
        this.appointment_time = appointment_time;
        this.appointment_segment_length = appointment_segment_length;
        this.appointment_slot_length = appointment_slot_length;
        this.appointment_price = appointment_price;
        this.call_id = call_id;
        this.appointment_hold_id = appointment_hold_id;
    }

    /**
     * Reads in exactly the order writeToParcel writes: four ints, the price string, call_id, then
     * the long hold id; swapping any two reads would shift every later value.
     */
    protected Appointment(Parcel in) {
        appointment_status = in.readInt();
        appointment_time = in.readInt();
        appointment_segment_length = in.readInt();
        appointment_slot_length = in.readInt();
        appointment_price = in.readString();
        call_id = in.readInt();
        appointment_hold_id = in.readLong();
    }

    public static final Creator<Appointment> CREATOR = new Creator<Appointment>() {
        @Override
        public Appointment createFromParcel(Parcel in) {
            return new Appointment(in);
        }

        @Override
        public Appointment[] newArray(int size) {
            return new Appointment[size];
        }
    };

    public AppointmentStatus getAppointmentStatus() {
        return AppointmentStatus.fromValue(appointment_status);
    }

    /**
     * Takes a raw int rather than an AppointmentStatus, so the value is stored unconverted and
     * only mapped on the next getAppointmentStatus call.
     */
    public void setAppointmentStatus(int appointment_status) {
        this.appointment_status = appointment_status;
    }

    public int getAppointment_time() {
        return appointment_time;
    }

    public int getAppointment_segment_length() {
        return appointment_segment_length;
    }

    public int getAppointment_slot_length() {
        return appointment_slot_length;
    }

    public String getAppointment_price() {
        return appointment_price;
    }

    public int getCall_id() {
        return call_id;
    }

    public long getAppointment_hold_id() {
        return appointment_hold_id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Appointment that = (Appointment) o;

        // Only call_id is compared: two appointments with call_id 42 but status 1 and 2 are equal,
        // and both hash to 42.
        if (call_id != that.call_id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return call_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(appointment_status);
        out.writeInt(appointment_time);
        out.writeInt(appointment_segment_length);
        out.writeInt(appointment_slot_length);
        out.writeString(appointment_price);
        out.writeInt(call_id);
        out.writeLong(appointment_hold_id);
    }
}
