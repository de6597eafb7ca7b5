/*
 * Holds two boolean flags with plain accessors; both read false until set.
 */
package cn.torritra.plotwiki.domain.notice;

/**
 * 是否有新消息  newnotice
 * 是否有新通知  newwords
 * */
public class UpdateNewNotice {

	private boolean has_newnotice;
	private boolean has_newwords;


	public boolean isHas_newnotice() {
		return has_newnotice;
	}

	public void setHas_newnotice(boolean has_newnotice) {
		this.has_newnotice = has_newnotice;
	}

	public boolean isHas_newwords() {
		return has_newwords;
	}

	public void setHas_newwords(boolean has_newwords) {
		this.has_newwords = has_newwords;
	}

	/**
	 * The text is labelled NeedData rather than with this class's name, and only the two flags
	 * appear in it.
	 */
	@Override
	public String toString() {
		return "NeedData{" +
				"has_newnotice=" + has_newnotice +
				", has_newwords=" + has_newwords +
				'}';
	}
}
