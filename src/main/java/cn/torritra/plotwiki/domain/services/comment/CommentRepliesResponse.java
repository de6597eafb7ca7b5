/*
 * Reply-list envelope with a string isSuccess flag, an error message and the CommentReply list,
 * each null unless filled.
 */
package cn.torritra.plotwiki.domain.services.comment;

import java.util.List;

public class CommentRepliesResponse {
	private String isSuccess;
	private String errorMessage;
	private List<CommentReply> replies;

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public List<CommentReply> getReplies() {
		return replies;
	}
}
