// Stand-in for ShareSDK's ShareSDK entry class: hands out the stand-in platforms by name (one instance
// per name until stopSDK). There is no share service to start.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {

	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
		synchronized (platforms) {
			if (platforms.isEmpty()) {
				for (Platform platform : new Platform[] { new SinaWeibo(), new QZone(), new Wechat(),
						new WechatMoments() }) {
					platforms.put(platform.getName(), platform);
				}
			}
		}
	}

	public static void stopSDK(Context context) {
		synchronized (platforms) {
			platforms.clear();
		}
	}

	/** The platform of that name (SinaWeibo.NAME, QZone.NAME, Wechat.NAME, WechatMoments.NAME), else null. */
	public static Platform getPlatform(String name) {
		initSDK(null);
		synchronized (platforms) {
			return platforms.get(name);
		}
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}

	/** The platforms in the order a share menu lists them. */
	public static Platform[] getPlatformList() {
		initSDK(null);
		synchronized (platforms) {
			return new Platform[] { platforms.get(SinaWeibo.NAME), platforms.get(QZone.NAME),
					platforms.get(Wechat.NAME), platforms.get(WechatMoments.NAME) };
		}
	}
}
