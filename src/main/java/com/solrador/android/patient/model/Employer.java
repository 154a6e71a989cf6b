/*
 * Employer carries its data through an Android Parcel so it can pass between components.
 * writeToParcel writes the six fields in a fixed order, and the Parcel constructor reads them back
 * in that same order, which CREATOR calls. All fields are public and mutable.
 */
package com.solrador.android.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Employer implements Parcelable {
    public String name;
    public String logo;
    public String webview_url;
    public int pk;
    public boolean is_dependent;
    public boolean is_match;

    public Employer() {
    }

    /**
     * Reads must follow the exact order of writeToParcel: string, string, string, int, byte, byte.
     * Reordering either side shifts every later field.
     */
    protected Employer(Parcel in) {
        name = in.readString();
        logo = in.readString();
        webview_url = in.readString();
        pk = in.readInt();
        // Booleans travel as single bytes. Any nonzero byte reads as true, and writeToParcel only
        // ever writes 1 or 0.
        is_dependent = in.readByte() != 0;
        is_match = in.readByte() != 0;
    }

    /**
     * The Parcel framework looks up this static CREATOR to rebuild Employer objects and arrays.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Employer createFromParcel(Parcel in) {
            return new Employer(in);
        }

        @Override
        public Employer[] newArray(int size) {
            return new Employer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeString(webview_url);
        dest.writeInt(pk);
        dest.writeByte((byte) (is_dependent ? 1 : 0));
        dest.writeByte((byte) (is_match ? 1 : 0));
    }
}
