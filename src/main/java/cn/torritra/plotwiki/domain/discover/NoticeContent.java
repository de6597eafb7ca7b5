/*
 * Mutable data holder for one notice: message id, numeric type, title, URL, source, creation time
 * and reply count, each with a plain getter and setter.
 */
package cn.torritra.plotwiki.domain.discover;

public class NoticeContent {
	/**
	 * message_id is an int, unlike the long ids in NeighbourNews and Topic.
	 */
	private int message_id;
	private int type;
	private String title;
	private String url;
	private String message_source;
	private String create_time;
	/**
	 * reply_count stays 0 until it is set.
	 */
	private int reply_count;

	public int getMessage_id() {
		return message_id;
	}

	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMessage_source() {
		return message_source;
	}

	public void setMessage_source(String message_source) {
		this.message_source = message_source;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getReply_count() {
		return reply_count;
	}

	public void setReply_count(int reply_count) {
		this.reply_count = reply_count;
	}
}
