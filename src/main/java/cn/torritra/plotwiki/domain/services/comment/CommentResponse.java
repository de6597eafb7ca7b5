/*
 * Wraps a list of Comment entries and carries no status fields.
 */
package cn.torritra.plotwiki.domain.services.comment;

import java.util.List;

public class CommentResponse {
	private List<Comment> comments;

	public List<Comment> getComments() {
		return comments;
	}
}
