/*
 * Sort orders, each carrying a condition string; setCondition changes it for every user, as each
 * constant is one shared instance.
 */
package cn.torritra.plotwiki.ui.fragment.shopmail;

public enum SortBy {
	LOCATION("location"), PRICE("price"), PRICE_DESC("price-desc"), SOLDCOUNT("soldcount"), COMMENTCOUNT(
			"commentcount");

	String condition;

	SortBy(String condition) {
		this.condition = condition;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

}
