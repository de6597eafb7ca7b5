/*
 * Wraps a list of forum topic entries; the list is null until populated.
 */
package cn.torritra.plotwiki.domain.plot;

import cn.torritra.plotwiki.domain.neighborhood.home.TopicsListEntity;

import java.util.List;

public class ForumEntity {
	private List<TopicsListEntity> topics;

	public List<TopicsListEntity> getTopics() {
		return topics;
	}
}
