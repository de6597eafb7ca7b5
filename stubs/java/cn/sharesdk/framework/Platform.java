// Stand-in for ShareSDK's Platform: a third-party platform (Weibo, QQ zone, WeChat). Nothing can reach
// a platform here, so sign-in (authorize) and share report onError with PlatformUnavailableException
// to the listener on the main thread; no account is ever signed in and nothing is sent.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	/** Any value apart from the one above. */
	public static final int ACTION_SHARE = 9;

	/** What to share; each platform's ShareParams extends it. Nothing is sent, so nothing is kept. */
	public static class ShareParams {

		public void setTitle(String title) {
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setText(String text) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setShareType(int shareType) {
		}
	}

	private final String name;
	private final String label;
	private final PlatformDb db = new PlatformDb();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	protected Platform(String name, String label) {
		this.name = name;
		this.label = label;
	}

	public String getName() {
		return name;
	}

	/** The platform's name as shown to the user. */
	public String getLabel() {
		return label;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** true: sign in through the web page instead of the platform's client app. */
	public void SSOSetting(boolean disable) {
		this.ssoDisabled = disable;
	}

	/** Whether an account is signed in on this platform. */
	public boolean isValid() {
		return db.getUserId() != null;
	}

	public void removeAccount() {
		db.removeAccount();
	}

	public void authorize() {
		reportUnavailable(ACTION_AUTHORIZING,
				label + (ssoDisabled ? "网页" : "客户端") + "授权不可用：本应用版本未接入第三方登录");
	}

	public void share(ShareParams params) {
		reportUnavailable(ACTION_SHARE, "无法分享到" + label + "：本应用版本未接入第三方分享");
	}

	private void reportUnavailable(final int action, String message) {
		final PlatformActionListener target = listener;
		if (target == null) {
			return;
		}
		final PlatformUnavailableException error = new PlatformUnavailableException(message);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				target.onError(Platform.this, action, error);
			}
		});
	}
}
