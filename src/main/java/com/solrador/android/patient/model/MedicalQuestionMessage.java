/*
 * Holds one message of a medical question thread and carries it between Android components as a
 * Parcelable. The six-argument constructor fills every field except include_see_provider, which
 * stays false; only the protected Parcel constructor restores all seven fields. writeToParcel and
 * that constructor must handle the fields in the same order and with the same types, since a
 * Parcel carries no field names.
 */
package com.solrador.android.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang.WordUtils;

public class MedicalQuestionMessage implements Parcelable {

    private String body;
    private int sender_id;
    private String sender_name;
    private int sent_at;
    private String encoded_picture;
    private String sender_pic_url;
    /**
     * Goes through a Parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean include_see_provider;

    public MedicalQuestionMessage(){

    }

    public MedicalQuestionMessage(String body, int sender_id, String sender_name, int sent_at, String encoded_picture, String sender_pic_url) {
        this.body = body;
        this.sender_id = sender_id;
        this.sender_name = sender_name;
        this.sent_at = sent_at;
        this.encoded_picture = encoded_picture;
        this.sender_pic_url = sender_pic_url;
    }

    public String getBody() {
        return body;
    }

    public int getSender_id() {
        return sender_id;
    }

    public String getSender_name() {
        // The stored name is passed through WordUtils.capitalize on every call, so the value returned can differ
        // from the raw field.
        return WordUtils.capitalize(sender_name);
    }

    public int getSent_at() {
        return sent_at;
    }

    public String getEncoded_picture() {
        return encoded_picture;
    }

    public String getSender_pic_url(){
        return sender_pic_url;
    }

    public boolean isInclude_see_provider(){return include_see_provider;}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the raw sender_name, not the capitalized getSender_name result, so a parcel round
        // trip keeps the stored spelling.
        dest.writeString(body);
        dest.writeInt(sender_id);
        dest.writeString(sender_name);
        dest.writeInt(sent_at);
        dest.writeString(encoded_picture);
        dest.writeString(sender_pic_url);
        dest.writeByte((byte) (include_see_provider ? 1 : 0));
    }

    protected MedicalQuestionMessage(Parcel in) {
        this.body = in.readString();
        this.sender_id = in.readInt();
        this.sender_name = in.readString();
        this.sent_at = in.readInt();
        this.encoded_picture = in.readString();
        this.sender_pic_url = in.readString();
        // Any non-zero byte reads back as true, matching the 1 or 0 written by writeToParcel.
        this.include_see_provider = in.readByte() != 0;
    }

    /**
     * The Android framework uses this to rebuild instances; newArray only allocates, leaving every
     * slot null.
     */
    public static final Parcelable.Creator<MedicalQuestionMessage> CREATOR = new Parcelable.Creator<MedicalQuestionMessage>() {
        public MedicalQuestionMessage createFromParcel(Parcel source) {
            return new MedicalQuestionMessage(source);
        }

        public MedicalQuestionMessage[] newArray(int size) {
            return new MedicalQuestionMessage[size];
        }
    };
}
