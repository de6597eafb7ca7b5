/*
 * Summarizes one merchant: id, names, store, address, coordinates, distance, flags, logo, phone
 * and a rating, each behind a plain getter and setter with no checks. Numeric fields are
 * primitives, so none of them can be null and every unset number reads as 0 or 0.0. Only
 * primitives and Strings are held, which meets the Serializable contract without further work.
 */
package cn.torritra.plotwiki.domain.services.business;

import java.io.Serializable;

public class BusinessSimple implements Serializable{
	/**
	 * business_id is an int here, while Business uses a Long, so values above Integer.MAX_VALUE
	 * (2147483647) cannot be held.
	 */
	private int business_id;
	/**
	 * name and business_name are separate fields; setName never touches business_name, so a mapper
	 * must fill whichever one its source provides.
	 */
	private String name;
	private String business_name;
	private String store;

	private String sub_title;
	private String address;
	/**
	 * lng and lat default to 0.0, so a record with no coordinates cannot be told apart from one
	 * placed at 0,0.
	 */
	private double lng;
	private double lat;
	/**
	 * distance is a double here but an int in Business and CollectBusiness.
	 */
	private double distance;
	private int is_vip;
	private String league_notice;
	private int is_group;
	private int is_league;
	private String majorbusiness;
	private String logo;
	private String phone_number;
	private double score_summary;

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBusiness_name(String business_name){
		this.business_name = business_name;
	}

	public void setSub_title(String sub_title){
		this.sub_title = sub_title;
	}

	public void setAddress(String address){
		this.address = address;
	}

	public void setLng(double lng){
		this.lng = lng;
	}

	public void setDistance(double distance){
		this.distance = distance;
	}

	public void setIs_vip(int is_vip){
		this.is_vip = is_vip;
	}

	public void setLeague_notice(String league_notice){
		this.league_notice = league_notice;
	}

	public void setIs_group(int is_group){
		this.is_group = is_group;
	}

	public void setIs_league(int is_league){
		this.is_league = is_league;
	}

	public void setMajorbusiness(String majorbusiness){
		this.majorbusiness = majorbusiness;
	}

	public void setLogo(String logo){
		this.logo = logo;
	}

	public void setPhone_number(String phone_number){
		this.phone_number = phone_number;
	}

	public void setScore_summary(double score_summary){
		this.score_summary = score_summary;
	}

	public void setBusiness_id(int business_id){
		this.business_id = business_id;
	}

	public void setLat(double lat){
		this.lat = lat;
	}

	public String getBusiness_name(){
		return business_name;
	}

	public String getSub_title(){
		return sub_title;
	}

	public String getAddress(){
		return address;
	}

	public double getLng(){
		return lng;
	}

	public double getDistance(){
		return distance;
	}

	public int getIs_vip(){
		return is_vip;
	}

	public String getLeague_notice(){
		return league_notice;
	}

	public int getIs_group(){
		return is_group;
	}

	public int getIs_league(){
		return is_league;
	}

	public String getMajorbusiness(){
		return majorbusiness;
	}

	public String getLogo(){
		return logo;
	}

	public String getPhone_number(){
		return phone_number;
	}

	public double getScore_summary(){
		return score_summary;
	}

	public int getBusiness_id(){
		return business_id;
	}

	public double getLat(){
		return lat;
	}
}
