// Stand-in for ShareSDK's QZone platform (QQ空间); see cn.sharesdk.framework.Platform for what it does.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public static class ShareParams extends Platform.ShareParams {
	}

	public QZone() {
		super(NAME, "QQ空间");
	}
}
