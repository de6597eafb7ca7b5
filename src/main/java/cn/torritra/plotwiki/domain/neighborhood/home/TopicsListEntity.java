/*
 * Data holder for one entry in a topics list. It carries ids, type, text, poster details, site,
 * time, counts, images and video, plus optional vote and activity blocks, all read through
 * getters.
 */
package cn.torritra.plotwiki.domain.neighborhood.home;

import java.util.List;

public class TopicsListEntity {
	private long id;
	/**
	 * topicId is kept as a field separate from id.
	 */
	private long topicId;
	private int type;
	private String title;
	private String desc;
	private String man;
	private String posterName;
	private String portrait;
	private long siteId;
	private String siteName;
	private String time;
	private int read_count;
	/**
	 * imageSize is stored on its own and is not computed from imgs.
	 */
	private int imageSize;
	private List<String> imgs;
	private String video;
	private String videoImg;
	private Vote_Tlist2st vote;
	private TopicActivity activity;

	public long getId() {
		return id;
	}

	public long getTopicId() {
		return topicId;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getMan() {
		return man;
	}

	public String getPosterName() {
		return posterName;
	}

	public String getPortrait() {
		return portrait;
	}

	public long getSiteId() {
		return siteId;
	}

	public String getSiteName() {
		return siteName;
	}

	public String getTime() {
		return time;
	}

	public int getRead_count() {
		return read_count;
	}

	public int getImageSize() {
		return imageSize;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public String getVideo() {
		return video;
	}

	public String getVideoImg() {
		return videoImg;
	}

	public Vote_Tlist2st getVote() {
		return vote;
	}

	public TopicActivity getActivity() {
		return activity;
	}

	/**
	 * Nested holder for activity details attached to a topic: title, image, month, week and day
	 * strings, and the man_count number.
	 */
	public static class TopicActivity {
		private String activityTitle;
		private String image;
		private String month;
		private String week;
		private String day;
		private int man_count;

		public String getActivityTitle() {
			return activityTitle;
		}

		public String getImage() {
			return image;
		}

		public String getMonth() {
			return month;
		}

		public String getWeek() {
			return week;
		}

		public String getDay() {
			return day;
		}

		public int getMan_count() {
			return man_count;
		}
	}
}
