/*
 * Process-wide static login flags and cached plot list, shared by all readers and writers and
 * reset to these defaults on restart.
 */
package cn.torritra.plotwiki.domain.user;

import java.util.ArrayList;

/**
 * 该类存储用户登录状态信息
 */
public class UserLoginInfo {
	//是否已登陆
	public static boolean isLoginState =false;
	//是否有小区信息
	public static boolean isHavePlot =true;
	//用户个人信息是否改动
	public static boolean isDataChange =false;
	public static boolean isEMUserConflict = false;
	public static boolean EMLogin = false;
	public static ArrayList<UserPlots> plotList = new ArrayList<UserPlots>();
}
