// Stand-in for the Baidu Location SDK's LocationClient: there is no positioning here, so it reports
// the place named by the location setting (DEFAULT_LOCATION, or the system property
// -Dstub.location=lat,lng,address[,cityCode] in bd09ll degrees, no comma in the address) to the
// registered listeners on the main thread after start() and requestLocation(), and every scan span
// while started when the option sets one of 1000 ms or more.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocationClient {

	/** The place reported when -Dstub.location is not set: Tiananmen, Beijing (bd09ll), city code 131. */
	public static final String DEFAULT_LOCATION = "39.915,116.404,北京市东城区东长安街,131";
	public static final String LOCATION_PROPERTY = "stub.location";

	/** Municipalities, whose name is both province and city. */
	private static final Pattern MUNICIPALITY = Pattern.compile("^(北京市|天津市|上海市|重庆市)");
	/** Optional province or autonomous region, then the city-level unit. */
	private static final Pattern CITY = Pattern
			.compile("^(?:[^省]+?省|[^区]+?自治区)?([^市]+?市|[^州]+?自治州|[^区]+?地区|[^盟]+?盟)");

	private final Handler mainHandler;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scanTask = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			deliver();
			if (option.scanSpan >= 1000) {
				mainHandler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		mainHandler = new Handler(context.getMainLooper());
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option != null ? option : new LocationClientOption();
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		mainHandler.post(scanTask);
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacksAndMessages(null);
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks for one more fix; only a started client answers. */
	public void requestLocation() {
		if (!started) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					deliver();
				}
			}
		});
	}

	private void deliver() {
		BDLocation place = getSettingLocation();
		BDLocation fix = option.wantsAddress() ? place
				: new BDLocation(place.getLatitude(), place.getLongitude(), null, null, null,
						place.getRadius(), place.getLocType());
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(fix);
		}
	}

	/**
	 * The place the location setting names, with its address (also used by the GeoCoder stand-in).
	 * A malformed -Dstub.location fails with IllegalArgumentException.
	 */
	public static BDLocation getSettingLocation() {
		String setting = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION);
		String[] parts = setting.split(",");
		if (parts.length < 3) {
			throw new IllegalArgumentException(LOCATION_PROPERTY + " must be lat,lng,address[,cityCode]: "
					+ setting);
		}
		double latitude = Double.parseDouble(parts[0].trim());
		double longitude = Double.parseDouble(parts[1].trim());
		String address = parts[2].trim();
		String cityCode = parts.length > 3 ? parts[3].trim() : "";
		return new BDLocation(latitude, longitude, address, cityOf(address), cityCode, 0f,
				BDLocation.TYPE_SETTING);
	}

	/** The city part of a Chinese address, or null when it names none. */
	private static String cityOf(String address) {
		Matcher m = MUNICIPALITY.matcher(address);
		if (m.find()) {
			return m.group(1);
		}
		m = CITY.matcher(address);
		return m.find() ? m.group(1) : null;
	}
}
