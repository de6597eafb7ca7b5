package cn.torritra.plotwiki.config;

/**
 * @Description WEB 地址管理
 */
public class URLConstants {

	/************************************************************************************** DEPLOY **************************************************************************************/

	/** 域名 **/
	public static final String WEB_DOMAIN = Deployment.WEB_DOMAIN;
	/** 本地 **/
	public static final String WEB_PREFIX = Deployment.WEB_PREFIX;

	// WEB APP PAGES
	/** 首页 **/
	public static final String MAIN = WEB_PREFIX + "#/entry";
	
	/** LOCAL URL **/
	public static final String PLOTWEBPATH = "file:///android_asset/ssll-web/";
	/** 首页 **/
	public static final String INDEX = PLOTWEBPATH + "index.html";
	/** 表单页 **/
	public static final String FORM = PLOTWEBPATH + "form.html";
	/** 话题 **/
	public static final String TOPICS = PLOTWEBPATH + "topics.html";
	/** 话题 **/
	public static final String TOPICS_SECONDHAND = PLOTWEBPATH + "group_secondhands.html";
	/** 话题 **/
	public static final String TOPICS_HOUSES = PLOTWEBPATH + "group_houses.html";
	/** 话题 **/
	public static final String TOPICS_GROUP_RECRUITS = PLOTWEBPATH + "group_recruits.html";
	/** 话题 **/
	public static final String TOPICS_GROUP_CARSHARINGS = PLOTWEBPATH + "group_carsharings.html";
	/** 话题详情 **/
	public static final String TOPIC_DETAILS = PLOTWEBPATH + "topic.html";
	/** 相册 **/
	public static final String ALBUMS = PLOTWEBPATH + "albums.html";
	/** USE_PHONE 等页面 **/

	public static final String USE_PHONE = PLOTWEBPATH + "sp_tel.html";
	/** 物业维修 **/
	public static final String REPAIR_PROPERTY = PLOTWEBPATH + "repair_propertys.html";

	// WEXINFO PAGES

	/** 测试地址 **/
	public static final String ACTIVITI = "http://activity.example/";

	/**
	 * The two literals join at compile time into one fixed query URL, which is the same in every
	 * deploy state.
	 */
	public static final String BUS = "http://map.baidu.com/mobile/webapp/third/transit/force=superman/"
			+ "?third_party=webapp-aladdin&ala_tpl=bus_general&ala_item=title&ala_fc=1&qid=963174029&dgr=3&ala_tpl=bus_general&ala_item=title&dgr=3";

	public static final String AirPort = "http://m.ctrip.com/html5/";

	public static final String TRANSLATION = "http://fanyi.baidu.com/";

	/**
	 * TOPIC ends with a slash after #/topics/, while HELP, ACTIVITY, IMAGESHOW and SECONDHAND each
	 * add a fixed segment to that same route.
	 */
	public static final String TOPIC = WEB_PREFIX + "#/topics/";

	public static final String HELP = WEB_PREFIX + "#/topics/help";

	public static final String ACTIVITY = WEB_PREFIX + "#/topics/activity";

	public static final String IMAGESHOW = WEB_PREFIX + "#/topics/gallery";

	public static final String SECONDHAND = WEB_PREFIX + "#/topics/secondhand";

	/**
	 * GAME adds a plain path rather than a # fragment, so it resolves correctly only if WEB_PREFIX
	 * ends with a slash.
	 */
	public static final String GAME = WEB_PREFIX + "game/2048/";

	/**
	 * Like the other absolute http addresses here, this one does not depend on Deployment and
	 * stays fixed across stages.
	 */
	public static final String WEATHER = "http://m.weather.com.cn/mweather/101010100.shtml";

	public static final String STAR = "http://m.xzw.com/astro/";

	public static final String EXPRESS = "http://m.kuaidi100.com/";

	/**
	 * Puts index before the fragment, unlike the other WEB_PREFIX pages, which append # directly.
	 */
	public static final String MYACTIVITY = WEB_PREFIX + "index#/my/applies";

}
