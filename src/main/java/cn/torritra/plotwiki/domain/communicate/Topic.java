/*
 * Topic data that can be passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor handle the same eleven fields in the same order. CREATOR rebuilds topics from
 * a parcel through that constructor.
 */
package cn.torritra.plotwiki.domain.communicate;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Topic implements Parcelable {
	private long id;
	private String title;
	private String time;
	private String man;
	private String content;
	private ArrayList<String> imgs;
	private int topic_type;
	private int category;
	private int comment_count;
	private long plotid;
	private String plotname;

	public Topic() {
	}

	/**
	 * This constructor leaves category, comment_count, plotid and plotname at 0 or null.
	 */
	public Topic(long id, String title, String time, String man, String content, ArrayList<String> imgs, int topic_type) {
		this.id = id;
		this.title = title;
		this.time = time;
		this.man = man;
		this.content = content;
		this.imgs = imgs;
		this.topic_type = topic_type;
	}

	/**
	 * The read order must match writeToParcel exactly; a field added to one must be added to the
	 * other at the same position.
	 */
	protected Topic(Parcel in) {
		id = in.readLong();
		title = in.readString();
		time = in.readString();
		man = in.readString();
		content = in.readString();
		// createStringArrayList pairs with writeStringList and restores a null list as null.
		imgs = in.createStringArrayList();
		topic_type = in.readInt();
		category = in.readInt();
		comment_count = in.readInt();
		plotid = in.readLong();
		plotname = in.readString();
	}

	public static final Creator<Topic> CREATOR = new Creator<Topic>() {
		@Override
		public Topic createFromParcel(Parcel source) {
			return new Topic(source);
		}

		@Override
		public Topic[] newArray(int size) {
			return new Topic[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(title);
		dest.writeString(time);
		dest.writeString(man);
		dest.writeString(content);
		dest.writeStringList(imgs);
		dest.writeInt(topic_type);
		dest.writeInt(category);
		dest.writeInt(comment_count);
		dest.writeLong(plotid);
		dest.writeString(plotname);
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getMan() {
		return man;
	}

	public String getContent() {
		return content;
	}

	public int getTopic_type() {
		return topic_type;
	}

	public int getCategory() {
		return category;
	}

	public int getComment_count() {
		return comment_count;
	}

	public long getPlotid() {
		return plotid;
	}

	public String getPlotname() {
		return plotname;
	}
}
