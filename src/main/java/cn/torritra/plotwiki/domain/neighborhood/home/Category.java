/*
 * Category data passed between components as a Parcelable. writeToParcel writes the id, name, code
 * and has-children flag in a fixed order, and the Parcel constructor reads them back in that
 * order.
 */
package cn.torritra.plotwiki.domain.neighborhood.home;

import android.os.Parcel;
import android.os.Parcelable;

public class Category implements Parcelable {
	private int category_id;
	private String category_name;
	private String category_code;
	private boolean category_hasChildren;

	public Category() {
	}

	protected Category(Parcel in) {
		category_id = in.readInt();
		category_name = in.readString();
		category_code = in.readString();
		// The boolean travels as a byte, 1 for true and 0 for false, to match the writeByte in
		// writeToParcel.
		category_hasChildren = in.readByte() != 0;
	}

	public static final Creator<Category> CREATOR = new Creator<Category>() {
		@Override
		public Category createFromParcel(Parcel source) {
			return new Category(source);
		}

		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(category_id);
		dest.writeString(category_name);
		dest.writeString(category_code);
		dest.writeByte((byte) (category_hasChildren ? 1 : 0));
	}

	public int getCategory_id() {
		return category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public String getCategory_code() {
		return category_code;
	}

	public boolean isCategory_hasChildren() {
		return category_hasChildren;
	}
}
