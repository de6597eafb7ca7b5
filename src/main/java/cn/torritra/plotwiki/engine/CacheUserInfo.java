/*
 * Static helpers that write user and app state into SharedPreferences, each opening an Editor,
 * putting keys and calling commit, which writes synchronously. Login data goes under keys such as
 * userid, name, pwd, phoneNum and plotList, the plot list as Gson JSON. The address and site from
 * UserSelectedAddress are saved separately. resetUserInfo blanks the login keys and signs out the
 * ShareSDK platform after a third-party login. Two savers also set isFirstUse to false in a
 * separate preferences file.
 */
package cn.torritra.plotwiki.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.domain.user.User;
import cn.torritra.plotwiki.domain.user.UserContent;
import cn.torritra.plotwiki.domain.user.UserPlots;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;

import java.util.ArrayList;

public class CacheUserInfo {
	private static String TAG="CacheUserInfo";

	/**
	 * 保存用户信息到sharedrefrences
	 * 
	 * @param sp
	 * @param user
	 */
	public static void SaveUserInfo(SharedPreferences sp, User user) {
		Editor edit = sp.edit();
		Log.i(TAG, "用户信息:"+user.toString());
		// Third-party logins store openid and thirdPartName; account logins store accountName and
		// isAutoLogin. The other branch's keys are left as they were, and
		// GetLoginEngine.checkLoginStateBySP later reads these keys with isThirdLogin to log in
		// again.
		if (user.isThirdLogin()) {
			edit.putString("openid", user.getOpenid());
			edit.putString("thirdPartName", user.getThirdPartName());
		} else {
			edit.putString("accountName", user.getAccountName());
			edit.putBoolean("isAutoLogin", user.isAutoLogin());
		}

		// user.getUser() must be non-null here, since each of these lines dereferences it.
		edit.putString("userid", user.getUser().getUserid());
		edit.putString("name", user.getUser().getName());
		edit.putString("pwd", user.getPwd());
		edit.putString("default_plotName", user.getUser().getDefault_plotName());
		edit.putString("avatar", user.getUser().getAvatar());
		edit.putBoolean("isThirdLogin", user.isThirdLogin());
		edit.putString("default_plotid",user.getUser().getDefault_plotId());
		edit.putString("phoneNum", user.getUser().getPhoneNum());
		edit.putString("plotList", user.getUser().setPlotListToJson());
		edit.commit();
		//保存登陆信息后，第一次使用为false
		SharedPreferences isFirstUsePreferences = MyApplication.getInstance().getSharedPreferences("isFirstUse", Context.MODE_PRIVATE);
		Editor isFristUseEdit = isFirstUsePreferences.edit();
		isFristUseEdit.putBoolean("isFirstUse",false);
		isFristUseEdit.commit();
	}
	public static void SaveUserPhone(String phone,SharedPreferences sp) {
		Editor edit = sp.edit();
		edit.putString("phoneNum", phone);
		edit.commit();
	}
	/**
	 * 保存用户信息到sharedrefrences
	 * 
	 * @param sp
	 * @param usercontent
	 */
	public static void SaveUserInfo(SharedPreferences sp, UserContent usercontent) {
		// Profile-only variant: writes the profile keys but leaves credentials, login type and
		// isFirstUse untouched.
		Editor edit = sp.edit();
		edit.putString("userid", usercontent.getUserid());
		edit.putString("name", usercontent.getName());
		edit.putString("default_plotName", usercontent.getDefault_plotName());
		edit.putString("avatar", usercontent.getAvatar());
		edit.putString("default_plotid",usercontent.getDefault_plotId());
		edit.putString("phoneNum", usercontent.getPhoneNum());
		edit.putString("plotList", usercontent.setPlotListToJson());
		edit.commit();
	}
	/**
	 * 保存全局的系统配置数据
	 * 
	 * @param sp
	 */
	public static void SaveInfoToPreferences(SharedPreferences sp) {
		Editor edit = sp.edit();
		edit.putBoolean("isPlot", UserSelectedAddress.isPlot);
		 edit.putString("plotAddress", UserSelectedAddress.plotAddress);
		edit.putString("plotid",UserSelectedAddress.plotid);
		Log.i(TAG, "用户plotid:"+UserSelectedAddress.plotid);
		edit.putString("page",UserSelectedAddress.page);
		// Doubles are stored as text by concatenation, e.g. 39.920547 becomes "39.920547", so
		// readers must parse them back; siteid uses putInt and must be read with getInt.
		edit.putString("myLatitude", UserSelectedAddress.myLatitude+"");
		Log.i(TAG, "用户myLatitude:"+UserSelectedAddress.myLatitude);
		edit.putString("myLongitude", UserSelectedAddress.myLongitude+"");
		Log.i(TAG, "用户myLongitude:"+UserSelectedAddress.myLongitude);
		//编辑选择小区地址信息
        edit.putString("province", UserSelectedAddress.province);
        edit.putString("city", UserSelectedAddress.city);
        edit.putString("area", UserSelectedAddress.area);
        edit.putString("cityCode", UserSelectedAddress.cityCode);
        edit.putString("provinceCode", UserSelectedAddress.provinceCode);
        edit.putString("areaCode", UserSelectedAddress.areaCode);
        edit.putString("areaAddress", UserSelectedAddress.areaAddress);
		edit.putInt("siteid", UserSelectedAddress.siteid);
		edit.putString("siteurl", UserSelectedAddress.siteurl);
		edit.commit();

		//保存登陆信息后，第一次使用为false
		SharedPreferences isFirstUsePreferences = MyApplication.getInstance().getSharedPreferences("isFirstUse", Context.MODE_PRIVATE);
		Editor isFristUseEdit = isFirstUsePreferences.edit();
		isFristUseEdit.putBoolean("isFirstUse",false);
		isFristUseEdit.commit();
	}
	
	
	public static void CacheUserList(SharedPreferences sp, ArrayList<UserPlots> userPlots) {
		Editor edit = sp.edit();
		// Overwrites the same plotList key that SaveUserInfo fills, so whichever commit runs last
		// wins.
		String json = new Gson().toJson(userPlots);
		edit.putString("plotList", json);
		edit.commit();
	}
	public static void cacheUserTag(SharedPreferences sp, String tag) {
		Editor edit = sp.edit();
		edit.putString("tags", tag);
		edit.commit();
	}
	public static void resetUserInfo(SharedPreferences sp, Context mContext,String tag) {
		// The ShareSDK platform is looked up by the cached thirdPartName and signed out only when
		// isThirdLogin is true and it reports valid.
		if(sp.getBoolean("isThirdLogin", false)){
			Platform weibo = ShareSDK.getPlatform(mContext, sp.getString("thirdPartName", null));
			if(weibo.isValid()){
			 weibo.removeAccount();
			}	
		}
		// Login keys are overwritten with empty strings and false instead of removed;
		// checkLoginStateBySP then finds both openid and accountName empty. plotList, tags,
		// address keys and maxbusid stay untouched.
		Editor edit = sp.edit();
		edit.putString("openid", "");
		edit.putString("accountName", "");
		edit.putString("pwd", "");
		edit.putString("userid", "");
		edit.putString("name", "");
		edit.putString("default_plotName", "");
		edit.putString("avatar", "");
		edit.putBoolean("isAutoLogin", false);
		edit.putBoolean("isThirdLogin", false);
		edit.putString("default_plotid","");
		edit.putString("thirdPartName","");
		edit.putString("phoneNum","");
		edit.putInt("add_topic_default_plotid", 0);
		edit.putString("add_topic_default_plotname", "");
		edit.commit();
	}
	public static void CacheSystemNoticeMaxbusid(SharedPreferences sp, long m_busid) {
		Editor edit = sp.edit();
		edit.putLong("maxbusid", m_busid);
		edit.commit();
		
	}
	
}
