/*
 * Holds the pricing and length of one call segment, including insurance and organization prices,
 * and carries it between Android components as a Parcelable. The Parcel constructor reads fields
 * in the same order writeToParcel writes them. getNumeric_price turns the dollar-formatted segment
 * price into a number.
 */
package com.solrador.android.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CallSegment implements Parcelable {

    private int segment_id;
    private int segment_length;
    private int extension_time_limit;
    private int extension_presentation_time;
    private String segment_price;
    private String display_price;
    private String dod_segment_price;

    private String member_coupon;

    /**
     * Parceled as one byte, 1 for true and 0 for false.
     */
    private boolean insurance;
    private String insurance_segment_price;
    private String org_name;
    private String org_segment_price;
    private String insurance_error;
    private String insurance_error_code;

    public CallSegment() {}

    /**
     * Reads in write order. member_coupon sits after insurance_segment_price in the parcel rather
     * than where it is declared, so both sides must keep that position.
     */
    protected CallSegment(Parcel in) {
        segment_id = in.readInt();
        segment_length = in.readInt();
        extension_time_limit = in.readInt();
        extension_presentation_time = in.readInt();
        segment_price = in.readString();
        display_price = in.readString();
        dod_segment_price = in.readString();

        insurance = in.readByte() != 0;
        insurance_segment_price = in.readString();
        member_coupon = in.readString();
        org_name = in.readString();
        org_segment_price = in.readString();
        insurance_error = in.readString();
        insurance_error_code = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(segment_id);
        dest.writeInt(segment_length);
        dest.writeInt(extension_time_limit);
        dest.writeInt(extension_presentation_time);
        dest.writeString(segment_price);
        dest.writeString(display_price);
        dest.writeString(dod_segment_price);

        dest.writeByte((byte) (insurance ? 1 : 0));
        dest.writeString(insurance_segment_price);
        dest.writeString(member_coupon);
        dest.writeString(org_name);
        dest.writeString(org_segment_price);
        dest.writeString(insurance_error);
        dest.writeString(insurance_error_code);
    }

    /**
     * Found by name when Call reads its segment with readValue; getCreator returns the same
     * instance.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public CallSegment createFromParcel(Parcel in) {
            return new CallSegment(in);
        }

        @Override
        public CallSegment[] newArray(int size) {
            return new CallSegment[size];
        }
    };

    public String getDisplay_price() {
        return display_price;
    }

    public String getDod_segment_price() {
        return dod_segment_price;
    }

    public int getExtension_presentation_time() {
        return extension_presentation_time;
    }

    public int getExtension_time_limit() {
        return extension_time_limit;
    }

    public String getInsuranceErrorCode() {
        return insurance_error_code;
    }

    public String getInsurance_error() {
        return insurance_error;
    }

    public String getInsurance_segment_price() {
        return insurance_segment_price;
    }

    public boolean isInsurance() {
        return insurance;
    }

    public String getMember_coupon() {
        return member_coupon;
    }

    /**
     * Removes every dollar sign and parses the rest, so "$49.50" gives 49.5. A price with other
     * characters, such as a comma, throws NumberFormatException, and a null segment_price throws
     * NullPointerException.
     */
    public float getNumeric_price() {
        return Float.parseFloat(segment_price.replace("$",""));
    }

    public String getOrg_name() {
        return org_name;
    }

    public String getOrg_segment_price() {
        return org_segment_price;
    }

    public int getSegment_id() {
        return segment_id;
    }

    public int getSegment_length() {
        return segment_length;
    }

    public String getSegment_price() {
        return segment_price;
    }

    public static Creator getCreator() {
        return CREATOR;
    }
}
