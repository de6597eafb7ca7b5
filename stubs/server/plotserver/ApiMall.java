// Routes of the replacement backend for the mall: shop lists (filter, sort, page), search, shop
// and product details, favourites, comments, coupons, group buys, cart, orders, pay, addresses,
// merchant sign-up and business marking.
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
import static plotserver.Api.today;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import plotserver.PlotServer.Req;

final class ApiMall {

	static final int CART_PRODUCT = 10, CART_GROUPBUY = 40;

	private final Api api;
	private final Db db;

	ApiMall(Api api) {
		this.api = api;
		this.db = api.db;
	}

	void register() {
		shops();
		details();
		coupons();
		groupbuys();
		cart();
		orders();
		merchants();
	}

	// ---------------------------------------------------------------- shop views

	private JsonObject shop(Object id) {
		return db.find("shops", "business_id", id);
	}

	private JsonObject category(JsonObject sh) {
		return db.find("categories", "category_id", s(sh, "category_id"));
	}

	/** The common list view of a shop (BusinessSimple, MallShop, League, LeagueShop, CollectBusiness …). */
	private JsonObject shopRow(JsonObject sh) {
		List<JsonObject> cs = db.where("comments", c -> s(c, "busid").equals(s(sh, "business_id")));
		String last = cs.isEmpty() ? "" : s(cs.get(cs.size() - 1), "comment_body");
		boolean group = !db.where("groupbuys", g -> s(g, "business_id").equals(s(sh, "business_id"))).isEmpty();
		return obj("business_id", n(sh, "business_id"), "business_name", s(sh, "business_name"), "name", s(sh, "business_name"),
				"store", s(sh, "business_name"), "sub_title", s(sh, "sub_title"), "address", s(sh, "address"), "lng",
				dbl(sh, "lng"), "lat", dbl(sh, "lat"), "distance", n(sh, "distance"), "dist", (double) n(sh, "distance"),
				"is_vip", n(sh, "is_vip"), "is_league", n(sh, "is_league"), "is_group", group ? 1 : 0, "league_notice",
				s(sh, "league_notice"), "majorbusiness", s(sh, "majorbusiness"), "logo", s(sh, "logo"), "phone_number",
				s(sh, "phone_number"), "score_summary", dbl(sh, "score_summary"), "promotion_msg", s(sh, "league_notice"),
				"isTakeOut", n(sh, "istakeout"), "allow_ondoor", n(sh, "allow_ondoor"), "allow_reserve", n(sh, "allow_reserve"),
				"last_comment", last, "new_comment", last);
	}

	/** For the lists whose classes keep the score as a whole number (MallShop, BusinessListEntity). */
	static List<JsonObject> wholeScores(List<JsonObject> rows) {
		rows.forEach(o -> o.addProperty("score_summary", Math.round(dbl(o, "score_summary"))));
		return rows;
	}

	List<JsonObject> rows(List<JsonObject> shops) {
		List<JsonObject> out = new ArrayList<>();
		shops.forEach(x -> out.add(shopRow(x)));
		return out;
	}

	/** Sort: order/sortby 2 or "score" by score, otherwise nearest first (byDistance). */
	private static List<JsonObject> sorted(List<JsonObject> rows, String order) {
		if ("2".equals(order) || order.contains("score")) {
			rows.sort(Comparator.comparingDouble((JsonObject o) -> dbl(o, "score_summary")).reversed());
		}
		return rows;
	}

	private Predicate<JsonObject> shopFilter(Req r) {
		String cat = r.s("cat"), kw = r.s("keyword"), site = r.any("siteId", "site_id", "siteid");
		return sh -> {
			JsonObject c = category(sh);
			JsonObject parent = c == null ? null : db.find("categories", "category_id", s(c, "parent_id"));
			boolean catOk = cat.isEmpty() || s(sh, "category_code").startsWith(cat) || s(c, "category_name").equals(cat)
					|| s(parent, "category_name").equals(cat) || s(c, "alias").equals(cat) || s(parent, "alias").equals(cat)
					|| s(sh, "majorbusiness").contains(cat);
			return catOk && Api.contains(kw, "business_name", "majorbusiness", "sub_title", "keywords").test(sh)
					&& (site.isEmpty() || !r.path.endsWith("listCategoryShop") || s(sh, "site_id").equals(site))
					&& flag(r, "league", sh, "is_league") && flag(r, "takeout", sh, "istakeout")
					&& flag(r, "ondoor", sh, "allow_ondoor") && flag(r, "reserve", sh, "allow_reserve")
					&& (!"1".equals(r.s("group")) || !db.where("groupbuys", g -> s(g, "business_id").equals(s(sh, "business_id"))).isEmpty())
					&& (!"1".equals(r.s("online")) || !s(sh, "owner_uid").isEmpty())
					&& (!cat.isEmpty() || !"org".equals(s(sh, "kind")));
		};
	}

	private static boolean flag(Req r, String param, JsonObject sh, String key) {
		return !"1".equals(r.s(param)) || n(sh, key) == 1;
	}

