/*
 * Group-buy product record that Android can pass between components as a Parcelable. writeToParcel
 * flattens the twelve fields in a fixed order, the Parcel constructor reads them back in that same
 * order, and CREATOR is the hook the platform calls to rebuild instances and arrays. Several
 * accessors are named differently from the fields they touch, for instance getShop_id reads
 * business_id and getUrl reads logo.
 */
package cn.torritra.plotwiki.domain.services.groupbuy;

import android.os.Parcel;
import android.os.Parcelable;

// 团购信息实体
public class GroupBuyItem implements Parcelable{

	
    /**
     * The only constructor, so every instance starts from a Parcel; reads must mirror
     * writeToParcel type for type, or a long read where a float was written shifts every later
     * field.
     */
    public GroupBuyItem(Parcel in){
        product_id=in.readLong();
        distance=in.readLong();
        lng=in.readDouble();
        lat=in.readDouble();
        product_name=in.readString();
        old_price=in.readFloat();
        business_id=in.readLong();
        current_price=in.readFloat();
        logo=in.readString();
        business_name=in.readString();
        expired_time=in.readString();
        sold_count=in.readInt();
    } 
    
    public static final Creator<GroupBuyItem> CREATOR = new Creator<GroupBuyItem>() {

		@Override
		public GroupBuyItem createFromParcel(Parcel source) {
			return new GroupBuyItem(source);
		}

		@Override
		public GroupBuyItem[] newArray(int size) {
			return new GroupBuyItem[size];
		}
	};
	
	
	/**
	 * Zero means the parcel holds no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order here is the contract with the Parcel constructor; adding a field means appending
	 * it in both places at the same position.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(product_id);
	    dest.writeLong(distance);
	    dest.writeDouble(lng);
	    dest.writeDouble(lat);
	    dest.writeString(product_name);
	    dest.writeFloat(old_price);
	    dest.writeLong(business_id);
	    dest.writeFloat(current_price);
	    dest.writeString(logo);
	    dest.writeString(business_name);
	    dest.writeString(expired_time);
	    dest.writeInt(sold_count);

	}
	
	public long getShop_id() {
		return business_id;
	}

	public void setShop_id(long shop_id) {
		this.business_id = shop_id;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double d) {
		this.lng = d;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double d) {
		this.lat = d;
	}

	private double lng;
	private double lat;

	/**
	 * getId/setId and getName/setName map to product_id and product_name.
	 */
	public long getId() {
		return product_id;
	}

	public void setId(long product_id) {
		this.product_id = product_id;
	}

	public long getDistance() {
		return distance;
	}

	public void setDistance(long distance) {
		this.distance = distance;
	}

	public String getName() {
		return product_name;
	}

	public void setName(String name) {
		this.product_name = name;
	}

	public float getOld_price() {
		return old_price;
	}

	public void setOld_price(float old_price) {
		this.old_price = old_price;
	}

	/**
	 * The new price is stored in current_price.
	 */
	public float getNew_price() {
		return current_price;
	}

	public void setNew_price(float new_price) {
		this.current_price = new_price;
	}

	public String getUrl() {
		return logo;
	}

	public void setUrl(String url) {
		this.logo = url;
	}

	public String getBusiness_name() {
		return business_name;
	}

	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}

	public String getExpired_time() {
		return expired_time;
	}

	public void setExpired_time(String expired_time) {
		this.expired_time = expired_time;
	}

	public int getSold_count() {
		return sold_count;
	}

	public void setSold_count(int sold_count) {
		this.sold_count = sold_count;
	}

	private long product_id;
	private long distance;
	private String product_name;
	private float old_price;
	private float current_price;
	private long business_id;
	private String logo;
	private String business_name;
	private String expired_time;
	private int sold_count;

}
