// The routing table of the replacement backend: one entry per path the app's jobs call, each
// computing its reply from the state (Db) and the request. Replies follow the app's convention
// {isSuccess:"1"|"0", errorMessage, …} with the keys its Gson classes / hand parsing read.
package plotserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import plotserver.PlotServer.Req;

final class Api {

	interface Route {
		Object handle(Req r) throws Exception;
	}

	static final int PAGE_SIZE = 10;
	static final SecureRandom RND = new SecureRandom();

	final PlotServer srv;
	final Db db;
	final Map<String, Route> routes = new HashMap<>();
	ApiMall mall;

	Api(PlotServer srv) {
		this.srv = srv;
		this.db = srv.db;
		startRoutes();
		accountRoutes();
		new ApiContent(this).register();
		mall = new ApiMall(this);
		mall.register();
	}

	void on(String path, Route r) {
		routes.put(path, r);
	}

	Object handle(Req r) throws Exception {
		Route route = routes.get(r.path);
		if (route == null && r.path.startsWith("/img/")) {
			return Media.serve(db, r.path);
		}
		if (route == null && (r.path.startsWith("/web/") || r.path.equals("/web") || r.path.startsWith("/llt/"))) {
			return Web.page(db, r.path);
		}
		if (route == null) {
			return null;
		}
		// Every path under .../security/ needs the session the CAS login set.
		if (r.path.contains("/security/") && r.user == null) {
			return fail("请先登录");
		}
		return route.handle(r);
	}

	// ---------------------------------------------------------------- reply helpers

	static JsonObject ok(Object... kv) {
		JsonObject o = obj(kv);
		o.addProperty("isSuccess", "1");
		if (!o.has("errorMessage")) {
			o.addProperty("errorMessage", "");
		}
		return o;
	}

	static JsonObject fail(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("isSuccess", "0");
		o.addProperty("errorMessage", msg);
		return o;
	}

