/*
 * Makes Sites parcelable. Only site_id, site_name and zoning_code are written and read back, in
 * that order, so any other Sites fields are not carried across.
 */
package cn.torritra.plotwiki.domain.neighborhood.home;

import android.os.Parcel;
import android.os.Parcelable;

public class Site extends Sites implements Parcelable {

	public Site() {
	}

	protected Site(Parcel in) {
		site_id = in.readInt();
		site_name = in.readString();
		zoning_code = in.readString();
	}

	public static final Creator<Site> CREATOR = new Creator<Site>() {
		@Override
		public Site createFromParcel(Parcel source) {
			return new Site(source);
		}

		@Override
		public Site[] newArray(int size) {
			return new Site[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(site_id);
		dest.writeString(site_name);
		dest.writeString(zoning_code);
	}
}
