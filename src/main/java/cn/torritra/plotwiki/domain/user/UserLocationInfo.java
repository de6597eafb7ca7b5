package cn.torritra.plotwiki.domain.user;

/**
 * 任何时候都是 获取这里最新的定位
 */
public class UserLocationInfo {
	//返回的地址信息
	public static String myAddress="";
	//城市
	public static String myCity="";
	//用户当前纬度
	public static double myLatitude=0;
	//用户当前经度
	public static double myLongitude=0;
	//城市编码
	public static String cityCode = "";
}
