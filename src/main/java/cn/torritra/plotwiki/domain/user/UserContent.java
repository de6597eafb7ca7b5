/*
 * Carries a user's profile (phone, name, avatar, userid, default plot name and id), a tag, a list
 * of UserPlots and nested EaseMob username and password. The tag is kept as a JSON array string:
 * setTag wraps any value without '[' in a one-element Gson list, and getTag repeats that check on
 * read. setPlotListToJson turns the plot list into Gson JSON, which CacheUserInfo stores under the
 * plotList key.
 */
package cn.torritra.plotwiki.domain.user;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class UserContent {
	public class EaseMob{
		private String username;
		private String password;
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getPassword() {
			return password;
		}
		public void setPassword(String password) {
			this.password = password;
		}
		
		
	}
	private String phoneNum;
	private String name;
	private String avatar;
	private String userid;
	private String default_plotName;
	private String tag;
	private String default_plotId;
	private ArrayList<UserPlots> plotList;
	private UserContent.EaseMob easemob;
	public String getTag() {
		 String mTag;
		// Example: a tag abc has no '[' and comes back as ["abc"], while ["a","b"] is returned
		// unchanged; only the presence of '[' is tested.
		if(tag.indexOf("[") == -1){
			//传入的不是标准的json格式
			List<String> mList = new ArrayList<String>();
			mList.add(tag);
			 mTag = new Gson().toJson(mList);
		}else{
			mTag = tag;
		}
		return mTag;
	}
	public void setTag(String tag) {
		if(tag.indexOf("[") == -1){
			//传入的不是标准的json格式
			List<String> mList = new ArrayList<String>();
			mList.add(tag);
			this.tag = new Gson().toJson(mList);
		}else{
			this.tag = tag;
		}
		
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getDefault_plotId() {
		return default_plotId;
	}
	public void setDefault_plotId(String default_plotId) {
		this.default_plotId = default_plotId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getDefault_plotName() {
		return default_plotName;
	}
	public void setDefault_plotName(String default_plotName) {
		this.default_plotName = default_plotName;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	public ArrayList<UserPlots> getPlotList() {
		return plotList;
	}
	public void setPlotList(ArrayList<UserPlots> plotList) {
		this.plotList = plotList;
	}
	/**
	 * Only reads: it serialises getPlotList() with Gson, and a null list gives the text null.
	 */
	public String setPlotListToJson(){
		String json = new Gson().toJson(getPlotList());

		return json;
	}
	@Override
	public String toString() {
		// Only phone, name, userid and default plot name appear; avatar, tag, plots and EaseMob
		// values are left out.
		return "UserContent [phoneNum=" + phoneNum + ", name=" + name
				+  ", userid=" + userid + ", default_plotName="
				+ default_plotName + "]";
	}
	public UserContent.EaseMob getEasemob() {
		return easemob;
	}
	public void setEasemob(UserContent.EaseMob easemob) {
		this.easemob = easemob;
	}
}
