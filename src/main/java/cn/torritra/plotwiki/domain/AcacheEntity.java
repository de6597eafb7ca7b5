/*
 * Pairs an ACache instance with a String key so the two travel together; both fields are
 * protected, so subclasses and classes in the same package can read them without the accessors.
 */
package cn.torritra.plotwiki.domain;

import cn.torritra.plotwiki.db.ACache;

/** 一些固定值缓存 */
public class AcacheEntity {

	/** 配置 信息缓存 */
	protected ACache aCache;
	/** 键值 */
	protected String key;

	public AcacheEntity(ACache aCache, String key) {
		this.aCache = aCache;
		this.key = key;
	}

	public ACache getaCache() {
		return aCache;
	}

	public void setaCache(ACache aCache) {
		this.aCache = aCache;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

}
