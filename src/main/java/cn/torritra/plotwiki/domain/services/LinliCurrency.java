/*
 * Holds a site name and two integer amounts behind plain getters and setters, and prints them
 * through toString; nothing is checked or derived, and unset amounts read as zero.
 */
package cn.torritra.plotwiki.domain.services;

public class LinliCurrency {
	private String sitename;
	private int user_currency;
	private int currency;

	public String getSitename() {
		return sitename;
	}

	public void setSitename(String sitename) {
		this.sitename = sitename;
	}

	public int getUser_currency() {
		return user_currency;
	}

	public void setUser_currency(int user_currency) {
		this.user_currency = user_currency;
	}

	public int getCurrency() {
		return currency;
	}

	public void setCurrency(int currency) {
		this.currency = currency;
	}

	/**
	 * The printed text starts with Linlibi rather than the class name.
	 */
	@Override
	public String toString() {
		return "Linlibi{" +
				"sitename='" + sitename + '\'' +
				", user_currency=" + user_currency +
				", currency=" + currency +
				'}';
	}
}
