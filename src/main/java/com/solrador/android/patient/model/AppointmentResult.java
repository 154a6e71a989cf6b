/*
 * Parcelable doctor availability result: the available appointment list, slot length, doctor id
 * and name, specialties, languages, licenses, profile text fields and a picture URL. The Parcel
 * constructor rebuilds the lists as ArrayLists, reading available_appointments with the Integer
 * class loader and specialties and languages with the String loader. Reading must mirror
 * writeToParcel field for field, because Parcel data carries no names, only positions; CREATOR
 * hands incoming parcels to that constructor.
 */
package com.solrador.android.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AppointmentResult implements Parcelable {

    /**
     * Declared as raw List, so nothing enforces element types; writeList can only write elements
     * Parcel knows how to write, and the reads assume Integer or String elements.
     */
    private List available_appointments;
    private String gender;
    private String bio;
    private String credentials;
    private String qualifications;
    private List languages;
    private List specialties;
    private List licenses;
    private String pic_url;
    private String name;
    private int appointment_slot_length;
    private int doctor_id;
    private String doctor_name;


    protected AppointmentResult(Parcel in) {
        // Any flag byte other than 0x01 yields null. An empty list is still written with flag 0x01
        // and comes back as an empty ArrayList, so null and empty stay distinct across the round
        // trip.
        if (in.readByte() == 0x01) {
            List<Integer> list = new ArrayList<Integer>();
            in.readList(list, Integer.class.getClassLoader());
            available_appointments = list;
        } else {
            available_appointments = null;
        }
        // Scalar fields sit between the lists in the stream: slot length, doctor_id, then
        // doctor_name, before the specialties flag is read.
        appointment_slot_length = in.readInt();
        doctor_id = in.readInt();
        doctor_name = in.readString();
        if (in.readByte() == 0x01) {
            List<String> list = new ArrayList<String>();
            in.readList(list, String.class.getClassLoader());
            specialties = list;
        } else {
            specialties = null;
        }
        // Four strings in order gender, bio, credentials, qualifications; a null string
        // round-trips as null through readString.
        gender = in.readString();
        bio = in.readString();
        credentials = in.readString();
        qualifications = in.readString();
        if (in.readByte() == 0x01) {
            List<String> list = new ArrayList<String>();
            in.readList(list, String.class.getClassLoader());
            languages = list;
        } else {
            languages = null;
        }
        pic_url = in.readString();
        name = in.readString();
    }


    public AppointmentResult() {
    }

    public static final Creator<AppointmentResult> CREATOR = new Creator<AppointmentResult>() {
        @Override
        public AppointmentResult createFromParcel(Parcel in) {
            return new AppointmentResult(in);
        }

        @Override
        public AppointmentResult[] newArray(int size) {
            return new AppointmentResult[size];
        }
    };

    public List getAvailable_appointments() {
        return available_appointments;
    }

    public int getAppointment_slot_length() {
        return appointment_slot_length;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public List getSpecialties() {
        return specialties;
    }

    public String getGender() {
        return gender;
    }

    public String getBio() {
        return bio;
    }

    public String getCredentials() {
        return credentials;
    }

    public String getQualifications() {
        return qualifications;
    }

    public List getLanguages() {
        return languages;
    }

    public List getLicenses() {
        return licenses;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each list is preceded by a flag byte: 0 for null, 1 when the list follows
        if (available_appointments == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(available_appointments);
        }
        dest.writeInt(appointment_slot_length);
        dest.writeInt(doctor_id);
        dest.writeString(doctor_name);
        if (specialties == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(specialties);
        }
        dest.writeString(gender);
        dest.writeString(bio);
        dest.writeString(credentials);
        dest.writeString(qualifications);
        // Trace with languages null: one 0x00 byte is written, the reader sees 0, sets languages
        // to null, and its next readString takes pic_url.
        if (languages == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(languages);
        }
        dest.writeString(pic_url);
        dest.writeString(name);
    }
}
