/*
 * Static, process-wide record of the address or plot the user chose, starting from preset plot,
 * coordinates and site id until overwritten. CacheUserInfo.SaveInfoToPreferences copies these
 * fields into SharedPreferences, siteid as an int and coordinates as strings.
 */
package cn.torritra.plotwiki.domain.user;

/**
 * 用户选择的地址或小区信息
 */
public class UserSelectedAddress {
	 //省份
    public static String province = "";
    //城市
    public static String city = "";
    //地区
    public static String area = "";
    
    public static String provinceCode = "";
    public static String cityCode = "";
    //地区编码
    public static String areaCode = "";
    public static String areaAddress = "";
    public static boolean isPlot =true;
    //小区名
    public static String plotAddress ="住邦2000商务中心";
    //小区ID
    public static String plotid ="77175";
    public static double myLatitude=39.920547;
    public static double myLongitude=116.501168;
    public static String currentTag="";
    public static String page ="";
    public static String phone = "";
    public static boolean hasActivity = false;
    public static int siteid = 10142;
    public static String siteurl = "";
}
