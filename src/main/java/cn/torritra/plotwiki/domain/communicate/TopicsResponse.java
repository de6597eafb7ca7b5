/*
 * Extends CommentRepliesResponse with a single Topic, read through getTopic.
 */
package cn.torritra.plotwiki.domain.communicate;

import cn.torritra.plotwiki.domain.services.comment.CommentRepliesResponse;

public class TopicsResponse extends CommentRepliesResponse {
	private Topic topic;

	public Topic getTopic() {
		return topic;
	}
}
