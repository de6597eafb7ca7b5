// Stand-in for ShareSDK's PlatformDb: the signed-in account of a platform. The stand-in never signs
// anyone in, so it stays empty unless the account is removed (then it is empty again).
package cn.sharesdk.framework;

public class PlatformDb {

	private String userId;
	private String userName;
	private String userIcon;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	void removeAccount() {
		userId = null;
		userName = null;
		userIcon = null;
	}
}
