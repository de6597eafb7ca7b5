/*
 * Provides two lookup tables keyed by category names: bticonMap gives a drawable resource id for
 * each name, and btcatMap maps each name to a category string. Both use double-brace
 * initialization, so each is an anonymous HashMap subclass filled once when the class loads. Both
 * stay public, static and mutable.
 */
package cn.torritra.plotwiki.config;

import cn.torritra.plotwiki.R;

import java.util.HashMap;
import java.util.Map;

public class UserHashMap {

	/**
	 * Two pairs of names share an icon: 全部服务 and 热门分类 use mainicon_all, while 便民服务 and 未开放 use
	 * mainicon_convenience. get on a missing name returns null, which throws NullPointerException
	 * if it is unboxed to int.
	 */
	public static Map<String, Integer> bticonMap = new HashMap<String, Integer>() {
		{
			// main firstpage
			put("超市百货", R.drawable.mainicon_supermarket);
			put("美食餐饮", R.drawable.mainicon_catering);
			put("生鲜蔬果", R.drawable.mainicon_fresh);
			put("保姆/月嫂", R.drawable.mainicon_callaway);
			put("医疗养生", R.drawable.mainicon_cure);
			put("教育培训", R.drawable.mainicon_education);
			put("论坛板块", R.drawable.mainicon_bbs);
			put("全部服务", R.drawable.mainicon_all);
			put("热门分类", R.drawable.mainicon_all);
			put("装修建材", R.drawable.mainicon_fitment);
			put("公共服务", R.drawable.mainicon_public);
			put("便民服务", R.drawable.mainicon_convenience);
			put("花嫁喜铺", R.drawable.mainicon_marry);
			put("美容美发", R.drawable.mainicon_mainicon_beautify);
			put("育婴亲子", R.drawable.mainicon_mainicon_baby);
			
			put("政府机构", R.drawable.mainicon_office);
			put("汽车养护", R.drawable.mainicon_car);
			put("宠物服务", R.drawable.mainicon_pet);
			put("旅游出行", R.drawable.mainicon_travel);
			put("休闲娱乐", R.drawable.mainicon_recreation);
			put("文化体育", R.drawable.mainicon_sport);
			put("邻活动", R.drawable.mainicon_activity);
			put("优惠劵", R.drawable.mainicon_discount);
			
			put("未开放", R.drawable.mainicon_convenience);
		}
	};

	/**
	 * Keys such as 图说, 餐饮 and 全部分类 have no icon in bticonMap, and 论坛板块 has an icon there but no
	 * entry here.
	 */
	public static Map<String, String> btcatMap = new HashMap<String, String>() {
		{
			put("图说", "图说");
			put("餐饮", "餐饮");
			put("母婴", "母婴");
			put("婚嫁", "婚嫁");
			put("宠物", "宠物");
			put("超市百货", "超市百货");
			put("美食餐饮", "美食餐饮");
			put("生鲜蔬果", "生鲜蔬果");
			put("保姆/月嫂", "保姆/月嫂");
			// This is the only entry whose value differs from its key.
			put("医疗养生", "医院药店");
			put("教育培训", "教育培训");
			put("政府机构", "政府机构");
			
			put("全部服务", "全部服务");
			put("全部分类", "全部分类");
			put("热门分类","热门分类");
			put("装修建材", "装修建材");
			put("公共服务", "公共服务");
			put("便民服务", "便民服务");
			put("花嫁喜铺", "花嫁喜铺");
			put("美容美发", "美容美发");
			put("育婴亲子", "育婴亲子");

			put("汽车养护", "汽车养护");
			put("宠物服务", "宠物服务");
			put("旅游出行", "旅游出行");
			put("休闲娱乐", "休闲娱乐");
			put("文化体育", "文化体育");
			
			put("邻活动", "邻活动");
			put("优惠劵", "优惠劵");
			put("未开放", "未开放");
		}
	};

}
