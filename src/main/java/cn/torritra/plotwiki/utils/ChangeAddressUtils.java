/*
 * Writes the app's current address into the static fields of UserSelectedAddress, taking the
 * values from the GPS location in UserLocationInfo, from a SharedPreferences cache, from fixed
 * default values, or from a chosen plot object. Each method overwrites only some of the fields and
 * leaves the rest as they were, so the order of calls decides the final state. For example,
 * selectPlot after loadAddrCacheToClass keeps the cached city and province. isPlot is set to true
 * by every plot source and to false by the GPS source.
 */
package cn.torritra.plotwiki.utils;

import android.content.SharedPreferences;

import cn.torritra.plotwiki.domain.location.Plot;
import cn.torritra.plotwiki.domain.user.UserLocationInfo;
import cn.torritra.plotwiki.domain.user.UserPlots;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;

public class ChangeAddressUtils {

	private static String TAG = "ChangeAddressUtils";

	/**
	 * Copies five location fields from the GPS info and clears isPlot. plotid, plotAddress,
	 * province and the other codes keep their previous values, so isPlot is what tells readers to
	 * ignore them.
	 */
	public static void selectGPSAddr() {
		// 使用GPS地址
		UserSelectedAddress.isPlot = false;
		UserSelectedAddress.area = UserLocationInfo.myAddress;
		UserSelectedAddress.myLatitude = UserLocationInfo.myLatitude;
		UserSelectedAddress.myLongitude = UserLocationInfo.myLongitude;
		UserSelectedAddress.cityCode = UserLocationInfo.cityCode;
		UserSelectedAddress.city = UserLocationInfo.myCity;

	}

	/**
	 * 从缓存中读取地址信息
	 * 
	 * @param spf
	 *            地址信息缓存
	 */
	public static void loadAddrCacheToClass(SharedPreferences spf) {
		// 当前使用小区地址
		UserSelectedAddress.isPlot = spf.getBoolean("isPlot", true);
		// 当前小区的ID
		UserSelectedAddress.plotid = spf.getString("plotid", "");
		// 当前小区的地址描述
		UserSelectedAddress.plotAddress = spf.getString("plotAddress", "");
		// 地址的市县描述
		UserSelectedAddress.areaAddress = spf.getString("areaAddress", "");
		// 地址的城市
		UserSelectedAddress.city = spf.getString("city", "");
		// 地址的省份
		UserSelectedAddress.province = spf.getString("province", "");
		// 地址信息描述
		UserSelectedAddress.area = spf.getString("area", "");
		// 城市代码
		UserSelectedAddress.cityCode = spf.getString("cityCode", "");
		// 省份代码
		UserSelectedAddress.provinceCode = spf.getString("provinceCode", "");
		// 市县代码
		UserSelectedAddress.areaCode = spf.getString("areaCode", "");
		// 经纬度
		UserSelectedAddress.myLatitude = Double.parseDouble(spf.getString(
				"myLatitude", "0"));
		// Coordinates are cached as strings. A missing key gives "0", which parses to 0.0. A
		// stored string that is not a number throws NumberFormatException out of this method,
		// after the fields above have already been overwritten.
		UserSelectedAddress.myLongitude = Double.parseDouble(spf.getString(
				"myLongitude", "0"));

		MyDebugUtils.i("读取位置信息 plotid :", UserSelectedAddress.plotid);
		MyDebugUtils.i("读取位置信息 plotAddress :", UserSelectedAddress.plotAddress);
		MyDebugUtils.i("读取位置信息 areaAddress :", UserSelectedAddress.areaAddress);
		MyDebugUtils.i("读取位置信息 city :", UserSelectedAddress.city);
		MyDebugUtils.i("读取位置信息 province :", UserSelectedAddress.province);
		MyDebugUtils.i("读取位置信息 cityCode :", UserSelectedAddress.cityCode);
		MyDebugUtils.i("读取位置信息 provinceCode :",
				UserSelectedAddress.provinceCode);
		MyDebugUtils.i("读取位置信息 areaCode :", UserSelectedAddress.areaCode);
		MyDebugUtils.i("读取位置信息 myLatitude :",
				"" + UserSelectedAddress.myLatitude);
		MyDebugUtils.i("读取位置信息 myLongitude :",
				"" + UserSelectedAddress.myLongitude);
		MyDebugUtils.i("读取位置信息 area :", UserSelectedAddress.area);
		// currentTag is not one of the cached keys, so this logs whatever value earlier calls left
		// in memory.
		MyDebugUtils.i("读取位置信息 currentTag :", UserSelectedAddress.currentTag);
	}

