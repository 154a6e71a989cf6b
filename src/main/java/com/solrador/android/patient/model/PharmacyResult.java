/*
 * Holds one pharmacy entry: contact details, coordinates and flags for preferred, mail-order and
 * 24-hour service. It is carried between Android components as a Parcelable. The parcel layout
 * follows its own order rather than the field declaration order, and the protected Parcel
 * constructor reads in exactly the order writeToParcel writes.
 */
package com.solrador.android.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PharmacyResult implements Parcelable {

	private String address;
	private String phone;
	private boolean is_preferred;
	private boolean is_mailorder;
	private String name;
	private int pharm_id;
	private double longitude;
	private double latitude;
	private String fax;
	private boolean is_24hours;

	public PharmacyResult() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Starts with phone, fax and is_24hours even though address is declared first; any
		// reordering here must be repeated in the Parcel constructor, or later values land in the
		// wrong fields.
		dest.writeString(this.phone);
		dest.writeString(this.fax);
		dest.writeByte(this.is_24hours ? (byte) 1 : (byte) 0);
		dest.writeString(this.name);
		dest.writeInt(this.pharm_id);
		dest.writeString(this.address);
		dest.writeByte(this.is_mailorder ? (byte) 1 : (byte) 0);
		// Latitude is written before longitude, the reverse of the declaration order; both travel
		// as full doubles.
		dest.writeDouble(this.latitude);
		dest.writeDouble(this.longitude);
		dest.writeByte(this.is_preferred ? (byte) 1 : (byte) 0);
	}

	protected PharmacyResult(Parcel in) {
		// Mirrors writeToParcel line for line; any byte other than 0 reads as true.
		this.phone = in.readString();
		this.fax = in.readString();
		this.is_24hours = in.readByte() != 0;
		this.name = in.readString();
		this.pharm_id = in.readInt();
		this.address = in.readString();
		this.is_mailorder = in.readByte() != 0;
		this.latitude = in.readDouble();
		this.longitude = in.readDouble();
		this.is_preferred = in.readByte() != 0;
	}

	public static final Parcelable.Creator<PharmacyResult> CREATOR = new Parcelable.Creator<PharmacyResult>() {
		@Override
		public PharmacyResult createFromParcel(Parcel source) {
			return new PharmacyResult(source);
		}

		@Override
		public PharmacyResult[] newArray(int size) {
			return new PharmacyResult[size];
		}
	};

	public boolean isIs_24hours() {
		return is_24hours;
	}

	public boolean isIs_mailorder() {
		return is_mailorder;
	}

	public String getName() {
		return name;
	}

	public int getPharm_id() {
		return pharm_id;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getPhone() {
		return phone;
	}

	public String getFax() {
		return fax;
	}

	public boolean isIs_preferred() {
		return is_preferred;
	}

	public String getAddress() {
		return address;
	}
}
