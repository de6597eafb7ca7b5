/*
 * Static helpers for two jobs: the sides of a right triangle from an angle in degrees and a
 * hypotenuse, and the distance in meters between two latitude/longitude points. Distance first
 * tries the Baidu map SDK's DistanceUtil. If its native code cannot be linked, it falls back to
 * the private Earth haversine formula, which works in kilometers and is scaled by 1000.
 */
package cn.torritra.plotwiki.tool;

import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * 三角计算等
 */
public final class MathTools {
    private MathTools() {
    }

    /**
     * 通过角度计算直角边长度
     *
     * @param degree    度数
     * @param beveling  斜边长
     * @return 对边长
     */
    public static double getRelativeBorderLenthByDegreeAndBeveling(double degree, double beveling) {
        // Degrees are converted to radians for Math.sin; e.g. 30 degrees and hypotenuse 10 give
        // about 5.0.
        return Math.sin(degree * Math.PI / 180) * beveling;
    }

    /**
     * 通过角度计算直角边长度
     *
     * @param degree    度数
     * @param beveling  斜边长
     * @return 邻边长
     */
    public static double getAdjacentBorderLengthByDegreeAndBeveling(double degree, double beveling) {
        // Cosine of the angle in radians times the hypotenuse; e.g. 60 degrees and hypotenuse 10
        // give about 5.0.
        return Math.cos(degree * Math.PI / 180) * beveling;
    }

    /**
     * 通过经纬度坐标计算距离
     *
     * @param from_latitude     第一个纬度
     * @param from_longitude    第一个经度
     * @param toLatitude        第二个纬度
     * @param toLongitude       第二个经度
     * @return 两个经纬度之间的距离(单位：米)
     */
    public static double getDistance(double from_latitude,
                                     double from_longitude,
                                     double toLatitude,
                                     double toLongitude) {
        double dis;
        LatLng start = new LatLng(from_latitude, from_longitude);
        LatLng end = new LatLng(toLatitude, toLongitude);
        try {
            dis = DistanceUtil.getDistance(start, end);
        } catch (UnsatisfiedLinkError e) {
            MyDebugUtils.w("MathTools.getDistance", e.getMessage());
            dis = 1000 * Earth.getDistance(from_latitude, from_longitude, toLatitude, toLongitude);
        }
        return dis;
    }

    /**
     * 地球
     */
    private static class Earth {
        private static final double EARTH_RADIUS = 6378.137;// 地球半径

        private static double Rad(double d) {
            return d * Math.PI / 180.0;
        }

        /**
         * Haversine on a sphere with radius in kilometers, rounded to four decimals (0.1 m).
         * Example: from 0 to 1 degree of longitude on the equator, b = 0.0174533 rad, s = b, and
         * times 6378.137 gives about 111.3195 km.
         */
        public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
            double radLat1 = Rad(lat1);
            double radLat2 = Rad(lat2);
            double a = radLat1 - radLat2;
            double b = Rad(lng1) - Rad(lng2);
            double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
            s = s * EARTH_RADIUS;
            s = Math.round(s * 10000L) / 10000.0;
            return s;
        }
    }

}
