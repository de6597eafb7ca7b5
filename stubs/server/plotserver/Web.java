// Plain HTML pages of the replacement backend for the web links its replies carry (shop, product,
// coupon, discount, notice, site, the activity list) and the web app's topic pages, each computed from the state.
package plotserver;

import static plotserver.Api.s;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Web {

	private Web() {
	}

	static PlotServer.Raw page(Db db, String path) {
		String[] seg = path.split("/");
		String kind = seg.length > 2 ? seg[2] : "", id = seg.length > 3 ? seg[3] : "";
		List<String> lines = new ArrayList<>();
		String title = null;
		if ("activity".equals(kind)) {
			title = "邻里活动";
			for (JsonObject t : db.where("topics", t -> Api.n(t, "type") == 1)) {
				lines.add(s(t, "title") + "（" + s(t, "time") + "）");
			}
		} else if ("shop".equals(kind) && db.find("shops", "business_id", id) != null) {
			JsonObject sh = db.find("shops", "business_id", id);
			title = s(sh, "business_name");
			lines.add(s(sh, "profile"));
			lines.add("地址：" + s(sh, "address") + "　电话：" + s(sh, "phone_number"));
			for (JsonObject p : db.where("products", p -> s(p, "business_id").equals(id))) {
				lines.add(s(p, "name") + "　￥" + s(p, "discount_price"));
			}
		} else if ("product".equals(kind) && db.find("products", "id", id) != null) {
			JsonObject p = db.find("products", "id", id);
			title = s(p, "name");
			lines.add("￥" + s(p, "discount_price") + "/" + s(p, "unit") + "（原价￥" + s(p, "marked_price") + "）");
			lines.add(s(p, "description"));
		} else if ("coupon".equals(kind) && db.find("coupons", "coupon_id", id) != null) {
			JsonObject c = db.find("coupons", "coupon_id", id);
			title = s(c, "title");
			lines.add(s(c, "describe"));
			lines.add("有效期：" + s(c, "start_date") + " 至 " + s(c, "expired_date"));
			lines.add("已领取" + s(c, "received_quantity") + "张，共" + s(c, "total_publish_quantity") + "张");
		} else if ("discount".equals(kind) && db.find("discounts", "discount_id", id) != null) {
			JsonObject d = db.find("discounts", "discount_id", id);
			title = s(d, "discount_title");
			lines.add(s(d, "sub_title"));
		} else if ("nearby".equals(kind) && db.find("categories", "category_code", id) != null) {
			// quick search of the plot page: the shops of a category
			title = "周边" + s(db.find("categories", "category_code", id), "category_name");
			for (JsonObject sh : db.where("shops", x -> s(x, "category_code").startsWith(id))) {
				lines.add(s(sh, "business_name") + "　" + s(sh, "address") + "　电话：" + s(sh, "phone_number"));
			}
		} else if ("site".equals(kind) && path.endsWith("/ucenter/currency_shop") && db.find("sites", "site_id", id) != null) {
			// the site's coin shop: its coupons that cost 邻里币
			title = "邻里币商城";
			for (JsonObject c : db.where("coupons", c -> s(c, "site_id").equals(id) && Api.n(c, "currency") > 0)) {
				lines.add(s(c, "title") + "（" + s(db.find("shops", "business_id", s(c, "business_id")), "business_name") + "）　"
						+ s(c, "currency") + "邻里币　剩余" + (Api.n(c, "total_publish_quantity") - Api.n(c, "received_quantity")) + "张");
			}
			if (lines.isEmpty()) {
				lines.add("暂无可用邻里币兑换的优惠券");
			}
		} else if ("notice".equals(kind) && db.find("bulletins", "message_id", id) != null) {
			JsonObject n = db.find("bulletins", "message_id", id);
			title = s(n, "title");
			lines.add(s(n, "message_source") + "　" + s(n, "create_time"));
			lines.add(s(n, "message"));
		} else if ("site".equals(kind) && db.find("sites", "site_id", id) != null) {
			JsonObject x = db.find("sites", "site_id", id);
			title = s(x, "site_title");
			lines.add(s(x, "description") + "　电话：" + s(x, "phone"));
			for (JsonObject t : db.where("topics", t -> s(t, "siteId").equals(id))) {
				lines.add(s(t, "title"));
			}
		} else if (db.find("agreements", "path", path) != null) {
			// an agreement the app shows, e.g. the group-buy agreement at /gb/gpa
			JsonObject a = db.find("agreements", "path", path);
			title = s(a, "title");
			for (com.google.gson.JsonElement c : a.getAsJsonArray("clauses")) {
				lines.add(c.getAsString());
			}
		}
		if (title == null && (kind.isEmpty() || "index".equals(kind))) {
			return app(db);
		}
		if (title == null) {
			return new PlotServer.Raw(404, "text/html;charset=UTF-8", "<html><body>页面不存在</body></html>".getBytes(StandardCharsets.UTF_8));
		}
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(title))
				.append("</title></head><body><h3>").append(esc(title)).append("</h3>");
		for (String l : lines) {
			b.append("<p>").append(esc(l)).append("</p>");
		}
		return new PlotServer.Raw(200, "text/html;charset=UTF-8", b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The web app at WEB_PREFIX: its routes follow "#" (entry, topics/activity|gallery|help|secondhand, topics/{id}),
	 * which never reach the server, so one page holds a section per route, computed from the state, and shows the one
	 * the address names.
	 */
	private static PlotServer.Raw app(Db db) {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>邻里</title></head><body>");
		List<JsonObject> all = db.where("topics", t -> true);
		section(b, "entry", "邻里", all);
		section(b, "topics/activity", "小区活动", db.where("topics", t -> Api.n(t, "type") == 1));
		section(b, "topics/gallery", "美图秀场", db.where("topics", t -> t.has("imgs") && t.getAsJsonArray("imgs").size() > 0));
		section(b, "topics/help", "互帮互助", new ArrayList<>());
		section(b, "topics/secondhand", "二手交易", new ArrayList<>());
		for (JsonObject t : all) {
			b.append("<div data-route=\"topics/").append(s(t, "id")).append("\"><h3>").append(esc(s(t, "title"))).append("</h3><p>")
					.append(esc(s(t, "content"))).append("</p>");
			for (JsonObject r : db.where("replies", x -> s(x, "topicid").equals(s(t, "id")))) {
				b.append("<p>").append(esc(s(r, "replycontent"))).append("（").append(esc(s(r, "time"))).append("）</p>");
			}
			b.append("</div>");
		}
		b.append("<div id=\"none\"><p>页面不存在</p></div><script>function show(){var h=location.hash.replace(/^#\\/?/,'');")
				.append("var ds=document.querySelectorAll('div[data-route]'),hit=false;for(var i=0;i<ds.length;i++){")
				.append("var on=ds[i].getAttribute('data-route')==h;ds[i].style.display=on?'':'none';hit=hit||on;}")
				.append("document.getElementById('none').style.display=hit?'none':'';}window.onhashchange=show;show();</script>");
		return new PlotServer.Raw(200, "text/html;charset=UTF-8", b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void section(StringBuilder b, String route, String title, List<JsonObject> topics) {
		b.append("<div data-route=\"").append(route).append("\"><h3>").append(title).append("</h3>");
		for (JsonObject t : topics) {
			b.append("<p><a href=\"#/topics/").append(s(t, "id")).append("\">").append(esc(s(t, "title"))).append("</a>（")
					.append(esc(s(t, "time"))).append("）</p>");
			if ("topics/gallery".equals(route)) {
				for (com.google.gson.JsonElement img : t.getAsJsonArray("imgs")) {
					b.append("<img src=\"").append(esc(img.getAsString())).append("\" width=\"100%\">");
				}
			}
		}
		if (topics.isEmpty()) {
			b.append("<p>暂无内容</p>");
		}
		b.append("</div>");
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
