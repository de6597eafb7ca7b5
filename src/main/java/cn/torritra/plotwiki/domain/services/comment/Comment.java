/*
 * Holds one comment: poster alias, body, post time and score; setPostat stores the time raw and
 * getPostat reformats it through PubUtil on every read.
 */
package cn.torritra.plotwiki.domain.services.comment;

import cn.torritra.plotwiki.utils.PubUtil;

public class Comment {

	protected String poster_alias;
	protected String comment_body;
	protected String postat;
	protected double score;

	public String getPoster_alias() {
		return poster_alias;
	}

	public void setPoster_alias(String body) {
		this.poster_alias = body;
	}

	public String getComment_body() {
		return comment_body;
	}

	public void setComment_body(String name) {
		this.comment_body = name;
	}

	/**
	 * Returns only the text before the first space of PubUtil's result, or the whole string if it
	 * has no space.
	 */
	public String getPostat() {
		return PubUtil.getCommentTime(this.postat).split(" ")[0];
	}

	public void setPostat(String time) {
		this.postat = time;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

}
