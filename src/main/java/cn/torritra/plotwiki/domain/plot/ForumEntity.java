package cn.torritra.plotwiki.domain.plot;

import cn.torritra.plotwiki.domain.neighborhood.home.TopicsListEntity;

import java.util.List;

public class ForumEntity {
	private String isSuccess;
	private String errorMessage;
	private List<TopicsListEntity> topics;

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public List<TopicsListEntity> getTopics() {
		return topics;
	}
}
