/*
 * Wraps a Baidu LocationClient that is configured and started in the constructor, and reports each
 * result to the caller's Handler as a message. startLoc posts PREPARE_lOC and asks the running
 * client for a fix. The inner listener then either posts NO_LOC_INFO, or copies the fix into the
 * static UserLocationInfo fields and posts LOC_SUCCESS. Other code, such as
 * PlotsInfo.getPlotListByMyLocation, later reads those static fields. After stopLocationClient the
 * client is no longer started, so startLoc only posts the prepare message and logs an error.
 */
package cn.torritra.plotwiki.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.user.UserLocationInfo;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class GetMyLocation {

	private LocationClient mLocClient;
	private MyLocationListenner myListener;
	private static final String TAG = "MLocation";

	private Handler mHandler;

	/**
	 * 初始化locationClient
	 */
	public GetMyLocation(Context context, Handler mHandler) {

		// Must be non-null, because prepareLoc and the listener send to it without a check; the
		// messages are handled on this handler's thread.
		this.mHandler = mHandler;

		mLocClient = new LocationClient(context);
		myListener = new MyLocationListenner();

		mLocClient.registerLocationListener(myListener);

		// 设置定位的方式等
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setOpenGps(true); // 打开gps
		// bd09ll returns Baidu-datum latitude and longitude, so the values later stored in
		// UserLocationInfo are bd09ll coordinates.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		// The address has to be requested because the listener treats a null city as no fix at
		// all.
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);

		mLocClient.start(); // 开启locationClient的监听
	}

	/**
	 * 发送定位请求
	 */
	public void startLoc() {

		// The prepare message goes out before the request, so the UI gets PREPARE_lOC even when no
		// request follows.
		prepareLoc();

		// isStarted() is false after stopLocationClient; in that case no request goes out, and the
		// log shows whether the client itself is null.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.requestLocation();
		} else {
			MyDebugUtils.e(TAG, "mLocClient为空:" + (mLocClient == null));
		}

		MyDebugUtils.i(TAG, "执行到startLoc()");
	}

	/**
	 * 通知主界面预加载信息
	 */
	public void prepareLoc() {
		Message msg = Message.obtain();
		msg.what = Constants.PREPARE_lOC;

		MyDebugUtils.i(TAG, "prepareLoc");

		mHandler.sendMessage(msg);
		MyDebugUtils.i(TAG, "prepareLoc()" + "->预加载信息,发送到ui的PREPARE_lOC");
	}

	/**
	 * 停止定位
	 */
	public void stopLocationClient() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// A fix counts as missing when the city is null or either coordinate is exactly 0, so
			// a point on the equator or the prime meridian is also reported as NO_LOC_INFO.
			MyDebugUtils
					.i(TAG, "onReceiveLocation;getLocType:"
							+ location.getLocType());

			MyDebugUtils.i(
					TAG,
					"onReceiveLocation;获取的地址信息如下:addrStr-->" + location.getAddrStr()
							+ "City-->" + location.getCity() + "纬度-->"
							+ location.getLatitude() + "经度-->"
							+ location.getLongitude());

			/* 没有获取到信息 */
			if (location.getCity() == null || location.getLatitude() == 0
					|| location.getLongitude() == 0) {

				/* 发送消息给ui提示用户开始手动定位 */
				Message msg = Message.obtain();
				msg.what = Constants.NO_LOC_INFO;
				mHandler.sendMessage(msg);
				MyDebugUtils.e(TAG, "onReceiveLocation()" + "->NO_LOC_INFO");
			} else {	//获取到信息

				
				// These fields are static and shared across the app; each success overwrites them,
				// while a NO_LOC_INFO result leaves the previous values in place.
				UserLocationInfo.myAddress = location.getAddrStr();
				UserLocationInfo.myLatitude = location.getLatitude();
				UserLocationInfo.myLongitude = location.getLongitude();
				UserLocationInfo.myCity = location.getCity();
				UserLocationInfo.cityCode = location.getCityCode();
				
				MyDebugUtils.i(TAG, "onReceiveLocation-->" + "成功获取city信息"
						+ UserLocationInfo.myCity + ";当前经度:"
						+ UserLocationInfo.myCity + ";当前纬度"
						+ UserLocationInfo.myLongitude);
				
				/* 定位成功 */
				Message msg = Message.obtain();
				msg.what = Constants.LOC_SUCCESS;
				// The whole BDLocation travels as obj, so the UI can read fields that are not
				// copied above.
				msg.obj = location;
				mHandler.sendMessage(msg);
				MyDebugUtils.i(TAG, "onReceiveLocation()" + "->LOC_SUCCESS");
			}
		}
	}

}
