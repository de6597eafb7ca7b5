/*
 * Holds one merchant entry of a collection response: names, two comment texts, distance, flags,
 * logo, phone, rating and id. Each field is declared beside its setter, with all getters at the
 * end, and nothing is computed or checked.
 */
package cn.torritra.plotwiki.domain.services.business;

public class CollectBusiness {
	private String business_name;
	public void setBusiness_name(String business_name){
		this.business_name = business_name;
	}
	/**
	 * new_comment and last_comment are independent strings; setting one does not change the other.
	 */
	private String new_comment;
	public void setNew_comment(String new_comment){
		this.new_comment = new_comment;
	}
	private String sub_title;
	public void setSub_title(String sub_title){
		this.sub_title = sub_title;
	}
	private int distance;
	public void setDistance(int distance){
		this.distance = distance;
	}
	private int is_league;
	public void setIs_league(int is_league){
		this.is_league = is_league;
	}
	private int is_vip;
	public void setIs_vip(int is_vip){
		this.is_vip = is_vip;
	}
	private String logo;
	public void setLogo(String logo){
		this.logo = logo;
	}
	private String last_comment;
	public void setLast_comment(String last_comment){
		this.last_comment = last_comment;
	}
	private String phone_number;
	public void setPhone_number(String phone_number){
		this.phone_number = phone_number;
	}
	/**
	 * score_summary is an int here, so a fractional rating such as 4.5 must be rounded or cut by
	 * the caller before setScore_summary; BusinessSimple keeps it as a double.
	 */
	private int score_summary;
	public void setScore_summary(int score_summary){
		this.score_summary = score_summary;
	}
	/**
	 * business_id is a Long wrapper, so getBusiness_id returns null until it is set.
	 */
	private Long business_id;
	public void setBusiness_id(Long business_id){
		this.business_id = business_id;
	}
	public String getBusiness_name(){
		return business_name;
	}
	public String getNew_comment(){
		return new_comment;
	}
	public String getSub_title(){
		return sub_title;
	}
	public int getDistance(){
		return distance;
	}
	public int getIs_league(){
		return is_league;
	}
	public int getIs_vip(){
		return is_vip;
	}
	public String getLogo(){
		return logo;
	}
	public String getLast_comment(){
		return last_comment;
	}
	public String getPhone_number(){
		return phone_number;
	}
	public int getScore_summary(){
		return score_summary;
	}
	public Long getBusiness_id(){
		return business_id;
	}
}
