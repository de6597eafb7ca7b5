/*
 * Data holder for a district with a code, names, a captical field and three label strings, plus
 * two client-side flags.
 */
package cn.torritra.plotwiki.domain.neighborhood.home;

public class Districts {
	private String code;
	private String name;
	private String shortname;
	private String captical;
	private String shop_label;
	private String auth_label;
	private String sort_label;
	/**
	 * isSelected and isChecked are the only fields with setters; only isSelected also has a
	 * getter.
	 */
	private boolean isSelected;
	private boolean isChecked;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getShortname() {
		return shortname;
	}

	public String getCaptical() {
		return captical;
	}

	public String getShop_label() {
		return shop_label;
	}

	public String getAuth_label() {
		return auth_label;
	}

	public String getSort_label() {
		return sort_label;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