	private void shops() {
		Api.Route list = r -> {
			List<JsonObject> all = sorted(byDistance(db.where("shops", shopFilter(r)), r), r.s("order"));
			return ok("business", rows(page(all, r)), "count", all.size());
		};
		api.on("/m/p/business/listCategoryShop", list);
		api.on("/search", list);

		api.on("/m/p/category/get", r -> {
			String name = r.s("name", "Classify");
			JsonObject parent = db.find("categories", "category_name", name);
			long pid = "Classify".equals(name) || parent == null ? 0 : n(parent, "category_id");
			List<JsonObject> cs = new ArrayList<>();
			JsonArray names = new JsonArray();
			for (JsonObject c : db.where("categories", c -> n(c, "parent_id") == pid)) {
				cs.add(obj("name", s(c, "category_name"), "code", s(c, "category_code"), "icon", s(c, "img")));
				names.add(s(c, "category_name"));
			}
			JsonObject reply = ok("data", obj("category", cs), "category", names);
			// the category screen that sends system_version (ClassifyActivity) reads isSuccess as a boolean
			if (!r.s("system_version").isEmpty()) {
				reply.addProperty("isSuccess", true);
			}
			return reply;
		});

		api.on("/m/p/business/getPreferential", r -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : db.where("coupons", c -> s(c, "expired_date").compareTo(today()) >= 0)) {
				JsonObject sh = shop(s(c, "business_id"));
				if (Api.contains(r.s("keyword"), "business_name", "majorbusiness").test(sh)) {
					JsonObject row = shopRow(sh);
					row.addProperty("content", s(c, "title") + "：" + s(c, "describe"));
					row.addProperty("message_id", n(c, "coupon_id"));
					out.add(row);
				}
			}
			out = byDistance(out, r);
			return ok("preferentialList", page(out, r), "count", out.size());
		});

		api.on("/m/p/shops", r -> {
			String cat = industry(r.s("category_id"));
			// this route's order codes: 2 nearest first (the default), 1 farthest first
			List<JsonObject> all = byDistance(db.where("shops", sh -> n(sh, "is_league") == 1 && !"org".equals(s(sh, "kind"))
					&& (r.s("site_id").isEmpty() || s(sh, "site_id").equals(r.s("site_id")))
					&& (cat.isEmpty() || s(sh, "category_id").equals(cat) || s(category(sh), "parent_id").equals(cat))), r);
			if ("1".equals(r.s("order"))) {
				Collections.reverse(all);
			}
			return ok("business", rows(page(all, r)));
		});

		api.on("/m/p/sitemallhotremm", r -> {
			String site = r.s("siteid");
			List<JsonObject> all = db.where("shops", sh -> (site.isEmpty() || s(sh, "site_id").equals(site)) && !"org".equals(s(sh, "kind")));
			all.sort(Comparator.comparingDouble((JsonObject o) -> dbl(o, "score_summary")).reversed());
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject sh : page(all, r)) {
				out.add(visit(sh));
			}
			return ok("mkmap", obj("contents", out), "sum", all.size());
		});

		api.on("/m/p/mallhomepage", r -> {
			JsonObject plot = api.plotFor(r);
			String site = r.s("siteId", s(plot, "siteId"));
			List<JsonObject> shops = byDistance(db.where("shops", sh -> s(sh, "site_id").equals(site) && !"org".equals(s(sh, "kind"))), r);
			List<JsonObject> focus = new ArrayList<>(), cats = new ArrayList<>(), bcats = new ArrayList<>(), acts = new ArrayList<>(),
					infos = new ArrayList<>(), ads = new ArrayList<>();
			for (JsonObject sh : shops) {
				if (n(sh, "is_vip") == 1) {
					focus.add(visit(sh));
				}
			}
			for (JsonObject c : db.where("categories", c -> n(c, "parent_id") == 0)) {
				cats.add(obj("category_name", s(c, "category_name"), "name", s(c, "category_name"), "image", s(c, "img"),
						"url", s(c, "category_code")));
				bcats.add(obj("category_name", s(c, "category_name"), "originCatName", s(c, "category_name"), "img", s(c, "img")));
			}
			for (JsonObject g : db.where("groupbuys", g -> g.has("recommend") && g.get("recommend").getAsBoolean())) {
				acts.add(obj("id", n(g, "product_id"), "reco_origin_id", n(g, "product_id"), "reco_img", s(shop(s(g, "business_id")), "banner"),
						"reco_url", "", "reco_type", CART_GROUPBUY, "site_id", Long.parseLong(site), "status_code", 1));
			}
			for (JsonObject c : db.where("coupons", c -> s(c, "site_id").equals(site))) {
				JsonObject sh = shop(s(c, "business_id"));
				infos.add(obj("subject", s(sh, "business_name"), "body", s(c, "title"), "content", s(c, "describe"), "url", ""));
			}
			for (JsonObject ad : db.where("ads", a -> "mall".equals(s(a, "page")))) {
				ads.add(ad);
			}
			List<JsonObject> colums = List.of(obj("colu_type", 1, "name", "身边好店", "subject", "附近口碑商家"),
					obj("colu_type", 2, "name", "热卖商品", "subject", "邻居都在买"),
					obj("colu_type", 3, "name", "商家资讯", "subject", "优惠早知道"));
			return ok("data", obj("focus_picture", focus, "category", cats, "activities", acts, "colums", colums, "ad", ads,
					"busi_cats", bcats, "shops", wholeScores(rows(shops.subList(0, Math.min(6, shops.size())))), "products",
					api.prosFor(site), "busi_infos", infos));
		});

		// The search engine: t = business | product | forum | flea | car | job | house.
		api.on("/takeout/search", r -> {
			String q = "*".equals(r.s("q")) ? "" : r.s("q");
			String[] loc = r.s("location").split(",");
			if (loc.length == 2) {
				r.p.put("lat", loc[0]);
				r.p.put("lng", loc[1]);
			}
			List<JsonObject> out = new ArrayList<>();
			String t = r.s("t", "business");
			if ("business".equals(t)) {
				for (JsonObject sh : sorted(byDistance(db.where("shops", x -> (r.s("site").isEmpty() || s(x, "site_id").equals(r.s("site")))
						&& Api.contains(q, "business_name", "majorbusiness", "keywords").test(x)
						&& "2".equals(r.s("isshop")) == "org".equals(s(x, "kind")) && inIndustry(x, r.any("crc", "pt"))), r), r.s("sortby"))) {
					JsonObject c = category(sh);
					out.add(obj("id", s(sh, "business_id"), "business_id", n(sh, "business_id"), "name", s(sh, "business_name"),
							"address", s(sh, "address"), "logo", s(sh, "logo"), "hotline", s(sh, "phone_number"), "keywords",
							s(sh, "keywords"), "category", List.of(s(c, "category_name")), "category_id", n(sh, "category_id"),
							"isshop", n(sh, "istakeout"), "description", s(sh, "sub_title"), "profile", s(sh, "profile"),
							"site_id", n(sh, "site_id"), "isvip", n(sh, "is_vip"), "allow_ondoor", n(sh, "allow_ondoor"),
							"allow_reserve", n(sh, "allow_reserve"), "store", dbl(sh, "lat") + "," + dbl(sh, "lng"),
							"score_summary", dbl(sh, "score_summary"), "auth", new JsonArray(), "inStock", true,
							"last_modified", n(sh, "last_modified")));
				}
			} else if ("product".equals(t)) {
				for (JsonObject p : db.where("products", x -> Api.contains(q, "name", "tags", "description").test(x)
						&& (r.s("site").isEmpty() || s(shop(s(x, "business_id")), "site_id").equals(r.s("site"))))) {
					out.add(obj("product_id", n(p, "id"), "business_id", n(p, "business_id"), "name", s(p, "name"), "photo",
							s(p, "photo"), "price", dbl(p, "discount_price"), "markscore", dbl(p, "score_summary")));
				}
				if (r.s("sortby").contains("price")) {
					out.sort(Comparator.comparingDouble(o -> dbl(o, "price")));
				}
			} else if (List.of("flea", "car", "job", "house").contains(t)) {
				for (JsonObject x : db.where("infos", x -> s(x, "t").equals(t) && Api.contains(q, "subject").test(x)
						&& (r.s("rent_state").isEmpty() || s(x, "rent_state").equals(r.s("rent_state"))))) {
					out.add(x);
				}
			} else if ("forum".equals(t)) {
				for (JsonObject x : db.where("topics", Api.contains(q, "title", "content"))) {
					out.add(obj("id", s(x, "id"), "topic_id", n(x, "id"), "title", s(x, "title"), "content", s(x, "content"),
							"forum_name", "邻里论坛", "forum_code", List.of(s(x, "forumCode")), "site_id", n(x, "siteId")));
				}
			}
			long size = r.l("size", 10), p = Math.max(1, r.l("p", 1));
			int from = (int) Math.min(out.size(), (p - 1) * size);
			return ok("total", out.size(), "start", from, "results", out.subList(from, (int) Math.min(out.size(), from + size)));
		});
	}

	/** The app's industry ids (LeagueFragment's category_id, the search engine's pt): 1000 all, 58 food, 74 shopping, 3 services. */
	private static String industry(String id) {
		return "1000".equals(id) ? "" : "58".equals(id) ? "1" : "74".equals(id) ? "2" : id;
	}

	private boolean inIndustry(JsonObject sh, String pt) {
		String cat = industry(pt);
		return cat.isEmpty() || s(sh, "category_id").equals(cat) || s(category(sh), "parent_id").equals(cat);
	}

	private JsonObject visit(JsonObject sh) {
		return obj("subject", s(sh, "business_name"), "content", s(sh, "sub_title"), "image", s(sh, "banner"), "appimage",
				s(sh, "logo"), "image2", s(sh, "logo"), "url", "", "related_id", n(sh, "business_id"), "content_type", "shop",
				"status_code", 1, "list_order", n(sh, "business_id"));
	}

	// ---------------------------------------------------------------- shop / product details, favourites, comments

	private boolean collected(JsonObject u, String type, String id) {
		return u != null && !db.where("collects", c -> s(c, "userid").equals(s(u, "userid")) && s(c, "type").equals(type)
				&& s(c, "bid").equals(id)).isEmpty();
	}

	private JsonObject owner(JsonObject sh) {
		JsonObject u = api.user(s(sh, "owner_uid"));
		return u == null ? null : obj("id", n(u, "userid"), "name", s(u, "name"), "avatar", s(u, "avatar"), "emid",
				u.has("easemob") ? s(u.getAsJsonObject("easemob"), "username") : "");
	}

	private List<JsonObject> comments(String busid, Req r) {
		List<JsonObject> out = new ArrayList<>();
		List<JsonObject> cs = db.where("comments", c -> s(c, "busid").equals(busid));
		cs.sort(Comparator.comparingLong((JsonObject c) -> n(c, "id")).reversed());
		for (JsonObject c : page(cs, r)) {
			out.add(obj("poster_alias", s(api.user(s(c, "userid")), "name"), "comment_body", s(c, "comment_body"), "postat",
					s(c, "postat"), "score", dbl(c, "score")));
		}
		return out;
	}

	private JsonObject gbItem(JsonObject g, Req r) {
		JsonObject sh = shop(s(g, "business_id"));
		JsonObject o = obj("product_id", n(g, "product_id"), "product_name", s(g, "product_name"), "old_price", dbl(g, "old_price"),
				"current_price", dbl(g, "current_price"), "business_id", n(g, "business_id"), "business_name",
				s(sh, "business_name"), "logo", s(sh, "banner"), "expired_time", s(g, "expired_time") + " 23:59:59", "sold_count",
				n(g, "sold_count"), "lng", dbl(sh, "lng"), "lat", dbl(sh, "lat"), "distance", 0);
		if (r != null && !r.s("lng").isEmpty()) {
			o.addProperty("distance", (long) Api.metres(r.d("lng", 0), r.d("lat", 0), dbl(sh, "lng"), dbl(sh, "lat")));
		}
		return o;
	}

	private JsonObject productRow(JsonObject p) {
		return obj("product_id", n(p, "id"), "product_name", s(p, "name"), "logo", s(p, "photo"), "price",
				dbl(p, "discount_price"), "show_cart", 1);
	}

	private void details() {
		api.on("/m/p/business/get", r -> {
			String id = r.s("busid");
			JsonObject sh = shop(id);
			if (sh == null) {
				JsonObject m = db.find("marks", "business_id", id);
				if (m == null) {
					return fail("商家不存在");
				}
				return ok("business", obj("id", n(m, "business_id"), "business_name", s(m, "busname"), "hot_line", s(m, "phone"),
						"address", s(m, "address"), "majorbusiness", s(m, "mainbusiness"), "logo", s(m, "imagepath"),
						"score_summary", 0, "ischecked", n(m, "ischecked")));
			}
			String info = r.s("info");
			if ("outdoor".equals(info)) {
				List<JsonObject> ps = new ArrayList<>();
				for (JsonObject p : page(db.where("products", p -> s(p, "business_id").equals(id)), r)) {
					ps.add(productRow(p));
				}
				return ok("product", ps);
			}
			if ("group".equals(info)) {
				List<JsonObject> gs = new ArrayList<>();
				for (JsonObject g : page(db.where("groupbuys", g -> s(g, "business_id").equals(id)), r)) {
					gs.add(gbItem(g, r));
				}
				return ok("gbList", gs);
			}
			if ("comment".equals(info)) {
				return ok("comments", comments(id, r));
			}
			if ("org".equals(info)) {
				List<JsonObject> ps = new ArrayList<>();
				for (JsonObject p : page(db.where("products", p -> s(p, "business_id").equals(id)), r)) {
					ps.add(obj("product_name", s(p, "name"), "url", "", "org", s(sh, "business_name")));
				}
				return ok("product", ps, "comments", comments(id, r));
			}
			JsonObject u = api.me(r);
			List<JsonObject> ps = new ArrayList<>(), gs = new ArrayList<>(), cl = new ArrayList<>(), notices = new ArrayList<>();
			for (JsonObject p : db.where("products", p -> s(p, "business_id").equals(id))) {
				ps.add(productRow(p));
			}
			for (JsonObject g : db.where("groupbuys", g -> s(g, "business_id").equals(id))) {
				gs.add(gbItem(g, r));
			}
			for (JsonObject c : db.where("coupons", c -> s(c, "business_id").equals(id))) {
				boolean got = !claims(u, s(c, "coupon_id")).isEmpty();
				cl.add(obj("coupon_id", n(c, "coupon_id"), "title", s(c, "title"), "is_receive", got ? "已领取" : "领取"));
				notices.add(obj("noticeid", n(c, "coupon_id"), "notice", s(c, "title") + "，" + s(c, "describe"), "topicid", 0));
			}
			List<JsonObject> cs = comments(id, r);
			return ok("business", obj("id", n(sh, "business_id"), "business_name", s(sh, "business_name"), "website",
					s(sh, "website"), "email", s(sh, "email"), "score", Math.round(dbl(sh, "score_summary")), "profile",
					s(sh, "profile"), "logo", s(sh, "logo"), "majorbusiness", s(sh, "majorbusiness"), "address",
					s(sh, "address"), "allow_ondoor", n(sh, "allow_ondoor"), "allow_reserve", n(sh, "allow_reserve"),
					"business_hour", s(sh, "business_hour"), "istakeout", n(sh, "istakeout"), "business_url",
					api.srv.base + "web/shop/" + id, "noticeCount", notices.size(), "notices", notices, "is_vip",
					n(sh, "is_vip"), "hot_line", s(sh, "phone_number"), "score_summary", dbl(sh, "score_summary"),
					"banner", s(sh, "banner"), "distance", 0, "is_league", n(sh, "is_league"), "league_notice",
					s(sh, "league_notice"), "isShop", "org".equals(s(sh, "kind")) ? 2 : 1, "longitude", dbl(sh, "lng"),
					"latitude", dbl(sh, "lat"), "comment_body", cs.isEmpty() ? "" : s(cs.get(0), "comment_body"),
					"isCollected", collected(u, "business", id), "owner", owner(sh), "comment", cs, "gbList", gs,
					"product", ps, "couponList", cl, "service", s(sh, "service"), "standard", s(sh, "standard"),
					"delivery_free", s(sh, "delivery_free"), "traffic_route", s(sh, "traffic_route"), "delivery_speed",
					s(sh, "delivery_speed"), "ischecked", 1));
		});

		api.on("/m/p/product/getProductDetail", r -> {
			JsonObject p = db.find("products", "id", r.s("id"));
			if (p == null) {
				return fail("商品不存在");
			}
			JsonObject sh = shop(s(p, "business_id"));
			List<JsonObject> rec = new ArrayList<>();
			for (JsonObject o : db.where("products", o -> s(o, "business_id").equals(s(p, "business_id")) && n(o, "id") != n(p, "id"))) {
				rec.add(productRow(o));
			}
			JsonArray detail = new JsonArray();
			detail.add(obj("type", "text", "value", s(p, "description")));
			detail.add(obj("type", "image", "value", s(p, "photo")));
			JsonObject c = category(sh);
			JsonObject product = obj("product_id", n(p, "id"), "product_name", s(p, "name"), "price", dbl(p, "discount_price"),
					"logo", s(p, "photo"), "score", Math.round(dbl(p, "score_summary")), "brand", "", "category",
					s(c, "category_name"), "cart_type", CART_PRODUCT, "url", api.srv.base + "web/product/" + s(p, "id"),
					"isCollected", collected(api.me(r), "product", s(p, "id")), "detail", detail.toString(), "comments",
					comments(s(p, "id"), r), "recommended", rec, "owner", owner(sh));
			JsonArray shopArr = new JsonArray();
			shopArr.add(obj("business_name", s(sh, "business_name"), "phone_number", s(sh, "phone_number"), "address", s(sh, "address")));
			JsonArray take = new JsonArray();
			if (n(sh, "istakeout") == 1) {
				take.add(obj("free_deliver_fee_threshold", 30, "youhui", "满" + s(sh, "delivery_free") + "元免配送费"));
			}
			return ok("product", product, "shop", shopArr, "takeaway", take);
		});

		api.on("/m/p/security/user/addcollect", r -> {
			String type = r.s("type", "business"), id = r.s("bid");
			if ("business".equals(type) ? shop(id) == null : db.find("products", "id", id) == null) {
				return fail("收藏对象不存在");
			}
			if (collected(r.user, type, id)) {
				return fail("已经收藏过了");
			}
			db.insert("collects", obj("userid", s(r.user, "userid"), "type", type, "bid", id, "time", now()));
			return ok();
		});
		api.on("/m/p/security/user/delcollect", r -> db.remove("collects", c -> s(c, "userid").equals(s(r.user, "userid"))
				&& s(c, "type").equals(r.s("type", "business")) && s(c, "bid").equals(r.s("bid"))) ? ok() : fail("未收藏"));
		api.on("/m/p/security/user/getmycollect", r -> {
			String type = r.s("type", "business");
			List<JsonObject> mine = page(db.where("collects", c -> s(c, "userid").equals(s(r.user, "userid"))
					&& s(c, "type").equals(type)), r);
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : mine) {
				if ("product".equals(type)) {
					JsonObject p = db.find("products", "id", s(c, "bid"));
					if (p != null) {
						out.add(obj("product_id", n(p, "id"), "product_name", s(p, "name"), "logo", s(p, "photo"),
								"current_price", dbl(p, "discount_price"), "new_price", dbl(p, "discount_price")));
					}
				} else if (shop(s(c, "bid")) != null) {
					out.add(shopRow(shop(s(c, "bid"))));
				}
			}
			return "product".equals(type) ? ok("products", out) : ok("business", wholeScores(out));
		});

		api.on("/m/p/security/comment/add", r -> {
			String id = r.s("busid");
			if (shop(id) == null && db.find("products", "id", id) == null) {
				return fail("评论对象不存在");
			}
			if (r.s("comment_body").isEmpty()) {
				return fail("评论内容不能为空");
			}
			db.insert("comments", obj("id", db.nextId("comments", "id"), "busid", id, "type", r.s("type"), "userid",
					s(r.user, "userid"), "score", r.d("score", 5), "comment_body", r.s("comment_body"), "postat", now()));
			JsonObject sh = shop(id);
			if (sh != null) {
				double sum = 0;
				List<JsonObject> cs = db.where("comments", c -> s(c, "busid").equals(id));
				for (JsonObject c : cs) {
					sum += dbl(c, "score");
				}
				sh.addProperty("score_summary", Math.round(sum / cs.size() * 10) / 10.0);
			}
			return ok();
		});
	}

	// ---------------------------------------------------------------- coupons

	private JsonObject couponRow(JsonObject c, JsonObject mine) {
		JsonObject sh = shop(s(c, "business_id"));
		return obj("coupon_id", n(c, "coupon_id"), "business_id", n(c, "business_id"), "business_name", s(sh, "business_name"),
				"logo", s(sh, "logo"), "address", s(sh, "address"), "hot_line", s(sh, "phone_number"), "is_league",
				n(sh, "is_league"), "isvip", n(sh, "is_vip"), "is_vip", n(sh, "is_vip"), "title", s(c, "title"), "sub_title",
				s(c, "sub_title"), "describe", s(c, "describe"), "start_date", s(c, "start_date") + " 00:00:00.0", "expired_date",
				s(c, "expired_date") + " 23:59:59.0", "currency", n(c, "currency"), "owner_limit_number", n(c, "owner_limit_number"),
				"url", api.srv.base + "web/coupon/" + s(c, "coupon_id"), "coupon_code", s(mine, "coupon_code"),
				"consume_status", mine == null ? (Object) 0 : consumeStatus(c, mine), "consume_time", s(mine, "consume_time"),
				"receive_count", n(c, "received_quantity"), "receive_message", receiveMessage(c));
	}

	/** A claimed coupon's state as the app shows it: used once the shop has checked it, else expired or unused. */
	private static String consumeStatus(JsonObject c, JsonObject mine) {
		return "1".equals(s(mine, "consume_status")) ? "已使用" : s(c, "expired_date").compareTo(today()) < 0 ? "已过期" : "未使用";
	}

	private static String receiveMessage(JsonObject c) {
		long left = n(c, "total_publish_quantity") - n(c, "received_quantity");
		return s(c, "expired_date").compareTo(today()) < 0 ? "已过期" : left <= 0 ? "已领完" : "剩余" + left + "张";
	}

	/** The user's claims of a coupon (none when signed out). */
	private List<JsonObject> claims(JsonObject u, String couponId) {
		return u == null ? List.of() : db.where("userCoupons", x -> s(x, "userid").equals(s(u, "userid"))
				&& s(x, "coupon_id").equals(couponId));
	}

	/** The signed-in user's claim of the coupon the request names, or null. */
	private JsonObject myCoupon(Req r) {
		return claims(r.user, r.s("coupon_id")).stream().findFirst().orElse(null);
	}

	private void coupons() {
		api.on("/m/p/coupon/getCouponList", r -> {
			String site = r.s("site_id");
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : db.where("coupons", c -> (site.isEmpty() || s(c, "site_id").equals(site))
					&& s(c, "expired_date").compareTo(today()) >= 0)) {
				JsonObject row = couponRow(c, null);
				JsonObject sh = shop(s(c, "business_id"));
				row.addProperty("lng", dbl(sh, "lng"));
				row.addProperty("lat", dbl(sh, "lat"));
				out.add(row);
			}
			return ok("couponList", page(byDistance(out, r), r));
		});
		api.on("/m/p/coupon/getCoupons", r -> {
			JsonObject c = db.find("coupons", "coupon_id", r.s("coupon_id"));
			if (c == null) {
				return fail("优惠券不存在");
			}
			// receive_count: how many more this user may claim (signed out: the per-user limit); 0 blocks the claim button.
			long left = s(c, "expired_date").compareTo(today()) < 0 ? 0 : n(c, "total_publish_quantity") - n(c, "received_quantity");
			long limit = Math.max(1, n(c, "owner_limit_number"));
			limit -= claims(r.user, s(c, "coupon_id")).size();
			JsonObject row = couponRow(c, null);
			row.addProperty("receive_count", Math.max(0, Math.min(left, limit)));
			if (left > 0 && limit <= 0) {
				row.addProperty("receive_message", "您已领取过该优惠券");
			}
			return ok("coupon", row);
		});
		api.on("/m/p/security/coupon/addCoupons", r -> {
			JsonObject c = db.find("coupons", "coupon_id", r.s("coupon_id"));
			if (c == null) {
				return fail("优惠券不存在");
			}
			if (s(c, "expired_date").compareTo(today()) < 0) {
				return fail("优惠券已过期");
			}
			if (n(c, "received_quantity") >= n(c, "total_publish_quantity")) {
				return fail("优惠券已领完");
			}
			String uid = s(r.user, "userid");
			long had = claims(r.user, s(c, "coupon_id")).size();
			if (had >= Math.max(1, n(c, "owner_limit_number"))) {
				return fail("您已领取过该优惠券");
			}
			long linli = n(r.user, "currency");
			if (n(c, "currency") > 0 && linli < n(c, "currency")) {
				return fail("邻里币不足");
			}
			r.user.addProperty("currency", linli - n(c, "currency"));
			c.addProperty("received_quantity", n(c, "received_quantity") + 1);
			long id = db.nextId("userCoupons", "id");
			db.insert("userCoupons", obj("id", id, "coupon_id", n(c, "coupon_id"), "userid", uid, "coupon_code",
					"LL" + s(c, "coupon_id") + String.format("%04d", id), "consume_status", "0", "receive_time", now()));
			return ok("coupon_id", n(c, "coupon_id"));
		});
		Api.Route discounts = r -> {
			String kind = r.path.endsWith("getonline") ? "online" : "country";
			return ok("couponList", page(db.where("discounts", d -> s(d, "kind").equals(kind)), r));
		};
		api.on("/m/p/coupon/getonline", discounts);
		api.on("/m/p/coupon/getdiscount", discounts);
		api.on("/m/p/security/coupon/myCoupons", r -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject x : page(db.where("userCoupons", x -> s(x, "userid").equals(s(r.user, "userid"))), r)) {
				out.add(couponRow(db.find("coupons", "coupon_id", s(x, "coupon_id")), x));
			}
			return out.isEmpty() ? ok("errorMessage", "暂无优惠", "myCoupons", out) : ok("myCoupons", out);
		});
		api.on("/m/p/security/coupon/myCoupon", r -> {
			JsonObject x = myCoupon(r);
			return x == null ? fail("您没有这张优惠券") : ok("coupon", couponRow(db.find("coupons", "coupon_id", s(x, "coupon_id")), x));
		});
		api.on("/m/p/security/coupon/myLinli", r -> {
			// Polled by the coupon page: succeeds only once the shop has checked (used) the user's coupon.
			JsonObject x = myCoupon(r);
			if (x == null || !"1".equals(s(x, "consume_status"))) {
				return fail("优惠券尚未使用");
			}
			JsonObject c = db.find("coupons", "coupon_id", r.s("coupon_id"));
			JsonObject site = db.find("sites", "site_id", s(c, "site_id"));
			return ok("linliCurrency", obj("sitename", s(site, "site_name"), "user_currency", n(r.user, "currency"),
					"currency", n(c, "currency")));
		});
	}

	// ---------------------------------------------------------------- group buys

	private void groupbuys() {
		api.on("/m/p/groupbuy/getGbCategory", r -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : db.list("gbCategories")) {
				out.add(obj("category_id", n(c, "id"), "category_name", s(c, "name")));
			}
			return ok("category", out);
		});
		api.on("/m/p/groupbuy/getGbList", r -> {
			String c = r.s("c"), kw = r.s("keyword");
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject g : db.where("groupbuys", g -> (c.isEmpty() || "all".equals(c) || "0".equals(c)
					|| s(g, "gb_category_id").equals(c)) && Api.contains(kw, "product_name", "description").test(g)
					&& s(g, "expired_time").compareTo(today()) >= 0)) {
				out.add(gbItem(g, r));
			}
			String order = r.s("order");
			if ("2".equals(order) || "salecount".equals(order)) {
				out.sort(Comparator.comparingLong((JsonObject o) -> n(o, "sold_count")).reversed());
			} else if ("3".equals(order)) {
				out.sort(Comparator.comparingDouble(o -> dbl(o, "current_price")));
			} else if ("time".equals(order)) {
				out.sort(Comparator.comparing((JsonObject o) -> s(o, "expired_time")));
			} else if (!r.s("lng").isEmpty()) {
				out.sort(Comparator.comparingLong(o -> n(o, "distance")));
			}
			return ok("gbList", page(out, r));
		});
		api.on("/gb/gpa", r -> Web.page(db, r.path));
		api.on("/m/p/groupbuy/getRecommendGb", r -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject g : db.where("groupbuys", g -> g.has("recommend") && g.get("recommend").getAsBoolean())) {
				out.add(obj("cms_id", n(g, "product_id"), "logo", s(shop(s(g, "business_id")), "banner"), "title", s(g, "product_name")));
			}
			return ok("recommends", out);
		});
		api.on("/m/p/groupbuy/getGbDetail", r -> {
			JsonObject g = db.find("groupbuys", "product_id", r.s("id"));
			if (g == null) {
				return fail("拼团不存在");
			}
			JsonObject sh = shop(s(g, "business_id"));
			String hint = "有效期至" + s(g, "expired_time") + "，请提前预约";
			return ok("product", obj("p_detail", obj("product_id", n(g, "product_id"), "product_name", s(g, "product_name"),
					"logo", s(sh, "banner"), "expired_time", s(g, "expired_time") + " 23:59:59", "soldcount", n(g, "sold_count"),
					"allow_offline_pay", n(g, "allow_offline_pay"), "old_price", dbl(g, "old_price"), "current_price",
					dbl(g, "current_price"), "detail", s(g, "description"), "consumption_hint", hint),
					"p_business", obj("business_id", n(sh, "business_id"), "business_name", s(sh, "business_name"), "logo",
							s(sh, "logo"), "address", s(sh, "address"), "hot_line", s(sh, "phone_number"), "lng", dbl(sh, "lng"),
							"lat", dbl(sh, "lat"), "consumption_hint", hint, "owner", owner(sh))));
		});
	}

	// ---------------------------------------------------------------- cart

	/** A cart line's goods: a product (cart type 10) or a group buy (40), at the unit price charged (price, current_price). */
	private JsonObject goods(JsonObject line) {
		if (n(line, "cart_type") == CART_GROUPBUY) {
			JsonObject g = db.find("groupbuys", "product_id", s(line, "id"));
			return g == null ? null : obj("id", n(g, "product_id"), "name", s(g, "product_name"), "logo",
					s(shop(s(g, "business_id")), "banner"), "price", dbl(g, "current_price"), "current_price", dbl(g, "current_price"),
					"allow_offline_pay", n(g, "allow_offline_pay"), "business_id", n(g, "business_id"));
		}
		JsonObject p = db.find("products", "id", s(line, "id"));
		return p == null ? null : obj("id", n(p, "id"), "name", s(p, "name"), "logo", s(p, "photo"), "price",
				dbl(p, "discount_price"), "current_price", dbl(p, "discount_price"), "allow_offline_pay",
				n(p, "allow_offline_pay"), "business_id", n(p, "business_id"));
	}

	/** The user's cart lines grouped by shop and cart type (ShoppingCart). */
	private List<JsonObject> cartGroups(JsonObject u, Predicate<JsonObject> f) {
		Map<String, JsonObject> groups = new LinkedHashMap<>();
		for (JsonObject line : db.where("carts", l -> s(l, "userid").equals(s(u, "userid")))) {
			JsonObject g = goods(line);
			if (g == null) {
				continue;
			}
			String key = s(g, "business_id") + "/" + s(line, "cart_type");
			JsonObject grp = groups.computeIfAbsent(key, k -> {
				JsonObject sh = shop(s(g, "business_id"));
				return obj("bid", n(sh, "business_id"), "bname", s(sh, "business_name"), "cart_type", n(line, "cart_type"),
						"delivery_fee", n(sh, "istakeout") == 1 && n(line, "cart_type") == CART_PRODUCT ? 5.0 : 0.0, "products", new JsonArray());
			});
			g.addProperty("cart_id", n(line, "cart_id"));
			g.addProperty("quantity", n(line, "quantity"));
			grp.getAsJsonArray("products").add(g);
		}
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject grp : groups.values()) {
			if (f.test(grp)) {
				out.add(grp);
			}
		}
		return out;
	}

	private JsonObject cartLine(Req r) {
		return db.where("carts", l -> s(l, "userid").equals(s(r.user, "userid")) && s(l, "cart_id").equals(r.s("id")))
				.stream().findFirst().orElse(null);
	}

	private void cart() {
		api.on("/m/p/security/shopcart/listAllShopCart", r -> ok("shop_cart", cartGroups(r.user, g -> true)));
		api.on("/m/p/security/shopcart/addShopCart", r -> {
			JsonObject u = r.user;
			long type = r.l("cart_type", CART_PRODUCT);
			JsonObject line = obj("id", r.s("id"), "cart_type", type);
			JsonObject g = goods(line);
			if (g == null) {
				return fail("商品不存在");
			}
			long q = Math.max(1, r.l("quantity", 1));
			JsonObject have = db.where("carts", l -> s(l, "userid").equals(s(u, "userid")) && s(l, "id").equals(r.s("id"))
					&& n(l, "cart_type") == type).stream().findFirst().orElse(null);
			if (have != null) {
				have.addProperty("quantity", n(have, "quantity") + q);
			} else {
				line.addProperty("cart_id", db.nextId("carts", "cart_id"));
				line.addProperty("userid", s(u, "userid"));
				line.addProperty("quantity", q);
				db.insert("carts", line);
			}
			return ok("count", db.where("carts", l -> s(l, "userid").equals(s(u, "userid"))).size());
		});
		api.on("/m/p/security/shopcart/updateShopCart", r -> {
			JsonObject line = cartLine(r);
			if (line == null) {
				return fail("购物车中没有该商品");
			}
			long q = r.l("quantity", 0);
			if (q <= 0) {
				return fail("数量必须大于0");
			}
			line.addProperty("quantity", q);
			return ok();
		});
		api.on("/m/p/security/shopcart/deleteShopCart", r -> db.remove("carts", l -> s(l, "userid").equals(s(r.user, "userid"))
				&& s(l, "cart_id").equals(r.s("id"))) ? ok() : fail("购物车中没有该商品"));
		api.on("/m/p/security/shopcart/cleanShopCart", r -> {
			db.remove("carts", l -> s(l, "userid").equals(s(r.user, "userid")));
			return ok();
		});
		api.on("/m/p/security/shopcart/settlement", r -> {
			List<JsonObject> g = cartGroups(r.user, x -> s(x, "bid").equals(r.s("bid")) && s(x, "cart_type").equals(r.s("cart_type", "10")));
			if (g.isEmpty()) {
				return fail("购物车中没有该商家的商品");
			}
			// the confirm page shows a line's price as the line's total
			JsonArray goods = g.get(0).getAsJsonArray("products");
			for (int i = 0; i < goods.size(); i++) {
				JsonObject it = goods.get(i).getAsJsonObject();
				it.addProperty("price", Math.round(dbl(it, "current_price") * n(it, "quantity") * 100) / 100.0);
			}
			// No address yet: an empty one (address_id 0), which the confirm page refuses to submit.
			JsonObject addr = defaultAddress(r.user);
			return ok("order", obj("detail", addr == null ? new JsonObject() : addr, "buy", g.get(0)));
		});
	}

	// ---------------------------------------------------------------- orders, pay, addresses

	private JsonObject defaultAddress(JsonObject u) {
		List<JsonObject> as = db.where("addresses", a -> s(a, "userid").equals(s(u, "userid")));
		return as.stream().filter(a -> n(a, "is_default") == 1).findFirst().orElse(as.isEmpty() ? null : as.get(0));
	}

	/** An order as the app reads it, with the pay state it shows. */
	private JsonObject orderView(JsonObject o) {
		JsonObject c = o.deepCopy();
		String st = s(o, "status");
		boolean unpaidOnline = "epay".equals(s(o, "pay_type")) && "等待付款".equals(st);
		c.addProperty("pay_type", unpaidOnline ? "*" : s(o, "pay_type"));
		c.addProperty("can_cancel", "等待付款".equals(st) || "等待发货".equals(st) ? 1 : 0);
		c.addProperty("order_follow", s(o, "order_follow"));
		return c;
	}

	private JsonObject myOrder(Req r) {
		return db.where("orders", o -> s(o, "userid").equals(s(r.user, "userid")) && s(o, "order_id").equals(r.any("id", "order_id", "orderId")))
				.stream().findFirst().orElse(null);
	}

	private void orders() {
		api.on("/m/p/security/shopcart/buildOrder", r -> {
			List<JsonObject> gs = cartGroups(r.user, x -> s(x, "bid").equals(r.s("bid")) && s(x, "cart_type").equals(r.s("cart_type", "10")));
			if (gs.isEmpty()) {
				return fail("购物车中没有该商家的商品");
			}
			JsonObject addr = r.s("address_id").isEmpty() ? defaultAddress(r.user)
					: db.where("addresses", a -> s(a, "userid").equals(s(r.user, "userid")) && s(a, "address_id").equals(r.s("address_id")))
							.stream().findFirst().orElse(null);
			if (addr == null) {
				return fail("请选择收货地址");
			}
			JsonObject g = gs.get(0);
			String pay = r.s("pay_type", "epay");
			JsonArray goods = g.getAsJsonArray("products");
			double total = dbl(g, "delivery_fee");
			long amount = 0;
			boolean offline = true;
			for (int i = 0; i < goods.size(); i++) {
				JsonObject it = goods.get(i).getAsJsonObject();
				total += dbl(it, "current_price") * n(it, "quantity");
				amount += n(it, "quantity");
				offline &= n(it, "allow_offline_pay") == 1;
				if (n(g, "cart_type") == CART_GROUPBUY) {
					it.addProperty("code", api.code(10));
				}
			}
			if ("ondoor".equals(pay) && !offline) {
				return fail("该订单中有商品不支持货到付款");
			}
			// the cart lines go first, so whoever sees the new order sees them gone
			for (int i = 0; i < goods.size(); i++) {
				long cartId = n(goods.get(i).getAsJsonObject(), "cart_id");
				db.remove("carts", l -> n(l, "cart_id") == cartId);
			}
			JsonObject sh = shop(s(g, "bid"));
			long id = db.nextId("orders", "order_id");
			String time = now();
			db.insert("orders", obj("order_id", id, "userid", s(r.user, "userid"), "sn", time.replaceAll("\\D", "") + id,
					"time", time, "business_id", n(g, "bid"), "business_name", s(g, "bname"), "logo", s(sh, "logo"),
					"order_type", n(g, "cart_type"), "goods", goods, "total_amount", amount,
					"total_price", Math.round(total * 100) / 100.0, "express_fee", dbl(g, "delivery_fee"), "pay_type", pay,
					"receiver", s(addr, "receiver"), "mobile", s(addr, "mobile"), "address", s(addr, "address"),
					"need_invoice", r.s("invoice_title").isEmpty() ? 0 : 1, "invoice_title", r.s("invoice_title"),
					"invoice_body", r.s("invoice_body"), "client_memo", r.s("memoforshop"), "allow_offline_pay", offline ? 1 : 0,
					"status", "ondoor".equals(pay) ? "等待发货" : "等待付款", "order_follow", time + " 订单已提交"));
			return ok("order", id);
		});
		api.on("/m/p/security/shopcart/getMyOrder", r -> {
			List<JsonObject> os = db.where("orders", o -> s(o, "userid").equals(s(r.user, "userid")));
			os.sort(Comparator.comparingLong((JsonObject o) -> n(o, "order_id")).reversed());
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject o : page(os, r)) {
				out.add(orderView(o));
			}
			return ok("orders", out);
		});
		api.on("/m/p/security/shopcart/getOrderDetail", r -> {
			JsonObject o = myOrder(r);
			return o == null ? fail("订单不存在") : ok("userOrder", orderView(o));
		});
		api.on("/m/p/security/shopcart/cancelOrder", r -> {
			JsonObject o = myOrder(r);
			if (o == null) {
				return fail("订单不存在");
			}
			if (n(orderView(o), "can_cancel") != 1) {
				return fail("订单" + s(o, "status") + "，不能取消");
			}
			o.addProperty("status", "订单取消");
			o.addProperty("order_follow", s(o, "order_follow") + "<br>" + now() + " 订单已取消");
			return ok();
		});
		api.on("/m/p/security/pay/getpay", r -> myOrder(r) == null ? fail("订单不存在") : ok("alipay", new JsonObject()));
		api.on("/mob/WeiXin/weixinEpay", r -> {
			if (r.user == null) {
				return fail("请先登录");
			}
			JsonObject o = myOrder(r);
			if (o == null || !"等待付款".equals(s(o, "status"))) {
				return fail("订单不存在或无需支付");
			}
			String nonce = java.util.UUID.randomUUID().toString().replace("-", "");
			// These are the fields the WeChat Pay app SDK takes to open a payment, but here appid
			// and partnerid are fixed text and prepayid is built locally from the order id and the
			// nonce rather than issued by WeChat Pay. The sign is the hex String.hashCode of sn
			// plus the nonce, not the MD5 or HMAC-SHA256 signature over the sorted fields with the
			// merchant key that WeChat Pay uses.
			return ok("appid", "plotserver", "partnerid", "plotserver", "prepayid", "prepay" + s(o, "order_id") + "-" + nonce.substring(0, 8),
					"noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay",
					"sign", Integer.toHexString((s(o, "sn") + nonce).hashCode()));
		});
		api.on("/m/p/security/submitOfflinePay", r -> {
			JsonObject o = myOrder(r);
			if (o == null) {
				return fail("订单不存在");
			}
			if (!"等待付款".equals(s(o, "status"))) {
				return fail("订单" + s(o, "status") + "，不能线下支付");
			}
			if (n(o, "allow_offline_pay") != 1) {
				return fail("该订单不支持线下支付");
			}
			o.addProperty("pay_type", r.s("pm", "ondoor"));
			o.addProperty("order_class", r.s("ot"));
			o.addProperty("status", "等待线下付款");
			o.addProperty("order_follow", s(o, "order_follow") + "<br>" + now() + " 已选择线下支付");
			return ok();
		});

		api.on("/m/p/security/shopcart/getAddressBooks", r -> ok("address_books",
				db.where("addresses", a -> s(a, "userid").equals(s(r.user, "userid")))));
		api.on("/m/p/security/shopcart/saveAddress", r -> {
			if (r.s("receiver").isEmpty() || r.s("address").isEmpty() || r.s("mobile").isEmpty()) {
				return fail("请填写收货人、电话和地址");
			}
			String uid = s(r.user, "userid");
			JsonObject a = db.where("addresses", x -> s(x, "userid").equals(uid) && s(x, "address_id").equals(r.s("address_id")))
					.stream().findFirst().orElse(null);
			if (a == null) {
				a = db.insert("addresses", obj("address_id", db.nextId("addresses", "address_id"), "userid", uid));
			}
			boolean def = "1".equals(r.s("is_default")) || "true".equals(r.s("is_default"))
					|| db.where("addresses", x -> s(x, "userid").equals(uid)).size() == 1;
			if (def) {
				db.where("addresses", x -> s(x, "userid").equals(uid)).forEach(x -> x.addProperty("is_default", 0));
			}
			a.addProperty("receiver", r.s("receiver"));
			a.addProperty("mobile", r.s("mobile"));
			a.addProperty("address", r.s("address"));
			a.addProperty("is_default", def ? 1 : 0);
			return ok("address_id", n(a, "address_id"));
		});
		api.on("/m/p/security/shopcart/deleteAddress", r -> db.remove("addresses", a -> s(a, "userid").equals(s(r.user, "userid"))
				&& s(a, "address_id").equals(r.s("id"))) ? ok() : fail("地址不存在"));
	}

	// ---------------------------------------------------------------- merchants

	private void merchants() {
		api.on("/m/p/business/myCategory", r -> {
			long pid = r.l("parent_id", 0);
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : db.where("categories", c -> n(c, "parent_id") == pid)) {
				boolean kids = !db.where("categories", k -> n(k, "parent_id") == n(c, "category_id")).isEmpty();
				out.add(obj("category_id", n(c, "category_id"), "category_name", s(c, "category_name"), "category_code",
						s(c, "category_code"), "category_hasChildren", kids));
			}
			return ok("categoryList", out);
		});
		api.on("/m/p/business/mySite", r -> {
			List<JsonObject> sites = db.where("sites", Api.contains(r.s("search"), "site_name", "description"));
			List<JsonObject> withPos = new ArrayList<>();
			for (JsonObject x : sites) {
				String[] ll = s(x, "longlat").split(",");
				JsonObject c = obj("site_id", n(x, "site_id"), "site_name", s(x, "site_name"), "zoning_code", s(x, "zoning_code"));
				if (ll.length == 2) {
					c.addProperty("lng", Double.parseDouble(ll[0]));
					c.addProperty("lat", Double.parseDouble(ll[1]));
				}
				withPos.add(c);
			}
			return ok("siteList", page(byDistance(withPos, r), r));
		});
		api.on("/m/p/security/business/addStore", r -> {
			if (r.s("shop_name").isEmpty() || r.s("phone").isEmpty() || r.s("address").isEmpty()) {
				return fail("请填写店铺名称、电话和地址");
			}
			if (db.find("sites", "site_id", r.s("site_id")) == null) {
				return fail("请选择所属站点");
			}
			if (db.find("categories", "category_id", r.s("category_id")) == null) {
				return fail("请选择分类");
			}
			if (r.d("lng", 0) == 0 || r.d("lat", 0) == 0) {
				return fail("请标注地图");
			}
			long id = db.nextId("stores", "id");
			db.insert("stores", obj("id", id, "userid", s(r.user, "userid"), "shop_name", r.s("shop_name"), "phone", r.s("phone"),
					"zoneCode", r.s("zoneCode"), "site_id", r.s("site_id"), "categoryCode", r.s("categoryCode"), "category_id",
					r.s("category_id"), "address", r.s("address"), "lng", r.s("lng"), "lat", r.s("lat"), "state", "审核中",
					"time", now()));
			return ok("store_id", id);
		});
		// Marking a business (map mark, QR code, quick entry): kept unchecked until reviewed.
		Api.Route mark = r -> {
			JsonObject u = api.me(r);
			if (u == null) {
				return fail("请先登录");
			}
			String name = r.any("busname", "business_name");
			if (name.isEmpty() || r.s("address").isEmpty()) {
				return fail("请填写商家名称和地址");
			}
			String shortUrl = r.s("shorturl");
			if (!shortUrl.isEmpty() && db.find("marks", "shorturl", shortUrl) != null) {
				return fail("该二维码已绑定商家");
			}
			long id = Math.max(db.nextId("marks", "business_id"), 90001);
			db.insert("marks", obj("business_id", id, "userid", s(u, "userid"), "busname", name, "phone", r.s("phone"), "address",
					r.s("address"), "mainbusiness", r.s("mainbusiness"), "imagepath", r.s("imagepath"), "lng", r.s("lng"),
					"lat", r.s("lat"), "site_id", r.s("site_id"), "shorturl", shortUrl, "info", r.s("info", "agent"),
					"ischecked", 0, "time", now()));
			return ok("business_id", id);
		};
		api.on("/m/p/security/business/addbus", mark);
		api.on("/m/p/business/addbus", mark);
		api.on("/m/p/setmerchanttagging", mark);
		api.on("/m/p/security/agent/shopCreat", mark);
		api.on("/m/p/security/user/getmybiaozhu", r -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject m : page(db.where("marks", m -> s(m, "userid").equals(s(r.user, "userid"))), r)) {
				out.add(obj("business_id", n(m, "business_id"), "business_name", s(m, "busname"), "phone_number", s(m, "phone"),
						"sub_title", s(m, "mainbusiness"), "logo", s(m, "imagepath"), "last_comment", "", "ischecked", n(m, "ischecked")));
			}
			// an empty first page is "no marks yet" (still a success), an empty later page the end of the list
			return out.isEmpty() && r.l("page", 1) <= 1 ? ok("errorMessage", "暂无标注") : ok("business", out);
		});
	}
}
