package cn.torritra.plotwiki.domain.services.comment;

import java.util.List;

public class CommentResponse {
	private String isSuccess;
	private String errorMessage;
	private List<Comment> comments;

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public List<Comment> getComments() {
		return comments;
	}
}
