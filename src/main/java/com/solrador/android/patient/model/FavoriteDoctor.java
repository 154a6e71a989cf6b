/*
 * FavoriteDoctor holds a favourite provider and passes through an Android Parcel. writeToParcel
 * and the Parcel constructor use the same field order. getProviderId and getProviderName fall back
 * to the nested DoctorBio when the doctor's own id or name is missing.
 */
package com.solrador.android.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.repackaged.com.google.common.base.Strings;

public class FavoriteDoctor implements Parcelable{
    private String doctor_name;
    private int doctor_id;
    private boolean callable;
    private DoctorBio bio;
    private String[] specialties;
    private boolean available_by_appointment;

    public FavoriteDoctor() {
    }

    /**
     * The read order mirrors writeToParcel: name, id, callable byte, bio value, string array,
     * appointment byte.
     */
    protected FavoriteDoctor(Parcel in) {
        doctor_name = in.readString();
        doctor_id = in.readInt();
        callable = in.readByte() != 0;
        // readValue undoes writeValue. The DoctorBio class loader lets it rebuild the nested
        // object, and a bio written as null comes back as null.
        bio = (DoctorBio) in.readValue(DoctorBio.class.getClassLoader());
        // createStringArray pairs with writeStringArray, so a null specialties array stays null
        // after the round trip.
        specialties = in.createStringArray();
        available_by_appointment = in.readByte() != 0;
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public FavoriteDoctor createFromParcel(Parcel in) {
            return new FavoriteDoctor(in);
        }

        @Override
        public FavoriteDoctor[] newArray(int size) {
            return new FavoriteDoctor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public DoctorBio getBio() {
        return bio;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    /**
     * Any doctor_id above zero wins. With doctor_id 0, for example, the id comes from the bio's
     * provider_type_id instead.
     */
    public int getProviderId() {
        return this.doctor_id > 0 ? this.doctor_id : getBio().getProvider_type_id();
    }

    public String getProviderName() {
        // Uses doctor_name unless it is null or empty. Then it takes the bio's provider name, or ""
        // when bio is null.
        return !Strings.isNullOrEmpty(doctor_name) ? doctor_name : (bio == null ? "" : getBio().getProviderName());
    }

    public String[] getSpecialties() {
        return specialties;
    }

    public boolean isAvailable_by_appointment() {
        return available_by_appointment;
    }

    public boolean isCallable() {
        return callable;
    }

    /**
     * The write order here must stay in step with the Parcel constructor above.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(doctor_name);
        dest.writeInt(doctor_id);
        dest.writeByte((byte) (callable ? 1 : 0));
        dest.writeValue(bio);
        dest.writeStringArray(specialties);
        dest.writeByte((byte) (available_by_appointment ? 1 : 0));
    }
}
