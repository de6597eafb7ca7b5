// Stand-in for ShareSDK's SinaWeibo platform (新浪微博); see cn.sharesdk.framework.Platform for what it does.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}

	public SinaWeibo() {
		super(NAME, "新浪微博");
	}
}
