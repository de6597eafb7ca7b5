package cn.torritra.plotwiki.utils;

/**
 * 系统相关计算
 */
public class SystemUtils {
	/** 地球半径(米) */
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * 两个经纬度之间的球面距离(米)
	 *
	 * @param lon1 第一点经度
	 * @param lat1 第一点纬度
	 * @param lon2 第二点经度
	 * @param lat2 第二点纬度
	 */
	public static double GetShortDistance(double lon1, double lat1, String lon2, String lat2) {
		double lon2d = Double.parseDouble(lon2.trim());
		double lat2d = Double.parseDouble(lat2.trim());
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2d);
		double dLat = radLat1 - radLat2;
		double dLon = Math.toRadians(lon1) - Math.toRadians(lon2d);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(dLon / 2), 2)));
		return s * EARTH_RADIUS;
	}
}
