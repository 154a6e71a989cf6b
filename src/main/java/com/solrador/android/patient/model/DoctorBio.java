/*
 * Holds a provider's profile (bio text, name, picture link, credentials, languages, qualifications
 * and type) and carries it as a Parcelable, including as Call's provider_bio. The Parcel
 * constructor mirrors writeToParcel field by field. A flag byte written before the language list
 * keeps a null list distinct from a present one. getProviderType maps the stored int through
 * CallType.fromValue.
 */
package com.solrador.android.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DoctorBio implements Parcelable{

    int provider_type_id;
    String bio;
    String name;
    String pic_url;
    String credentials;
    int provider_type;
    /**
     * Raw List; the parcel reads it back with String's class loader.
     */
    private List languages;
    String qualifications;
    boolean is_psychiatrist;

    public DoctorBio() {

    }

    protected DoctorBio(Parcel in) {
        provider_type_id = in.readInt();
        bio = in.readString();
        name = in.readString();
        pic_url = in.readString();
        credentials = in.readString();
        provider_type = in.readInt();
        // A flag of 1 means a list follows; any other value leaves languages null and reads
        // nothing more for it.
        if (in.readByte() == 1) {
            languages = new ArrayList();
            in.readList(languages, String.class.getClassLoader());
        } else {
            languages = null;
        }
        qualifications = in.readString();
        is_psychiatrist = in.readByte() != 0;
    }

    /**
     * Leaves bio, pic_url, languages and qualifications null, provider_type_id at 0 and
     * is_psychiatrist false.
     */
    public DoctorBio(String name, int provider_type, String credentials) {
        this.provider_type = provider_type;
        this.name = name;
        this.credentials = credentials;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(provider_type_id);
        dest.writeString(bio);
        dest.writeString(name);
        dest.writeString(pic_url);
        dest.writeString(credentials);
        dest.writeInt(provider_type);
        // The flag must come first because readList fills an existing list and cannot return null
        // by itself.
        if (languages == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeList(languages);
        }
        dest.writeString(qualifications);
        dest.writeByte((byte) (is_psychiatrist ? 1 : 0));
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public DoctorBio createFromParcel(Parcel in) {
            return new DoctorBio(in);
        }

        @Override
        public DoctorBio[] newArray(int size) {
            return new DoctorBio[size];
        }
    };

    public int getProvider_type_id() {
        return provider_type_id;
    }

    public String getBio() {
        return bio;
    }

    public String getName() {
        return name;
    }

    public String getPic_url() {
        return pic_url;
    }

    /**
     * Returns the same value as getName.
     */
    public String getProviderName() {
        return name;
    }

    public String getCredentials() {
        return credentials;
    }

    /**
     * Uses provider_type, not provider_type_id.
     */
    public CallType getProviderType() {
        return CallType.fromValue(provider_type);
    }

    public List getLanguages() {
        return languages;
    }

    public String getQualifications() {
        return qualifications;
    }

    public boolean isIs_psychiatrist() {return is_psychiatrist;}

    public void setIs_psychiatrist(boolean isPsychiatrist) {is_psychiatrist = isPsychiatrist;}
}
