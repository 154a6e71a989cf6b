/*
 * Holds payer data: logo, id, name, flags for group number collection and real-time eligibility,
 * and display strings for member id, group number and id collection. It travels between Android
 * components as a Parcelable. writeToParcel and the protected Parcel constructor move eight values
 * in one fixed order, and the two sides must match exactly, because a Parcel keeps no field names.
 * The public no-arg constructor sets nothing.
 */
package com.solrador.android.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Payer implements Parcelable {
	private String logo;
	private int id;
	private String name;
	private boolean collect_group_number;
	private String member_id_display;
	private String group_number_display;
	private String id_collection_message;
	private boolean supports_realtime_eligibility;

	public Payer() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.logo);
		dest.writeInt(this.id);
		dest.writeString(this.name);
		// Each boolean becomes one byte, 1 or 0; the Parcel constructor treats any non-zero byte
		// as true.
		dest.writeByte(this.collect_group_number ? (byte) 1 : (byte) 0);
		dest.writeString(this.member_id_display);
		dest.writeString(this.group_number_display);
		dest.writeString(this.id_collection_message);
		dest.writeByte(this.supports_realtime_eligibility ? (byte) 1 : (byte) 0);
	}

	protected Payer(Parcel in) {
		this.logo = in.readString();
		this.id = in.readInt();
		this.name = in.readString();
		this.collect_group_number = in.readByte() != 0;
		this.member_id_display = in.readString();
		this.group_number_display = in.readString();
		this.id_collection_message = in.readString();
		this.supports_realtime_eligibility = in.readByte() != 0;
	}

	/**
	 * Framework hook for unparceling; newArray only allocates, leaving entries null.
	 */
	public static final Parcelable.Creator<Payer> CREATOR = new Parcelable.Creator<Payer>() {
		@Override
		public Payer createFromParcel(Parcel source) {
			return new Payer(source);
		}

		@Override
		public Payer[] newArray(int size) {
			return new Payer[size];
		}
	};

	public String getMember_id_display() {
		return member_id_display;
	}

	public String getLogo() {
		return logo;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isCollect_group_number() {
		return collect_group_number;
	}

	public String getGroup_number_display() {
		return group_number_display;
	}

	public boolean isSupports_realtime_eligibility() {
		return supports_realtime_eligibility;
	}

	public String getId_collection_message() {
		return id_collection_message;
	}
}
