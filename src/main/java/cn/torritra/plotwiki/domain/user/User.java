/*
 * Mutable login record that wraps the UserContent profile and holds an account name, pwd, openid,
 * a third-party name, and flags for third-party and automatic login. Every field has a getter and
 * setter, and none of them checks its input.
 */
package cn.torritra.plotwiki.domain.user;

public class User {
	private UserContent user;
	private String accountName;
	private String pwd;
	/**
	 * openid and thirdPartName are stored independently of thirdLogin; nothing here keeps the
	 * three consistent.
	 */
	private String openid;
	private String thirdPartName;
	private boolean thirdLogin;
	private boolean autoLogin;

	public UserContent getUser() {
		return user;
	}

	public void setUser(UserContent user) {
		this.user = user;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getThirdPartName() {
		return thirdPartName;
	}

	public void setThirdPartName(String thirdPartName) {
		this.thirdPartName = thirdPartName;
	}

	public boolean isThirdLogin() {
		return thirdLogin;
	}

	public void setThirdLogin(boolean thirdLogin) {
		this.thirdLogin = thirdLogin;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}
}
