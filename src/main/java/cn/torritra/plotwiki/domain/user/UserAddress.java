/*
 * Delivery address entry (id, receiver, mobile, address, and is_default as an int) that can be
 * passed between Android components as a Parcelable. Fields have getters only, so values come from
 * the Parcel constructor or otherwise stay at their defaults.
 */
package cn.torritra.plotwiki.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

public class UserAddress implements Parcelable {
	private long address_id;
	private String receiver;
	private String mobile;
	private String address;
	/**
	 * is_default is an int flag rather than a boolean, and it is written with writeInt.
	 */
	private int is_default;

	public UserAddress() {
	}

	/**
	 * The read order of long, three strings, then int must mirror writeToParcel exactly.
	 */
	protected UserAddress(Parcel in) {
		address_id = in.readLong();
		receiver = in.readString();
		mobile = in.readString();
		address = in.readString();
		is_default = in.readInt();
	}

	public static final Creator<UserAddress> CREATOR = new Creator<UserAddress>() {
		@Override
		public UserAddress createFromParcel(Parcel source) {
			return new UserAddress(source);
		}

		@Override
		public UserAddress[] newArray(int size) {
			return new UserAddress[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(address_id);
		dest.writeString(receiver);
		dest.writeString(mobile);
		dest.writeString(address);
		dest.writeInt(is_default);
	}

	public long getAddress_id() {
		return address_id;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public int getIs_default() {
		return is_default;
	}
}