	/**
	 * 加载用户默认地址，即住邦2000所在小区为默认地址
	 */
	public static void loadDeafaultAddrToClass() {
		// 当前使用小区地址
		UserSelectedAddress.isPlot = true;
		// 当前小区的ID
		UserSelectedAddress.plotid = "77175";
		// 当前小区的地址描述
		UserSelectedAddress.plotAddress = "住邦2000商务中心";
		// 地址的市县描述
		UserSelectedAddress.areaAddress = "";
		// 地址的城市
		UserSelectedAddress.city = "";
		// 地址的省份
		UserSelectedAddress.province = "";
		// 地址信息描述
		UserSelectedAddress.area = "北京市朝阳区朝阳路151号";
		// 城市代码
		UserSelectedAddress.cityCode = "";
		// 省份代码
		UserSelectedAddress.provinceCode = "";
		// 市县代码
		UserSelectedAddress.areaCode = "";
		// 经纬度
		UserSelectedAddress.myLatitude = 39.921211;
		// Unlike the cache loader, this leaves currentTag and siteid untouched. City, province and
		// the three codes are emptied.
		UserSelectedAddress.myLongitude = 116.501396;
	}

	/**
	 * 当定位默认小区后，更改默认地址信息
	 * 
	 * @param userPlots
	 */
	public static void selectDefaultPlot(UserPlots userPlots) {
		// Only coordinates, name, id and tag change; area, city and areaAddress keep the values of
		// the previously selected address.
		UserSelectedAddress.isPlot = true;
		UserSelectedAddress.myLatitude = userPlots.getLat();
		UserSelectedAddress.myLongitude = userPlots.getLng();
		UserSelectedAddress.plotAddress = userPlots.getPlotName();
		// Appending "" turns the numeric id into the string form the field holds, e.g. 123 becomes
		// "123".
		UserSelectedAddress.plotid = userPlots.getPlotID() + "";
		UserSelectedAddress.currentTag = userPlots.getTag();
	}

	/**
	 * 当用户选择小区列表时，更改地址信息
	 * 
	 * @param plot
	 */
	public static void selectPlot(Plot plot) {
		UserSelectedAddress.isPlot = true;
		UserSelectedAddress.plotid = plot.getPlotid() + "";
		UserSelectedAddress.plotAddress = plot.getPlot_name();
		UserSelectedAddress.myLongitude = plot.getLng();
		UserSelectedAddress.myLatitude = plot.getLat();
		UserSelectedAddress.currentTag = plot.getTag();
		// Only this overload sets siteid; selecting through the UserPlots overload keeps the
		// previous siteid.
		UserSelectedAddress.siteid = plot.getSiteId();
	}

	/**
	 * 当用户选择小区列表时，更改地址信息
	 * 
	 * @param userPlots
	 */
	public static void selectPlot(UserPlots userPlots) {
		UserSelectedAddress.isPlot = true;
		UserSelectedAddress.plotid = userPlots.getPlotID() + "";
		UserSelectedAddress.plotAddress = userPlots.getPlotName();
		UserSelectedAddress.myLongitude = userPlots.getLng();
		UserSelectedAddress.myLatitude = userPlots.getLat();
		UserSelectedAddress.currentTag = userPlots.getTag();
		// Only this overload clears areaAddress; the Plot overload keeps it.
		UserSelectedAddress.areaAddress = "";
	}

}
