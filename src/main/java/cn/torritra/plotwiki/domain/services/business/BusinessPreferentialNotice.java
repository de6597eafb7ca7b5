/*
 * Pairs a notice's own id and title with a topicid in three plain fields; both ids are primitive
 * longs, so an unset id reads as 0 rather than null.
 */
package cn.torritra.plotwiki.domain.services.business;

public class BusinessPreferentialNotice {
	private long noticeid; // 优惠id
	private String notice; // 优惠标题
	private long topicid; // 优惠链接id

	public long getTopicid() {
		return topicid;
	}

	public void setTopicid(long topicid) {
		this.topicid = topicid;
	}

	public long getNoticeid() {
		return noticeid;
	}

	public void setNoticeid(long noticeid) {
		this.noticeid = noticeid;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

}
