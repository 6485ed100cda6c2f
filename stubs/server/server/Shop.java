package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The interest shop of the server stand-in: shop types, shops near a position, goods, search, comments,
 * orders (made, cancelled, paid through the billing stand-in's notification, commented), and the files
 * shared with a user's classes. Seeded from shop.json.
 */
public class Shop {
	static final JsonObject DATA = Server.seed("shop.json");
	static final String[] STATES = { "待付款", "已付款", "已取消", "已评价" };

	static JsonObject find(String list, String key, String value) {
		return Account.find(DATA.getAsJsonArray(list), key, value);
	}

	static JsonArray where(String list, String key, String value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : DATA.getAsJsonArray(list)) {
			if (value.isEmpty() || e.getAsJsonObject().get(key).getAsString().equals(value)) {
				out.add(e.getAsJsonObject().deepCopy());
			}
		}
		return out;
	}

	static JsonArray sorted(JsonArray rows, String key, boolean desc) {
		List<JsonElement> list = new ArrayList<>(rows.asList());
		Comparator<JsonElement> c = Comparator.comparingDouble(e -> e.getAsJsonObject().get(key).getAsDouble());
		list.sort(desc ? c.reversed() : c);
		JsonArray out = new JsonArray();
		list.forEach(out::add);
		return out;
	}

	/** Metres between two positions (haversine). */
	static double distance(double lon1, double lat1, double lon2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(a));
	}

	/** The user's order, as the app sees it. */
	static JsonObject order(Server.Request r) {
		JsonObject o = find("orders", "orderid", r.param("orderid").isEmpty() ? r.param("orderId") : r.param("orderid"));
		if (o == null || !o.get("userid").getAsString().equals(r.user().get("userid").getAsString())) {
			throw new Server.Fail("订单不存在");
		}
		return o;
	}

	static void register() {
		for (JsonElement e : DATA.getAsJsonArray("shares")) {
			String name = e.getAsJsonObject().get("fname").getAsString();
			Server.FILES.put(name, ("共享文件: " + name).getBytes(StandardCharsets.UTF_8));
		}
		Server.on("getInterestShopTypeList", r -> DATA.get("types"));
		Server.on("getInterestShopList", r -> {
			double lon = Double.parseDouble(r.param("lon")), lat = Double.parseDouble(r.param("lat"));
			JsonArray shops = where("shops", "tid", r.param("typeId"));
			for (JsonElement e : shops) {
				JsonObject s = e.getAsJsonObject();
				s.addProperty("distance", Math.round(distance(lon, lat, s.get("lon").getAsDouble(), s.get("lat").getAsDouble())));
			}
			if (r.param("orderType").equals("2")) {
				shops = sorted(shops, "distance", r.param("isdesc").equals("1"));
			}
			return Server.page(shops, r.intParam("page", 1), r.intParam("size", 20));
		});
		Server.on("getInterestAds", r -> DATA.get("ads"));
		Server.on("getInterestGoodList", r -> {
			if (find("shops", "shopid", r.param("shopId")) == null) {
				throw new Server.Fail("商家不存在");
			}
			return where("goods", "shopid", r.param("shopId"));
		});
		Server.on("getInterestGoodSearch", r -> {
			JsonArray goods = new JsonArray();
			for (JsonElement e : DATA.getAsJsonArray("goods")) {
				if (e.getAsJsonObject().get("title").getAsString().contains(r.param("keywords").trim())) {
					goods.add(e);
				}
			}
			String type = r.param("ordertype");
			if (type.equals("1") || type.equals("2")) {
				goods = sorted(goods, type.equals("1") ? "curprice" : "sales", r.param("isdesc").equals("1"));
			}
			return Server.page(goods, r.intParam("page", 1), r.intParam("size", 20));
		});
		Server.on("getInterestGoodDetail", r -> {
			JsonObject g = find("goods", "pid", r.param("goodId"));
			if (g == null) {
				throw new Server.Fail("商品不存在");
			}
			JsonObject d = g.deepCopy();
			d.add("addr", find("shops", "shopid", g.get("shopid").getAsString()).get("addr"));
			return d;
		});
		Server.on("getInterestGoodCommentList", r -> Server.page(where("comments", "pid", r.param("goodId")),
				r.intParam("page", 1), r.intParam("size", 20)));
		Server.on("submitInterestOrder", r -> {
			JsonObject u = r.user();
			JsonObject g = find("goods", "pid", r.param("pid"));
			int count = r.intParam("count", 0);
			if (g == null || count < 1) {
				throw new Server.Fail("商品或数量有误");
			}
			JsonObject addr = Account.find(Card.DATA.getAsJsonArray("addresses"), "addrid", r.param("addrid"));
			if (addr == null || !addr.get("userid").equals(u.get("userid"))) {
				throw new Server.Fail("请选择地址");
			}
			JsonObject item = new JsonObject();
			for (String k : new String[] { "pid", "logo", "title", "curprice" }) {
				item.add(k, g.get(k));
			}
			item.addProperty("num", count);
			JsonArray items = new JsonArray();
			items.add(item);
			JsonObject o = new JsonObject();
			o.addProperty("orderid", String.valueOf(DATA.getAsJsonArray("orders").size() + 1));
			o.add("userid", u.get("userid"));
			o.addProperty("state", 0);
			o.add("shopname", find("shops", "shopid", g.get("shopid").getAsString()).get("title"));
			o.addProperty("totalprice", String.format("%.2f", g.get("curprice").getAsDouble() * count));
			o.add("goods", items);
			o.addProperty("addrid", r.param("addrid"));
			DATA.getAsJsonArray("orders").add(o);
			return o.get("orderid");
		});
		Server.on("getUserOrderList", r -> {
			JsonArray mine = new JsonArray();
			for (JsonElement e : where("orders", "userid", r.user().get("userid").getAsString())) {
				JsonObject o = e.getAsJsonObject();
				o.addProperty("statedesp", STATES[o.get("state").getAsInt()]);
				mine.add(o);
			}
			return Server.page(sorted(mine, "orderid", true), r.intParam("page", 1), 20);
		});
		Server.on("userOrderCancel", r -> {
			JsonObject o = order(r);
			if (o.get("state").getAsInt() != 0) {
				throw new Server.Fail("只能取消待付款的订单");
			}
			o.addProperty("state", 2);
			return null;
		});
		Server.on("getInterestOrderPayParams", r -> {
			JsonObject o = order(r);
			if (o.get("state").getAsInt() != 0) {
				throw new Server.Fail("该订单不能付款");
			}
			// the payment service tells this server of a payment at notify_url, with this one-off token
			String token = UUID.randomUUID().toString();
			Server.SESSIONS.put(token, "");
			o.addProperty("paytoken", token);
			if (r.param("payMode").equals("1")) {
				return "tn" + o.get("orderid").getAsString();
			}
			return "out_trade_no=" + o.get("orderid").getAsString() + "&subject=" + enc(o.get("shopname").getAsString())
					+ "&total_fee=" + o.get("totalprice").getAsString() + "&token=" + token + "&notify_url="
					+ enc("http://localhost:" + Server.PORT + "/payNotify");
		});
		Server.on("payNotify", r -> {
			JsonObject o = find("orders", "orderid", r.param("out_trade_no"));
			if (o == null || !o.has("paytoken") || !o.get("paytoken").getAsString().equals(r.token)) {
				throw new Server.Fail("订单不存在");
			}
			if (r.param("trade_status").equals("TRADE_SUCCESS") && o.get("state").getAsInt() == 0) {
				o.addProperty("state", 1);
			}
			return null;
		});
		Server.on("submitInterestGoodCommentAdd", r -> {
			JsonObject o = order(r);
			int score = r.intParam("score", 0);
			if (o.get("state").getAsInt() != 1 || score < 1 || score > 5 || r.param("content").trim().isEmpty()) {
				throw new Server.Fail("该订单不能评价");
			}
			for (JsonElement g : o.getAsJsonArray("goods")) {
				JsonObject c = new JsonObject();
				c.add("pid", g.getAsJsonObject().get("pid"));
				c.add("sname", r.user().get("sname"));
				c.addProperty("score", String.valueOf(score));
				c.addProperty("content", r.param("content"));
				c.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
				DATA.getAsJsonArray("comments").asList().add(0, c);
			}
			o.addProperty("state", 3);
			return null;
		});
		Server.on("shareList", r -> {
			JsonObject u = r.user();
			// the classes the user's files come from, each with the name they were sent to
			Map<String, String> to = new HashMap<>();
			if (u.get("rid").getAsInt() == 1) {
				for (JsonElement c : Account.children(u)) {
					to.merge(c.getAsJsonObject().get("depid").getAsString(), c.getAsJsonObject().get("sname").getAsString(),
							(x, y) -> x + "、" + y);
				}
			} else if (u.has("classes")) {
				for (JsonElement depid : u.getAsJsonArray("classes")) {
					to.put(depid.getAsString(), u.get("sname").getAsString());
				}
			}
			JsonArray out = new JsonArray();
			for (JsonElement e : DATA.getAsJsonArray("shares")) {
				JsonObject s = e.getAsJsonObject();
				String depid = s.get("depid").getAsString();
				if (to.containsKey(depid)) {
					JsonObject f = new JsonObject();
					f.add("depname", Account.classById(depid).get("depname"));
					f.addProperty("sname", to.get(depid));
					f.add("date", s.get("date"));
					f.add("fname", s.get("fname"));
					f.addProperty("furl", Server.url(s.get("fname").getAsString()));
					out.add(f);
				}
			}
			return out;
		});
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
