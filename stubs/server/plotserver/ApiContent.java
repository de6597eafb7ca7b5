// Routes of the replacement backend for plots, sites and provinces, the forum (topics, replies,
// posting, my topics), notices and news, the plot page and the organisation page.
package plotserver;

import static plotserver.Api.byDistance;
import static plotserver.Api.dbl;
import static plotserver.Api.fail;
import static plotserver.Api.n;
import static plotserver.Api.now;
import static plotserver.Api.obj;
import static plotserver.Api.ok;
import static plotserver.Api.page;
import static plotserver.Api.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import plotserver.PlotServer.Req;

final class ApiContent {

	private final Api api;
	private final Db db;

	ApiContent(Api api) {
		this.api = api;
		this.db = api.db;
	}

	void register() {
		plots();
		sites();
		forum();
		notices();
	}

	// ---------------------------------------------------------------- plots

	private JsonObject plotRow(JsonObject p) {
		return obj("plotid", n(p, "plotid"), "plot_name", s(p, "plot_name"), "siteId", n(p, "siteId"), "tag", s(p, "tag"),
				"lng", dbl(p, "lng"), "lat", dbl(p, "lat"), "address", s(p, "address"));
	}

	private void plots() {
		api.on("/m/p/plot/nearist", r -> {
			String zc = r.s("zoningCode");
			List<JsonObject> rows = db.where("plots", p -> {
				JsonObject site = db.find("sites", "site_id", s(p, "siteId"));
				return zc.isEmpty() || "0".equals(zc) || s(site, "zoning_code").startsWith(zc.replaceAll("0+$", ""));
			});
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject p : page(byDistance(rows, r), r)) {
				JsonObject row = plotRow(p);
				row.addProperty("distance", n(p, "distance"));
				out.add(row);
			}
			return ok("plotList", out);
		});
		api.on("/m/p/plot/search", r -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject p : page(db.where("plots", Api.contains(r.s("name"), "plot_name", "address")), r)) {
				out.add(plotRow(p));
			}
			return ok("plotList", out);
		});
		// My plots; with lng/lat also whether that point lies within 1 km of one of them.
		api.on("/m/p/security/user/userplots", r -> {
			List<JsonObject> list = new ArrayList<>();
			JsonObject near = null;
			for (JsonObject p : api.plotsOf(r.user)) {
				list.add(Api.userPlot(r.user, p));
				if (!r.s("lng").isEmpty() && near == null
						&& Api.metres(r.d("lng", 0), r.d("lat", 0), dbl(p, "lng"), dbl(p, "lat")) < 1000) {
					near = Api.userPlot(r.user, p);
				}
			}
			JsonObject o = ok("plotList", list, "isInConstantPlots", near != null);
			if (near != null) {
				o.addProperty("inConstantPlots", near.toString());
			}
			return o;
		});
		api.on("/m/p/security/user/setuserplot", r -> {
			JsonObject p = db.find("plots", "plotid", r.s("plotid"));
			if (p == null) {
				return fail("小区不存在");
			}
			JsonArray mine = r.user.getAsJsonArray("plots");
			String old = r.s("old_plotid");
			if (!old.isEmpty() && !old.equals(r.s("plotid"))) {
				for (int i = 0; i < mine.size(); i++) {
					if (mine.get(i).getAsString().equals(old)) {
						mine.remove(i);
						break;
					}
				}
			}
			boolean has = false;
			for (JsonElement e : mine) {
				has |= e.getAsString().equals(r.s("plotid"));
			}
			if (!has) {
				if (mine.size() >= 3) {
					return fail("最多只能添加3个常驻小区");
				}
				mine.add(r.s("plotid"));
			}
			if ("1".equals(r.s("isdefault")) || s(r.user, "default_plotId").isEmpty() || s(r.user, "default_plotId").equals(old)) {
				r.user.addProperty("default_plotId", r.s("plotid"));
			}
			return ok("plotList", api.plotList(r.user));
		});
		api.on("/m/p/security/user/deleteplot", r -> {
			JsonArray mine = r.user.getAsJsonArray("plots");
			boolean removed = false;
			for (int i = 0; i < mine.size(); i++) {
				if (mine.get(i).getAsString().equals(r.s("plotid"))) {
					mine.remove(i);
					removed = true;
					break;
				}
			}
			if (!removed) {
				return fail("该小区不在常驻小区中");
			}
			if (s(r.user, "default_plotId").equals(r.s("plotid"))) {
				r.user.addProperty("default_plotId", mine.size() > 0 ? mine.get(0).getAsString() : "");
			}
			return ok("plotList", api.plotList(r.user));
		});

		// The plot page: topics of the plot, quick links, nearby shops, pictures.
		api.on("/m/p/getplothomepage", r -> {
			JsonObject plot = api.plotFor(r);
			List<JsonObject> topics = db.where("topics", t -> s(t, "plotid").equals(s(plot, "plotid")));
			List<JsonObject> tl = topicPage(topics, r, true);
			List<JsonObject> shops = new ArrayList<>();
			for (JsonObject sh : byDistance(db.where("shops", x -> s(x, "site_id").equals(s(plot, "siteId"))), plotPoint(plot))) {
				if (shops.size() < 6) {
					shops.add(obj("id", n(sh, "business_id"), "name", s(sh, "business_name"), "picture", s(sh, "logo")));
				}
			}
			List<JsonObject> pics = db.where("pictures", x -> s(x, "plotid").equals(s(plot, "plotid")));
			return ok("data", obj("count", topics.size(), "topics", tl, "quicksearch", db.list("quicksearch"),
					"shops", r.l("page", 1) <= 1 ? shops : List.of(), "pictures", pics));
		});
		// Shops on the map (plot.Shop), by site or around a plot, by category.
		Api.Route map = r -> {
			List<JsonObject> rows;
			if (!r.s("plotId").isEmpty()) {
				JsonObject plot = api.plotFor(r);
				rows = byDistance(db.where("shops", x -> s(x, "site_id").equals(s(plot, "siteId"))), plotPoint(plot));
			} else {
				String site = r.s("siteid");
				String cat = r.s("category");
				// the map's category keys (hospital, jiaoyupeixun …) name a category by its map_key
				JsonObject mc = db.find("categories", "map_key", cat);
				String code = mc == null ? cat : s(mc, "category_code");
				rows = byDistance(db.where("shops", x -> (site.isEmpty() || s(x, "site_id").equals(site))
						&& (cat.isEmpty() || "all".equals(cat) || s(x, "kind").equals(cat) || s(x, "category_code").startsWith(code))), r);
			}
			if (r.path.endsWith("getPlotNearbyShops") && r.s("limit").isEmpty()) {
				r.p.put("limit", "5"); // the nearby-shops list asks by page only; five a page
			}
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject sh : page(rows, r)) {
				out.add(mapShop(sh));
			}
			return ok("shops", out);
		};
		api.on("/m/p/mapinfo", map);
		api.on("/m/p/getPlotNearbyShops", map);

		// Organisation tab: organisations near the site, buttons, pictures, areas.
		api.on("/m/p/organzationinformation", r -> {
			String site = r.s("site_id");
			List<JsonObject> orgs = byDistance(db.where("shops", x -> s(x, "kind").equals("org")
					&& (site.isEmpty() || s(x, "site_id").equals(site))), r);
			List<JsonObject> out = new ArrayList<>();
			long size = r.l("organization_pagenum", Api.PAGE_SIZE);
			long p = Math.max(1, r.l("organization_currentpage", 1));
			for (JsonObject o : orgs.subList((int) Math.min(orgs.size(), (p - 1) * size), (int) Math.min(orgs.size(), p * size))) {
				out.add(obj("id", n(o, "business_id"), "name", s(o, "business_name"), "logo", s(o, "logo"), "address",
						s(o, "address"), "distance", n(o, "distance"), "score_summary", dbl(o, "score_summary")));
			}
			List<JsonObject> buttons = new ArrayList<>();
			for (JsonObject c : db.where("categories", c -> n(c, "parent_id") == 0)) {
				buttons.add(obj("name", s(c, "category_name"), "image", s(c, "img"), "url", ""));
			}
			buttons.add(obj("name", "机构入驻", "image", api.srv.base + "img/seed/btn_join.png", "url", "organization_join"));
			List<JsonObject> pics = new ArrayList<>();
			for (JsonObject o : orgs) {
				pics.add(obj("image", s(o, "banner"), "subject", s(o, "business_name"), "anchor", s(o, "business_id")));
			}
			List<JsonObject> domains = new ArrayList<>();
			for (JsonObject d : db.list("districts")) {
				JsonObject city = db.find("cities", "code", s(d, "city_code"));
				JsonObject prov = db.find("provinces", "code", s(city, "province_code"));
				domains.add(obj("zoning_code", s(d, "code"), "area", s(d, "name"), "city", s(city, "name"), "province", s(prov, "name")));
			}
			return ok("organizations", out, "appButtonCustoms", buttons, "appFocusPictures", pics, "domains", domains);
		});

		// Organisation sign-up (OrganizationJoinActivity, POST): kept for review.
		api.on("/m/p/saveorgssetresource", r -> {
			for (String k : new String[] {"org_name", "contact", "phone"}) {
				if (r.s(k).isEmpty()) {
					return fail("机构名称、联系人和联系电话不能为空");
				}
			}
			JsonObject u = api.me(r);
			if (u == null) {
				return fail("请先登录");
			}
			db.insert("orgApplications", obj("id", db.nextId("orgApplications", "id"), "site_id", r.s("site_id"), "userid",
					s(u, "userid"), "org_name", r.s("org_name"), "contact", r.s("contact"), "phone", r.s("phone"), "address",
					r.s("address"), "introduction", r.s("introduction"), "state", "待审核", "time", now()));
			return ok();
		});
	}

	private static Req plotPoint(JsonObject plot) {
		Req q = new Req();
		q.p.put("lng", s(plot, "lng"));
		q.p.put("lat", s(plot, "lat"));
		return q;
	}

	/** A shop as the map and nearby lists read it (plot.Shop). */
	JsonObject mapShop(JsonObject sh) {
		JsonObject c = db.find("categories", "category_id", s(sh, "category_id"));
		return obj("id", n(sh, "business_id"), "name", s(sh, "business_name"), "logo", s(sh, "logo"), "majorbusiness",
				s(sh, "majorbusiness"), "keywords", s(sh, "keywords"), "address", s(sh, "address"), "hot_line",
				s(sh, "phone_number"), "score_summary", dbl(sh, "score_summary"), "category", s(c, "category_name"),
				"category_id", n(sh, "category_id"), "lng", dbl(sh, "lng"), "lat", dbl(sh, "lat"), "istakeout",
				n(sh, "istakeout"), "allow_ondoor", n(sh, "allow_ondoor"), "allow_reserve", n(sh, "allow_reserve"),
				"isleague", n(sh, "is_league"), "site_id", n(sh, "site_id"), "lldistance", (double) n(sh, "distance"),
				"state", 1);
	}

	// ---------------------------------------------------------------- sites

	private JsonObject siteRow(JsonObject s, JsonObject user) {
		JsonObject c = s.deepCopy();
		boolean f = false;
		if (user != null && user.has("focusSites")) {
			for (JsonElement e : user.getAsJsonArray("focusSites")) {
				f |= e.getAsString().equals(s(s, "site_id"));
			}
		}
		c.addProperty("isFocus", f ? 1 : 0);
		// the site lists read the opening state from keywords and the follow button's text from description
		boolean open = n(s, "state") == 1;
		c.addProperty("keywords", open ? "已开通" : "暂未开通");
		c.addProperty("description", !open ? "暂未开通" : f ? "已关注" : "加关注");
		return c;
	}

	/** The site screens read isSuccess with getBoolean. */
	private static JsonObject okb(Object... kv) {
		JsonObject o = ok(kv);
		o.addProperty("isSuccess", true);
		return o;
	}

	private List<JsonObject> siteRows(List<JsonObject> rows, Req r) {
		JsonObject u = api.me(r);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject x : page(rows, r)) {
			out.add(siteRow(x, u));
		}
		return out;
	}

	/** Sites whose zoning code lies within the given province/city/district code. */
	private List<JsonObject> sitesIn(String code) {
		String prefix = code.replaceAll("0+$", "");
		return db.where("sites", x -> s(x, "zoning_code").startsWith(prefix));
	}

	private List<JsonObject> districts(String cityCode) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject d : db.where("districts", x -> cityCode.isEmpty() || s(x, "city_code").equals(cityCode))) {
			out.add(obj("code", s(d, "code"), "name", s(d, "name"), "shortname", s(d, "name"),
					"auth_label", "", "shop_label", "", "sort_label", ""));
		}
		return out;
	}

	private void sites() {
		// Provinces (first level), cities of a province (qw=p) or districts of a city (qw=c).
		Api.Route areas = r -> {
			String code = r.s("code");
			JsonObject data = obj("provinces", db.list("provinces"));
			List<JsonObject> citys = new ArrayList<>();
			if ("c".equals(r.s("qw"))) {
				citys = districts(code);
			} else {
				String prov = code.isEmpty() ? s(db.list("provinces").get(0), "code") : code;
				List<JsonObject> cs = db.where("cities", x -> s(x, "province_code").equals(prov));
				if (cs.size() == 1) {
					citys = districts(s(cs.get(0), "code")); // a province of one city (北京) lists its districts
				}
				for (JsonObject c : cs.size() == 1 ? List.<JsonObject>of() : cs) {
					citys.add(obj("code", s(c, "code"), "name", s(c, "name"), "shortname", s(c, "shortname"),
							"captical", s(c, "captical"), "auth_label", "", "shop_label", "", "sort_label", ""));
				}
			}
			data.add("citys", Api.el(citys));
			data.add("districts", Api.el(districts(code.length() == 6 && code.endsWith("00") && !code.endsWith("0000") ? code : "")));
			data.add("sites", Api.el(siteRows(code.isEmpty() ? db.list("sites") : sitesIn(code), r)));
			data.add("recommentSites", Api.el(siteRows(db.where("sites", x -> x.has("recommend") && x.get("recommend").getAsBoolean()), r)));
			return okb("data", data);
		};
		api.on("/m/p/getProsAndCitys", areas);
		api.on("/m/p/getSitesByCityCode", areas);
		api.on("/m/p/searchSiteListByName", r -> okb("data", obj("siteList",
				siteRows(db.where("sites", Api.contains(r.s("name"), "site_name", "site_title", "keywords")), r))));

		// A site's page: its topics (masterSite: the whole site; subSite: the same list).
		api.on("/m/p/getSiteCrumsTopicList", r -> {
			JsonObject site = db.find("sites", "site_id", r.s("siteId"));
			if (site == null) {
				return fail("站点不存在");
			}
			List<JsonObject> out = topicPage(db.where("topics", t -> s(t, "siteId").equals(s(site, "site_id"))), r, true);
			JsonObject row = siteRow(site, api.me(r));
			return okb("data", obj("topics", out, "siteName", s(site, "site_name"), "siteurl", s(site, "site_domain"),
					"description", s(row, "description"), "keywords", s(row, "keywords"), "isFocus", n(row, "isFocus"),
					"phone", s(site, "phone")));
		});
		Api.Route focus = r -> {
			JsonObject u = r.user;
			if (db.find("sites", "site_id", r.s("siteId")) == null) {
				return fail("站点不存在");
			}
			if (!u.has("focusSites")) {
				u.add("focusSites", new JsonArray());
			}
			JsonArray f = u.getAsJsonArray("focusSites");
			for (int i = f.size() - 1; i >= 0; i--) {
				if (f.get(i).getAsString().equals(r.s("siteId"))) {
					f.remove(i);
				}
			}
			if ("focus".equals(r.s("fos"))) {
				f.add(r.l("siteId", 0));
			}
			return okb("fos", r.s("fos"));
		};
		api.on("/m/p/security/focusOrCancelSite", focus);
		// the same on the "ljc" base (my followed sites' cancel), answered the "1" way its BaseDataHandler reads
		api.on("/ljc/m/p/security/focusOrCancelSite", r -> {
			JsonObject o = (JsonObject) focus.handle(r);
			o.addProperty("isSuccess", o.get("isSuccess").getAsJsonPrimitive().isBoolean() ? "1" : "0");
			return o;
		});
		api.on("/m/p/security/getMyFocusSitesList", r -> {
			List<JsonObject> rows = new ArrayList<>();
			if (r.user.has("focusSites")) {
				for (JsonElement e : r.user.getAsJsonArray("focusSites")) {
					JsonObject x = db.find("sites", "site_id", e.getAsString());
					if (x != null) {
						rows.add(x);
					}
				}
			}
			return ok("siteList", page(rows, r));
		});
	}

	// ---------------------------------------------------------------- forum

	/** A topic as Topic (communicate) reads it. */
	private JsonObject topic(JsonObject t) {
		JsonObject c = api.topicEntity(t);
		c.addProperty("man", s(api.user(s(t, "userid")), "name"));
		return c;
	}

	/** A reply as CommentReply reads it. */
	private JsonObject reply(JsonObject x) {
		JsonObject from = db.find("replies", "replyid", s(x, "fromreplyid"));
		JsonObject c = x.deepCopy();
		c.addProperty("replyname", s(api.user(s(x, "userid")), "name"));
		c.addProperty("avatar", s(api.user(s(x, "userid")), "avatar"));
		c.addProperty("fromreplyname", from == null ? "" : s(api.user(s(from, "userid")), "name"));
		c.addProperty("fromReplyContent", from == null ? "" : s(from, "replycontent"));
		c.addProperty("fromreplyfloor", from == null ? 0 : n(from, "replyfloor"));
		return c;
	}

	/** A page (five a page) of the topic's replies, numbered by floor. */
	private List<JsonObject> replyPage(String topicId, Req r) {
		List<JsonObject> rs = db.where("replies", x -> s(x, "topicid").equals(topicId));
		rs.sort(Comparator.comparingLong(x -> n(x, "replyid")));
		for (int i = 0; i < rs.size(); i++) {
			rs.get(i).addProperty("replyfloor", i + 1);
		}
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject x : page(rs, Api.withSize(r, 5))) {
			out.add(reply(x));
		}
		return out;
	}

	private List<JsonObject> topicPage(List<JsonObject> ts, Req r, boolean entity) {
		ts.sort(Comparator.comparingLong((JsonObject t) -> n(t, "id")).reversed());
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject t : page(ts, r)) {
			out.add(entity ? api.topicEntity(t) : topic(t));
		}
		return out;
	}

	private void forum() {
		api.on("/m/p/getTopicsList", r -> {
			String plot = r.s("plotId"), site = r.s("siteId"), type = r.s("type"), fc = r.s("forumCode"), uid = r.s("uid");
			List<JsonObject> ts = db.where("topics", t -> (plot.isEmpty() ? site.isEmpty() || s(t, "siteId").equals(site)
					: s(t, "plotid").equals(plot)) && (type.isEmpty() || s(t, "type").equals(type))
					&& (fc.isEmpty() || s(t, "forumCode").equals(fc)));
			return ok("topics", topicPage(ts, r, true), "uid", uid);
		});
		api.on("/m/p/topic/getTopicByPage", r -> ok("topics",
				topicPage(db.where("topics", t -> s(t, "plotid").equals(r.s("plotid"))), r, false)));
		api.on("/m/p/topic/getPlotImg", r -> {
			JsonObject p = db.find("plots", "plotid", r.s("plotid"));
			return p == null ? fail("小区不存在") : ok("plotImgUrl", s(p, "img"));
		});
		api.on("/m/p/security/user/getMyTopic", r -> ok("topics",
				topicPage(db.where("topics", t -> s(t, "userid").equals(s(r.user, "userid"))), r, false)));
		api.on("/m/p/security/topic/queryTopic", r -> {
			JsonObject t = db.find("topics", "id", r.s("topicid"));
			if (t == null) {
				return fail("帖子不存在或已删除");
			}
			t.addProperty("read_count", n(t, "read_count") + 1);
			return ok("topic", topic(t), "replies", replyPage(s(t, "id"), r));
		});
		api.on("/m/p/reply/getReplyByPage", r -> ok("replies", replyPage(r.s("topicid"), r)));
		api.on("/m/p/getForumnameByCode", r -> {
			String code = r.s("code");
			String name = code.startsWith("002") ? "邻里活动" : code.startsWith("001") ? "邻里互助" : "邻里论坛";
			return ok("name", name, "code", code);
		});

		// Posting: a new topic, or (AtomEditor with topicid) a reply; votes and events are topics too.
		Api.Route add = r -> {
			if (!r.s("topicid").isEmpty() && r.s("title").isEmpty()) {
				return addReply(r);
			}
			String title = r.s("title"), content = r.s("content");
			if (title.isEmpty() && content.isEmpty() && r.s("activity_title").isEmpty()) {
				return fail("标题和内容不能为空");
			}
			JsonObject plot = api.plotFor(r);
			int type = r.p.containsKey("vote_options_name") ? 3 : r.p.containsKey("activity_title") ? 1 : (int) r.l("topicType", 0);
			JsonArray imgs = new JsonArray();
			for (String u : r.any("imageUrls", "imageUrl").split("[,;]")) {
				if (!u.isBlank()) {
					imgs.add(u.trim());
				}
			}
			long id = db.nextId("topics", "id");
			JsonObject t = obj("id", id, "title", title.isEmpty() ? content.substring(0, Math.min(20, content.length())) : title,
					"content", content, "type", type, "topic_type", type, "category", type, "plotid", n(plot, "plotid"),
					"siteId", r.l("siteid", n(plot, "siteId")), "userid", s(r.user, "userid"), "time", now(), "imgs", imgs,
					"read_count", 0, "forumCode", r.s("forumCode"), "video", r.s("video_without_ext"), "videoImg", "");
			if (type == 3) {
				List<String> names = new ArrayList<>();
				for (String o : r.s("vote_options_name").split(",\\s*")) {
					if (!o.isBlank()) {
						names.add(o.trim());
					}
				}
				if (names.size() < 2) {
					return fail("投票至少需要两个选项");
				}
				JsonArray ids = new JsonArray(), counts = new JsonArray();
				for (int i = 0; i < names.size(); i++) {
					ids.add(i + 1);
					counts.add(0);
				}
				java.time.LocalDate start = java.time.LocalDate.now();
				t.add("vote", obj("choiceCount", names.size(), "choiceId", ids, "choiceName", Api.el(names), "voteCount", counts,
						"totalCount", 0, "totalMan", 0, "isSingle", r.l("vote_max_select", 1) <= 1, "state", 1,
						"startTime", start.toString(), "endTime", start.plusDays(r.l("vote_finish_time", 7)).toString()));
			}
			if (type == 1) {
				if (r.s("activity_title").isEmpty()) {
					return fail("活动标题不能为空");
				}
				String[] week = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
				java.time.LocalDate day;
				try {
					day = java.time.LocalDate.parse(r.s("start_date").split(" ")[0]);
				} catch (java.time.format.DateTimeParseException e) {
					day = java.time.LocalDate.now();
				}
				t.addProperty("title", r.s("activity_title"));
				t.addProperty("content", r.s("activity_describe"));
				t.add("activity", obj("activityTitle", r.s("activity_title"), "image", r.s("activity_img"), "man_count", 0,
						"day", String.valueOf(day.getDayOfMonth()), "month", day.getMonthValue() + "月",
						"week", week[day.getDayOfWeek().getValue() - 1], "address", r.s("activity_address"),
						"spend", r.s("activity_spend"), "start_date", r.s("start_date"), "end_date", r.s("end_date"),
						"apply_end_date", r.s("apply_end_date"), "activity_type", r.l("activity_type", 1)));
			}
			db.insert("topics", t);
			return ok("topicid", id);
		};
		api.on("/m/p/security/topic/addTopic", add);
		api.on("/m/p/security/topic/addActivity", add);
		api.on("/m/mob/security/topic/addVoteTopic", add);
		api.on("/m/p/security/topic/replyTopic", this::addReply);
	}

	private Object addReply(Req r) {
		JsonObject t = db.find("topics", "id", r.s("topicid"));
		if (t == null) {
			return fail("帖子不存在或已删除");
		}
		if (r.s("content").isEmpty() && r.any("imageUrl", "imageUrls").isEmpty()) {
			return fail("回复内容不能为空");
		}
		long id = db.nextId("replies", "replyid");
		db.insert("replies", obj("replyid", id, "topicid", n(t, "id"), "userid", s(r.user, "userid"), "replycontent",
				r.s("content"), "fromreplyid", r.s("replyid"), "imageUrl", r.any("imageUrl", "imageUrls"), "time", now()));
		return ok("replyid", id, "topicid", n(t, "id"));
	}

	// ---------------------------------------------------------------- notices, news

	private void notices() {
		api.on("/m/p/bulletin/get", r -> {
			String plot = r.s("plotId");
			List<JsonObject> b = db.where("bulletins", x -> n(x, "plotId") == 0 || plot.isEmpty() || s(x, "plotId").equals(plot));
			b.sort(Comparator.comparing((JsonObject x) -> s(x, "create_time")).reversed());
			return ok("bulletins", page(b, r));
		});
		// One notice by id; without id the notices of the city (same list as the bulletins).
		api.on("/m/p/notice/get", r -> {
			if (r.s("id").isEmpty()) {
				return ok("bulletins", page(db.list("bulletins"), r));
			}
			JsonObject x = db.find("bulletins", "message_id", r.s("id"));
			return x == null ? fail("通知不存在") : ok("appmessage", x);
		});
		api.on("/m/p/message/getHistory", r -> {
			String plot = r.s("plotid");
			List<JsonObject> m = db.where("news", x -> plot.isEmpty() || s(x, "plotid").equals(plot));
			m.sort(Comparator.comparing((JsonObject x) -> s(x, "create_time")).reversed());
			return ok("messages", page(m, r));
		});
		api.on("/m/p/system/getSystemNotice", r -> {
			List<JsonObject> marks = new ArrayList<>();
			long max = 0;
			for (JsonObject m : db.list("marks")) {
				if (!"0".equals(s(m, "state"))) {
					marks.add(obj("business_id", n(m, "business_id"), "business_name", s(m, "busname"), "sub_title",
							s(m, "mainbusiness"), "logo", s(m, "imagepath"), "verifyTime", s(m, "time")));
					max = Math.max(max, n(m, "business_id"));
				}
			}
			return ok("systemList", page(db.list("systemNotices"), r), "noticeList", marks, "maxbusid", max);
		});
		api.on("/m/p/communication/title", r -> {
			JsonObject plot = api.plotFor(r);
			long help = db.where("topics", t -> s(t, "plotid").equals(s(plot, "plotid")) && n(t, "type") == 0).size();
			long act = db.where("topics", t -> s(t, "siteId").equals(s(plot, "siteId")) && n(t, "type") == 1).size();
			return ok("topics", obj("title", s(plot, "plot_name") + "邻里圈", "title_help", "邻里互助（" + help + "）",
					"title_information", "小区资讯（" + db.where("news", x -> s(x, "plotid").equals(s(plot, "plotid"))).size() + "）",
					"title_activity", "社区活动（" + act + "）"));
		});
	}
}
