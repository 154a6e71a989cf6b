/*
 * Holds a member's document record and carries it between Android components as a Parcelable.
 * Apart from the Parcel constructor, only four setters change state: read status, uploading
 * status, title and the custodial member's name. Those fields can change after the object is
 * built, while the rest keep the values they were loaded with. writeToParcel and the Parcel
 * constructor pass eleven values in one fixed order, which must stay identical on both sides.
 */
package com.solrador.android.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberDocument implements Parcelable {

    private String url;
    private String title;
    private String document_type;
    private String original_file_name;
    /**
     * Stored as an int; this class fixes no unit for it.
     */
    private int upload_datetime;
    private boolean is_read;
    private int custodial_member_id;
    private String custodial_member_name;
    private boolean is_uploading;
    private int call_id;
    private String call_type;

    public MemberDocument(){

    }

    /**
     * Declared ahead of the Parcel constructor but only calls it when the framework unparcels;
     * getCreator hands out this same instance.
     */
    public static final Creator<MemberDocument> CREATOR = new Creator<MemberDocument>() {
        @Override
        public MemberDocument createFromParcel(Parcel in) {
            return new MemberDocument(in);
        }

        @Override
        public MemberDocument[] newArray(int size) {
            return new MemberDocument[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDocument_type() {
        return document_type;
    }

    public String getOriginal_file_name() {
        return original_file_name;
    }

    public int getUpload_datetime() {
        return upload_datetime;
    }

    public boolean isIs_read() {
        return is_read;
    }

    public int getCustodial_member_id() {
        return custodial_member_id;
    }

    public String getCustodial_member_name() {
        return custodial_member_name;
    }

    public boolean isIs_uploading() {
        return is_uploading;
    }

    public int getCall_id() {
        return call_id;
    }

    public String getCall_type() {
        return call_type;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public void setCustodial_member_name(String custodial_member_name) {
        this.custodial_member_name = custodial_member_name;
    }

    public void setIs_uploading(boolean is_uploading) {
        this.is_uploading = is_uploading;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.document_type);
        dest.writeString(this.original_file_name);
        dest.writeInt(this.upload_datetime);
        // Each boolean goes out as one byte, 1 or 0, and the Parcel constructor turns any non-zero
        // byte back into true.
        dest.writeByte(this.is_read ? (byte) 1 : (byte) 0);
        dest.writeInt(this.custodial_member_id);
        dest.writeString(this.custodial_member_name);
        dest.writeByte(this.is_uploading ? (byte) 1 : (byte) 0);
        dest.writeInt(this.call_id);
        dest.writeString(this.call_type);
    }

    /**
     * Reads in the exact sequence writeToParcel wrote, with strings, ints and bytes interleaved;
     * moving one line on either side shifts every later value into the wrong field.
     */
    protected MemberDocument(Parcel in) {
        this.url = in.readString();
        this.title = in.readString();
        this.document_type = in.readString();
        this.original_file_name = in.readString();
        this.upload_datetime = in.readInt();
        this.is_read = in.readByte() != 0;
        this.custodial_member_id = in.readInt();
        this.custodial_member_name = in.readString();
        this.is_uploading = in.readByte() != 0;
        this.call_id = in.readInt();
        this.call_type = in.readString();
    }

    /**
     * Returns the shared CREATOR, the same object the static field holds.
     */
    public static Creator<MemberDocument> getCreator() {
        return CREATOR;
    }
}
