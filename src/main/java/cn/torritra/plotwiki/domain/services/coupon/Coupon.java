/*
 * Carries one coupon's data, from code, title, dates and business details to currency, limits and
 * consume status, as plain fields with a getter and setter each. Fields are declared between the
 * accessor groups rather than at the top, and toString prints every one of them on a single line.
 * Nothing validates or converts values: dates and times are kept as strings exactly as set.
 */
package cn.torritra.plotwiki.domain.services.coupon;

public class Coupon {

	private String coupon_code;

	public String getCoupon_code() {
		return coupon_code;
	}

	public void setCoupon_code(String coupon_code) {
		this.coupon_code = coupon_code;
	}

	public int getIs_league() {
		return is_league;
	}

	public void setIs_league(int is_league) {
		this.is_league = is_league;
	}

	public int getIsvip() {
		return isvip;
	}

	public void setIsvip(int isvip) {
		this.isvip = isvip;
	}

	/**
	 * Flag-like ints with no range check; any int is stored as given.
	 */
	private int is_league;

	private int isvip;

	public String getSub_title() {
		return sub_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	private String sub_title;

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	private String logo;

	// coupon
	private long coupon_id;

	public long getCoupon_id() {
		return coupon_id;
	}

	/**
	 * Takes an int, widened into the long field: an id beyond the int range, such as 3000000000,
	 * can be returned by getCoupon_id but never stored through this setter.
	 */
	public void setCoupon_id(int benefit_id) {
		this.coupon_id = benefit_id;
	}

	public String getExpired_date() {
		return expired_date;
	}

	public void setExpired_date(String expired_date) {
		this.expired_date = expired_date;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public int getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(int business_id) {
		this.business_id = business_id;
	}

	public String getConsume_time() {
		return consume_time;
	}

	public void setConsume_time(String consume_time) {
		this.consume_time = consume_time;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBusiness_name() {
		return business_name;
	}

	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}

	/**
	 * Dates and consume time stay as unparsed strings, so comparing start and expiry means parsing
	 * them first.
	 */
	private String expired_date;
	private String start_date;
	private int business_id;
	private String consume_time;
	private String describe;
	private String address;
	private String title;
	private String business_name;

	public int getCurrency() {
		return currency;
	}

	public void setCurrency(int currency) {
		this.currency = currency;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	private int currency; // 货币
	private String url;

	public String getConsume_status() {
		return consume_status;
	}

	public void setConsume_status(String consume_status) {
		this.consume_status = consume_status;
	}

	/**
	 * consume_status is a free string, not an enum; any value set is kept.
	 */
	private String consume_status;

	public int getOwner_limit_number() {
		return owner_limit_number;
	}

	public void setOwner_limit_number(int owner_limit_number) {
		this.owner_limit_number = owner_limit_number;
	}

	public String getHot_line() {
		return hot_line;
	}

	public void setHot_line(String hot_line) {
		this.hot_line = hot_line;
	}

	/**
	 * owner_limit_number is an int with no bounds check; zero or negative values are stored
	 * unchanged.
	 */
	private int owner_limit_number;
	private String hot_line;

	/**
	 * Lists every field, in an order unlike their declaration; strings are wrapped in single
	 * quotes, numbers are not, and a null string prints as 'null' inside the quotes.
	 */
	@Override
	public String toString() {
		return "Coupon{logo='" + logo + "', hot_line='" + hot_line + "', coupon_id=" + coupon_id
				+ ", owner_limit_number=" + owner_limit_number + ", consume_status='" + consume_status + "', url='"
				+ url + "', currency=" + currency + ", business_name='" + business_name + "', title='" + title
				+ "', address='" + address + "', describe='" + describe + "', consume_time='" + consume_time
				+ "', business_id=" + business_id + ", expired_date='" + expired_date + "', start_date='" + start_date
				+ "', sub_title='" + sub_title + "', isvip=" + isvip + ", is_league=" + is_league + ", coupon_code='"
				+ coupon_code + "'}";
	}

}
