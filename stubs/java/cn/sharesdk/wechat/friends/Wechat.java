// Stand-in for ShareSDK's Wechat platform (微信好友); see cn.sharesdk.framework.Platform for what it does.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public static class ShareParams extends Platform.ShareParams {
	}

	public Wechat() {
		super(NAME, "微信好友");
	}
}