	/** A JSON object from key/value pairs (String, Number, Boolean, JsonElement, List of objects). */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.add((String) kv[i], el(kv[i + 1]));
		}
		return o;
	}

	@SuppressWarnings("unchecked")
	static JsonElement el(Object v) {
		if (v == null) {
			return JsonNull.INSTANCE;
		}
		if (v instanceof JsonElement) {
			return (JsonElement) v;
		}
		if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		}
		if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		}
		if (v instanceof List) {
			JsonArray a = new JsonArray();
			for (Object x : (List<Object>) v) {
				a.add(el(x));
			}
			return a;
		}
		return new JsonPrimitive(String.valueOf(v));
	}

	/** Page (1-based; 0 counts as the first) of the rows, PAGE_SIZE or the request's size. */
	static List<JsonObject> page(List<JsonObject> rows, Req r) {
		long size = r.l("pageSize", r.l("rows", r.l("size", r.l("limit", PAGE_SIZE))));
		long p = Math.max(1, r.l("page", r.l("p", 1)));
		int from = (int) Math.min(rows.size(), (p - 1) * size);
		int to = (int) Math.min(rows.size(), from + size);
		return new ArrayList<>(rows.subList(from, to));
	}

	static String s(JsonObject o, String k) {
		return Db.str(o, k);
	}

	static long n(JsonObject o, String k) {
		try {
			return Long.parseLong(Db.str(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double dbl(JsonObject o, String k) {
		try {
			return Double.parseDouble(Db.str(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Predicate<JsonObject> contains(String q, String... keys) {
		return o -> {
			if (q == null || q.isEmpty()) {
				return true;
			}
			for (String k : keys) {
				if (s(o, k).contains(q)) {
					return true;
				}
			}
			return false;
		};
	}

	/** Distance in metres between two points (plain haversine). */
	static double metres(double lng1, double lat1, double lng2, double lat2) {
		double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	/** Copies with "distance" from the request's lng/lat (or long/lat) set, nearest first. */
	static List<JsonObject> byDistance(List<JsonObject> rows, Req r) {
		double lng = r.d("lng", r.d("long", Double.NaN)), lat = r.d("lat", Double.NaN);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : rows) {
			JsonObject c = o.deepCopy();
			if (!Double.isNaN(lng) && !Double.isNaN(lat) && c.has("lng")) {
				int d = (int) metres(lng, lat, dbl(c, "lng"), dbl(c, "lat"));
				c.addProperty("distance", d);
			}
			out.add(c);
		}
		if (!Double.isNaN(lng) && !Double.isNaN(lat)) {
			out.sort(Comparator.comparingLong(o -> n(o, "distance")));
		}
		return out;
	}

	String code(int digits) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < digits; i++) {
			b.append(RND.nextInt(10));
		}
		return b.toString();
	}

	/** Records and logs an SMS the server "sends". */
	String sendSms(String phone, String why) {
		String c = code(6);
		db.sms.put(phone, c);
		PlotServer.log("SMS to " + phone + " (" + why + "): 验证码 " + c);
		return c;
	}

	void sendMail(String to, String subject, String body) {
		db.mails.add(obj("to", to, "subject", subject, "body", body));
		PlotServer.log("MAIL to " + to + ": " + subject + " / " + body);
	}

	JsonObject user(String uid) {
		return db.find("users", "userid", uid);
	}

	/** The signed-in user, or the one the request names by userid/userId. */
	JsonObject me(Req r) {
		return r.user != null ? r.user : user(r.any("userid", "userId", "uid"));
	}

	// ---------------------------------------------------------------- group 1: the start

	void startRoutes() {
		on("/m/p/getSiteModules", r -> {
			String site = r.s("siteId");
			List<JsonObject> mods = db.where("siteModules", o -> s(o, "site_id").equals(site));
			if (mods.isEmpty()) {
				mods = db.where("siteModules", o -> n(o, "site_id") == 0);
			}
			mods.sort(Comparator.comparingLong(o -> n(o, "list_order")));
			return ok("data", obj("site_modules", mods));
		});

		// Ads: boot=yes gives the splash (BOX_1-…), otherwise those placed on the page named.
		on("/ad", r -> {
			String site = r.s("siteId");
			boolean boot = "yes".equals(r.s("boot"));
			String pageKey = r.s("page", "phone");
			JsonArray a = new JsonArray();
			for (JsonObject ad : db.list("ads")) {
				boolean siteOk = n(ad, "siteId") == 0 || s(ad, "siteId").equals(site);
				boolean isBoot = s(ad, "code").startsWith("BOX_1");
				if (siteOk && (boot ? isBoot : !isBoot && s(ad, "page").equals(pageKey))) {
					JsonObject c = ad.deepCopy();
					c.addProperty("showMonitoringCode", srv.base + "ad/pv?code=" + s(ad, "code"));
					a.add(c);
				}
			}
			return a;
		});
		on("/ad/pv", r -> {
			JsonObject ad = db.find("ads", "code", r.s("code"));
			if (ad == null) {
				return fail("无此广告");
			}
			ad.addProperty("views", n(ad, "views") + 1);
			return ok("views", n(ad, "views"));
		});

		on("/m/p/plot/stationinfo", r -> {
			JsonObject plot = plotFor(r);
			JsonObject site = db.find("sites", "site_id", s(plot, "siteId"));
			return ok("data", obj("siteid", n(site, "site_id"), "sitename", s(site, "site_name"),
					"plotname", s(plot, "plot_name"), "plotId", s(plot, "plotid"), "phone", s(site, "phone"),
					"siteurl", s(site, "site_domain"),
					"neighbourTabItems", db.list("neighbourTabs"), "mallTabItems", db.list("mallTabs")));
		});

		on("/m/p/linLiHomePage_5_3", r -> {
			JsonObject plot = plotFor(r);
			String siteId = s(plot, "siteId");
			JsonObject site = db.find("sites", "site_id", siteId);
			List<JsonObject> topics = db.where("topics", o -> s(o, "siteId").equals(siteId));
			topics.sort(Comparator.comparingLong((JsonObject o) -> n(o, "id")).reversed());
			List<JsonObject> p = page(topics, withSize(r, 8));
			List<List<JsonObject>> parts = new ArrayList<>();
			for (int i = 0; i < 4; i++) {
				parts.add(new ArrayList<>());
			}
			for (int i = 0; i < p.size(); i++) {
				parts.get(Math.min(3, i / 2)).add(topicEntity(p.get(i)));
			}
			boolean first = r.l("page", 1) <= 1;
			List<JsonObject> shops = first ? byDistance(db.where("shops", o -> s(o, "site_id").equals(siteId)), r) : List.of();
			List<JsonObject> coupons = first ? db.where("coupons", o -> s(o, "site_id").equals(siteId)) : List.of();
			List<JsonObject> pros = first ? prosFor(siteId) : List.of();
			JsonArray pageData = new JsonArray();
			pageData.add(obj("tlist1st", parts.get(0)));
			pageData.add(obj("businesses", ApiMall.wholeScores(mall.rows(shops.subList(0, Math.min(4, shops.size()))))));
			pageData.add(obj("tlist2th", parts.get(1)));
			pageData.add(obj("couponlist", couponList(coupons)));
			pageData.add(obj("tlist3th", parts.get(2)));
			pageData.add(obj("pros", pros));
			pageData.add(obj("tlist4th", parts.get(3)));
			return ok("data", obj("siteid", n(site, "site_id"), "sitename", s(site, "site_name"),
					"plotId", s(plot, "plotid"), "plotname", s(plot, "plot_name"), "phone", s(site, "phone"),
					"siteurl", s(site, "site_domain"), "all_activity_url", srv.base + "web/activity/",
					"appbuttons", first ? db.list("appbuttons") : List.of(), "pageData", pageData));
		});

		// CAS: the login answers with the ticket URL; the ticket URL opens the session.
		on("/cas/login", r -> {
			JsonObject u;
			if (!r.s("openId").isEmpty()) {
				u = db.find("users", "openId", r.s("openId"));
				if (u == null) {
					u = newUser(r.s("nickname", "邻里用户"), "", "", "", r.s("openId"));
				}
			} else {
				String name = r.s("username");
				u = db.where("users", o -> !name.isEmpty() && (s(o, "username").equals(name)
						|| s(o, "phoneNum").equals(name) || s(o, "email").equals(name))).stream().findFirst().orElse(null);
				if (u == null || !s(u, "password").equals(r.s("password"))) {
					return obj("state", "0", "errorMessage", "用户名或密码错误");
				}
			}
			String ticket = "ST-" + UUID.randomUUID();
			db.tickets.put(ticket, s(u, "userid"));
			String service = r.s("service", srv.base + "cas_security_check");
			return obj("state", "1", "redirectUrl", service + (service.contains("?") ? "&" : "?") + "ticket=" + ticket);
		});
		on("/cas_security_check", r -> {
			String uid = db.tickets.remove(r.s("ticket"));
			if (uid == null) {
				return fail("登录票据无效");
			}
			String sid = UUID.randomUUID().toString().replace("-", "");
			db.sessions.put(sid, uid);
			r.setCookie = "JSESSIONID=" + sid + "; Path=/";
			return ok("user", userContent(user(uid)));
		});
		on("/m/p/user/logout", r -> {
			if (r.sid != null) {
				db.sessions.remove(r.sid);
			}
			r.setCookie = "JSESSIONID=; Path=/; Max-Age=0";
			return ok();
		});

		on("/m/p/huanxin/registHuanxin", r -> {
			JsonObject u = me(r);
			if (u == null) {
				return fail("用户不存在");
			}
			if (!u.has("easemob")) {
				u.add("easemob", obj("username", "ll" + s(u, "userid"), "password", UUID.randomUUID().toString().substring(0, 8)));
			}
			return ok("easemob", u.get("easemob"));
		});
		on("/mob/user/getUserHuanXinInfo", r -> {
			JsonObject u = user(r.any("userId", "userid"));
			if (u == null || !u.has("easemob")) {
				return fail("该用户未开通聊天");
			}
			return ok("userInfo", obj("userid", s(u, "userid"), "name", s(u, "name"), "avatar", s(u, "avatar"),
					"huanxin", s(u.getAsJsonObject("easemob"), "username")));
		});
	}

	static Req withSize(Req r, int size) {
		if (r.s("pageSize").isEmpty()) {
			r.p.put("pageSize", String.valueOf(size));
		}
		return r;
	}

	/** The plot the request names (plotid/plotId), else the nearest to lng/lat, else the first. */
	JsonObject plotFor(Req r) {
		JsonObject p = db.find("plots", "plotid", r.any("plotid", "plotId"));
		if (p == null && !r.s("lng").isEmpty()) {
			List<JsonObject> near = byDistance(db.list("plots"), r);
			p = near.isEmpty() ? null : db.find("plots", "plotid", s(near.get(0), "plotid"));
		}
		return p != null ? p : db.list("plots").get(0);
	}

	/** A topic as the list views read it (TopicsListEntity). */
	JsonObject topicEntity(JsonObject t) {
		JsonObject c = t.deepCopy();
		c.addProperty("topicId", n(t, "id"));
		JsonObject poster = user(s(t, "userid"));
		c.addProperty("posterName", s(poster, "name"));
		c.addProperty("portrait", s(poster, "avatar"));
		c.addProperty("man", s(poster, "name"));
		JsonObject site = db.find("sites", "site_id", s(t, "siteId"));
		c.addProperty("siteName", s(site, "site_name"));
		JsonObject plot = db.find("plots", "plotid", s(t, "plotid"));
		c.addProperty("plotname", s(plot, "plot_name"));
		c.addProperty("imageSize", t.has("imgs") ? t.getAsJsonArray("imgs").size() : 0);
		c.addProperty("comment_count", db.where("replies", o -> s(o, "topicid").equals(s(t, "id"))).size());
		c.addProperty("desc", s(t, "content"));
		return c;
	}

	List<JsonObject> couponList(List<JsonObject> coupons) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : coupons) {
			JsonObject shop = db.find("shops", "business_id", s(c, "business_id"));
			out.add(obj("coupon_id", n(c, "coupon_id"), "business_id", n(c, "business_id"), "business_name",
					s(shop, "business_name"), "logo", s(shop, "logo"), "title", s(c, "title"),
					"startTime", s(c, "start_date"), "endTime", s(c, "expired_date"),
					"isexpired", s(c, "expired_date").compareTo(today()) < 0 ? 1 : 0));
		}
		return out;
	}

	/** Products of the site's shops as the home lists read them (ProsListEntity / MallProduct). */
	List<JsonObject> prosFor(String siteId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : db.list("products")) {
			JsonObject shop = db.find("shops", "business_id", s(p, "business_id"));
			if (shop != null && s(shop, "site_id").equals(siteId)) {
				out.add(obj("proid", n(p, "id"), "proname", s(p, "name"), "proimg", s(p, "photo"), "desc",
						s(p, "description"), "shopid", n(shop, "business_id"), "shopname", s(shop, "business_name"),
						"istakeout", n(shop, "istakeout"), "score", Math.round(dbl(p, "score_summary")), "mark_price",
						dbl(p, "marked_price"), "unitprice", dbl(p, "discount_price"), "discount_price",
						dbl(p, "discount_price"), "sales_type", s(p, "sales_type"), "tag_text", s(p, "tags"),
						"cuxiao", n(p, "cuxiao"), "cart_type", 10));
			}
		}
		return out;
	}

	static String today() {
		return java.time.LocalDate.now().toString();
	}

	static String now() {
		return java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ');
	}

	/** The user's plots (seed records). */
	List<JsonObject> plotsOf(JsonObject u) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement id : u.getAsJsonArray("plots")) {
			JsonObject p = db.find("plots", "plotid", id.getAsString());
			if (p != null) {
				out.add(p);
			}
		}
		return out;
	}

	/** One of the user's plots as UserPlots reads it. */
	static JsonObject userPlot(JsonObject u, JsonObject p) {
		boolean def = s(u, "default_plotId").equals(s(p, "plotid"));
		return obj("plotID", n(p, "plotid"), "plotName", s(p, "plot_name"), "lat", dbl(p, "lat"), "lng", dbl(p, "lng"),
				"tag", s(p, "tag"), "isDefault", def, "default", def, "siteId", n(p, "siteId"));
	}

	List<JsonObject> plotList(JsonObject u) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : plotsOf(u)) {
			l.add(userPlot(u, p));
		}
		return l;
	}

	/** The user as the login reply carries it (UserContent). */
	JsonObject userContent(JsonObject u) {
		JsonObject dp = db.find("plots", "plotid", s(u, "default_plotId"));
		return obj("userid", s(u, "userid"), "name", s(u, "name"), "avatar", s(u, "avatar"), "phoneNum",
				s(u, "phoneNum"), "tag", s(u, "tag"), "default_plotId", s(u, "default_plotId"), "default_plotName",
				s(dp, "plot_name"), "plotList", plotList(u), "easemob", u.get("easemob"));
	}

	JsonObject newUser(String name, String password, String email, String phone, String openId) {
		JsonObject u = obj("userid", String.valueOf(db.nextId("users", "userid")), "username", name, "password",
				password, "name", name, "email", email, "phoneNum", phone, "avatar", "", "tag", "[]",
				"default_plotId", "", "plots", new JsonArray());
		if (!openId.isEmpty()) {
			u.addProperty("openId", openId);
		}
		return db.insert("users", u);
	}

	// ---------------------------------------------------------------- group 2: account

	void accountRoutes() {
		on("/m/p/user/regist", r -> {
			String name = r.s("username"), email = r.s("email"), pwd = r.s("pwd");
			if (name.isEmpty() || email.isEmpty() || pwd.isEmpty()) {
				return fail("请填写完整的注册信息");
			}
			if (!db.where("users", o -> s(o, "username").equals(name) || s(o, "email").equals(email)
					|| s(o, "phoneNum").equals(email)).isEmpty()) {
				return fail("该用户名或邮箱已被注册");
			}
			boolean phone = email.matches("1\\d{10}");
			JsonObject u = newUser(name, pwd, phone ? "" : email, phone ? email : "", "");
			JsonObject plot = db.find("plots", "plotid", r.s("plotid"));
			if (plot != null) {
				u.getAsJsonArray("plots").add(s(plot, "plotid"));
				u.addProperty("default_plotId", s(plot, "plotid"));
			}
			return ok("userid", s(u, "userid"));
		});

		// Forgot password: SMS path (code → rkey → new password) and e-mail path.
		on("/m/p/getResetPwdMobileCode", r -> {
			String mobile = r.s("mobile");
			if (db.find("users", "phoneNum", mobile) == null) {
				return fail("该手机号未绑定任何账号");
			}
			sendSms(mobile, "找回密码");
			return ok();
		});
		on("/m/p/validateMobileCode", r -> {
			String mobile = r.s("mobile");
			String c = db.sms.get(mobile);
			if (c == null || !c.equals(r.s("mobileCode"))) {
				return fail("验证码错误");
			}
			db.sms.remove(mobile);
			String rkey = UUID.randomUUID().toString().replace("-", "");
			db.find("users", "phoneNum", mobile).addProperty("rkey", rkey);
			return ok("rkey", rkey);
		});
		on("/m/p/resetUserPwd", r -> {
			String uname = r.s("uname");
			JsonObject u = db.where("users", o -> s(o, "phoneNum").equals(uname) || s(o, "email").equals(uname)
					|| s(o, "username").equals(uname)).stream().findFirst().orElse(null);
			if (u == null || r.s("rkey").isEmpty() || !r.s("rkey").equals(s(u, "rkey"))) {
				return fail("验证已失效，请重新获取验证码");
			}
			if (r.s("pwd").length() < 6) {
				return fail("密码不能少于6位");
			}
			u.addProperty("password", r.s("pwd"));
			u.remove("rkey");
			return ok();
		});
		on("/m/p/resetPwdByEmail", r -> {
			String email = r.s("email");
			JsonObject u = db.find("users", "email", email);
			if (u == null) {
				return fail("该邮箱未注册");
			}
			String rkey = UUID.randomUUID().toString().replace("-", "");
			u.addProperty("rkey", rkey);
			sendMail(email, "重置密码", "请打开链接重置密码：" + srv.base + "m/p/resetUserPwd?uname=" + email + "&rkey=" + rkey + "&pwd=");
			return ok();
		});
		// Geetest stand-in: hands out a challenge and accepts it back once.
		on("/m/p/check/StartCaptchaServlet", r -> {
			String ch = UUID.randomUUID().toString().replace("-", "");
			db.insert("captchas", obj("challenge", ch));
			return obj("success", 1, "gt", "plotserver", "challenge", ch);
		});
		on("/m/p/check/VerifyLoginServlet", r -> {
			String ch = r.s("geetest_challenge");
			// This stub checks only that the challenge was handed out and not yet used, and then
			// removes it. It never reads geetest_validate or geetest_seccode. Geetest's
			// server-side validation instead checks the validate value against the challenge.
			boolean good = !ch.isEmpty() && db.remove("captchas", o -> s(o, "challenge").equals(ch));
			return good ? obj("status", "success", "isSuccess", "1") : obj("status", "fail", "isSuccess", "0");
		});

		on("/m/p/security/user/setaccount", r -> {
			if (r.s("name").isEmpty()) {
				return fail("昵称不能为空");
			}
			r.user.addProperty("name", r.s("name"));
			return ok("name", r.s("name"));
		});
		on("/m/p/security/user/changepwd", r -> {
			if (!s(r.user, "password").equals(r.s("oldpwd"))) {
				return fail("原密码错误");
			}
			if (r.s("newpwd").length() < 6) {
				return fail("新密码不能少于6位");
			}
			r.user.addProperty("password", r.s("newpwd"));
			return ok();
		});
		// Without validateCode: send a code; with it: bind the number.
		on("/m/p/security/user/updatephonenum", r -> {
			String phone = r.s("phonenumber");
			if (!phone.matches("1\\d{10}")) {
				return fail("手机号码格式不正确");
			}
			if (r.s("validateCode").isEmpty()) {
				JsonObject other = db.find("users", "phoneNum", phone);
				if (other != null && other != r.user) {
					return fail("该手机号已被其他账号绑定");
				}
				sendSms(phone, "绑定手机");
				return ok();
			}
			if (!r.s("validateCode").equals(db.sms.get(phone))) {
				return fail("验证码错误");
			}
			db.sms.remove(phone);
			r.user.addProperty("phoneNum", phone);
			return ok("phoneNum", phone);
		});
		on("/m/p/security/feedback/addFeedback", r -> {
			if (r.s("content").isEmpty()) {
				return fail("反馈内容不能为空");
			}
			db.insert("feedback", obj("id", db.nextId("feedback", "id"), "userid", s(r.user, "userid"), "content",
					r.s("content"), "call", r.s("call"), "type", r.s("type"), "time", now()));
			return ok();
		});
		// The update check's version file (UpdateManager): the latest release the state names.
		on("/img/ufiles/m/version.xml", r -> {
			JsonObject v = db.list("appVersion").get(0);
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n\t<version>" + s(v, "version") + "</version>\n\t<name>"
					+ s(v, "name") + "</name>\n\t<url>" + s(v, "url") + "</url>\n</update>\n";
			return new PlotServer.Raw(200, "text/xml;charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
		});

		// Uploads (multipart): stored in memory, served back under /img/ufiles/.
		Route upload = r -> {
			PlotServer.Upload f = r.files.get("Filedata");
			if (f == null && !r.files.isEmpty()) {
				f = r.files.values().iterator().next();
			}
			if (f == null || f.data.length == 0) {
				return obj("success", false, "error", "没有上传文件", "message", "没有上传文件", "isSuccess", "0");
			}
			String file = Media.store(db, f);
			String server = srv.base.substring(0, srv.base.length() - 1);
			if (r.path.endsWith("avatar/upload") && r.user != null) {
				r.user.addProperty("avatar", server + file);
			}
			return obj("success", true, "isSuccess", "1", "error", "", "message", "", "server", server, "file", file,
					"thumbnail", file, "url", server + file, "web_url", server + file);
		};
		on("/img/upload/mobile", upload);
		on("/img/upload/file", upload);
		on("/img/avatar/upload", upload);
	}
}
