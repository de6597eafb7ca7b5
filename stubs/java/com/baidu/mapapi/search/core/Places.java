// Part of the Baidu Map search stand-ins (there is no map service or map data here): the short list
// of places that GeoCoder's reverse geocoding and PoiSearch's nearby search answer from. They lie
// around the seed's sites, plots and shops (Beijing's 八里庄, 望京, 中关村, 东直门 and Chengdu's
// 武侯) and the location setting's default place (Tiananmen), with bus stops near the default plot
// (住邦2000) and near Tiananmen. A bus stop's address lists its lines, ";" between them, as the
// app's bus list reads it; reverse geocoding passes over bus stops.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {

	private static final String BUS_STOP = "公交站";

	/** Name, kind, address, latitude, longitude (bd09ll degrees). */
	private static final String[][] PLACES = {
		{"住邦2000商务中心", "小区", "北京市朝阳区八里庄西里100号", "39.920547", "116.501168"},
		{"十里堡北里", "小区", "北京市朝阳区十里堡北里", "39.9238", "116.496"},
		{"远洋天地", "小区", "北京市朝阳区远洋天地家园", "39.92", "116.508"},
		{"老北京炸酱面馆", "美食", "北京市朝阳区八里庄1号", "39.921", "116.4995"},
		{"八里庄便利超市", "超市", "北京市朝阳区八里庄2号", "39.9221", "116.5012"},
		{"快修开锁中心", "生活服务", "北京市朝阳区八里庄4号", "39.924", "116.503"},
		{"八里庄社区卫生服务中心", "医院", "北京市朝阳区八里庄9号", "39.92", "116.498"},
		{"八里庄街道办事处", "政府机构", "北京市朝阳区八里庄10号", "39.918", "116.499"},
		{"八里庄", BUS_STOP, "312路;363路;397路;639路", "39.9178", "116.4968"},
		{"十里堡", BUS_STOP, "312路;363路;397路;506路", "39.918", "116.5065"},
		{"望京花园", "小区", "北京市朝阳区望京花园东区", "39.996", "116.474"},
		{"南湖西园", "小区", "北京市朝阳区南湖西园", "40.001", "116.47"},
		{"中关村南路小区", "小区", "北京市海淀区中关村南大街", "39.98", "116.322"},
		{"东直门外小区", "小区", "北京市东城区东直门外大街", "39.942", "116.44"},
		{"天安门", "景点", "北京市东城区东长安街", "39.915", "116.404"},
		{"天安门东", BUS_STOP, "1路;2路;52路;82路;120路", "39.9113", "116.4078"},
		{"天安门西", BUS_STOP, "1路;5路;52路;99路", "39.911", "116.3975"},
		{"武侯祠小区", "小区", "四川省成都市武侯区武侯祠大街", "30.646", "104.048"},
	};

	private Places() {
	}

	/** The address of the place nearest to the point, bus stops aside. */
	public static String addressNear(LatLng point) {
		String[] nearest = null;
		double best = Double.MAX_VALUE;
		for (String[] place : PLACES) {
			double d = DistanceUtil.getDistance(point, position(place));
			if (!BUS_STOP.equals(place[1]) && d < best) {
				nearest = place;
				best = d;
			}
		}
		return nearest[2];
	}

	/** The places within radius metres of the centre whose name or kind holds the keyword, nearest first. */
	public static List<PoiInfo> nearby(final LatLng centre, int radius, String keyword) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] place : PLACES) {
			if ((keyword == null || place[0].contains(keyword) || place[1].contains(keyword))
					&& DistanceUtil.getDistance(centre, position(place)) <= radius) {
				found.add(place);
			}
		}
		Collections.sort(found, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				return Double.compare(DistanceUtil.getDistance(centre, position(a)),
						DistanceUtil.getDistance(centre, position(b)));
			}
		});
		List<PoiInfo> result = new ArrayList<PoiInfo>();
		for (String[] place : found) {
			PoiInfo info = new PoiInfo();
			info.name = place[0];
			info.address = place[2];
			result.add(info);
		}
		return result;
	}

	private static LatLng position(String[] place) {
		return new LatLng(Double.parseDouble(place[3]), Double.parseDouble(place[4]));
	}
}
