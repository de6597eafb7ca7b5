/*
 * One group-buy map marker: an id, item and shop names, and a latitude/longitude pair, all fixed
 * at construction. It implements both Serializable and Parcelable. The Parcel constructor, CREATOR
 * and writeToParcel together rebuild an equal-valued copy when it is passed between Android
 * components.
 */
package cn.torritra.plotwiki.domain.services.groupbuy;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GroupBuyMapNode implements Serializable, Parcelable {
	private long id;
	private String itemName;
	private String shopName;
	private double lat;
	private double lng;

	public GroupBuyMapNode(long id, String itemName, String shopName, double lat, double lng) {
		this.id = id;
		this.itemName = itemName;
		this.shopName = shopName;
		this.lat = lat;
		this.lng = lng;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them (long, string, string, double,
	 * double). Reordering either side misassigns values without any error: swapping lat and lng,
	 * for example, still reads two doubles.
	 */
	protected GroupBuyMapNode(Parcel in) {
		id = in.readLong();
		itemName = in.readString();
		shopName = in.readString();
		lat = in.readDouble();
		lng = in.readDouble();
	}

	/**
	 * Android finds this static field by its name to unparcel instances; createFromParcel
	 * delegates to the protected constructor.
	 */
	public static final Creator<GroupBuyMapNode> CREATOR = new Creator<GroupBuyMapNode>() {
		@Override
		public GroupBuyMapNode createFromParcel(Parcel source) {
			return new GroupBuyMapNode(source);
		}

		@Override
		public GroupBuyMapNode[] newArray(int size) {
			return new GroupBuyMapNode[size];
		}
	};

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(itemName);
		dest.writeString(shopName);
		dest.writeDouble(lat);
		dest.writeDouble(lng);
	}

	public long getId() {
		return id;
	}

	public String getItemName() {
		return itemName;
	}

	public String getShopName() {
		return shopName;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
