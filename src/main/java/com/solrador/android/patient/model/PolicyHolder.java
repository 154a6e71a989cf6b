/*
 * Holds a policy holder's name, date of birth, gender, relationship and an insurance id, and
 * passes them between Android components as a Parcelable. Six values go through the Parcel in one
 * fixed order, five strings then an int. The protected Parcel constructor reads them back in that
 * same order. The public no-arg constructor sets nothing, and there are no setters.
 */
package com.solrador.android.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PolicyHolder implements Parcelable {
    private String first_name;
    private String last_name;
    /**
     * Kept as a plain string; no date parsing or format check happens here.
     */
    private String dob;
    private String gender;
    private String relationship;
    private int insurance_id;

    public PolicyHolder() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.first_name);
        dest.writeString(this.last_name);
        dest.writeString(this.dob);
        dest.writeString(this.gender);
        dest.writeString(this.relationship);
        dest.writeInt(this.insurance_id);
    }

    /**
     * Must read exactly as writeToParcel wrote; swapping two string reads would silently exchange
     * those fields, because both are strings and no error arises.
     */
    protected PolicyHolder(Parcel in) {
        this.first_name = in.readString();
        this.last_name = in.readString();
        this.dob = in.readString();
        this.gender = in.readString();
        this.relationship = in.readString();
        this.insurance_id = in.readInt();
    }

    public static final Creator<PolicyHolder> CREATOR = new Creator<PolicyHolder>() {
        @Override
        public PolicyHolder createFromParcel(Parcel source) {
            return new PolicyHolder(source);
        }

        @Override
        public PolicyHolder[] newArray(int size) {
            return new PolicyHolder[size];
        }
    };

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public String getRelationship() {
        return relationship;
    }

    public int getInsurance_id() {
        return insurance_id;
    }
}
