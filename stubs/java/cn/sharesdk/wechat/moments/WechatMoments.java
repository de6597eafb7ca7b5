// Stand-in for ShareSDK's WechatMoments platform (微信朋友圈); see cn.sharesdk.framework.Platform for what it does.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public static class ShareParams extends Platform.ShareParams {
	}

	public WechatMoments() {
		super(NAME, "微信朋友圈");
	}
}
