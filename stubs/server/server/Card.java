package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/** School card (cards, orders, balances, recharges, bills, calls) and delivery addresses of the server stand-in. */
public class Card {
	public static final JsonObject DATA = Server.seed("card.json");

	static String uid(Server.Request r) {
		return r.user().get("userid").getAsString();
	}

	/** The rows of a list whose key equals value. */
	static JsonArray rows(String list, String key, String value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : DATA.getAsJsonArray(list)) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				out.add(e);
			}
		}
		return out;
	}

	static JsonObject need(JsonArray rows, String key, String value, String error) {
		JsonObject row = Account.find(rows, key, value);
		if (row == null) {
			throw new Server.Fail(error);
		}
		return row;
	}

	/** The user's child of that sid, with its class name. */
	static JsonObject child(Server.Request r) {
		return need(Account.children(r.user()), "sid", r.param("sid"), "没有该孩子的信息");
	}

	static JsonObject card(String sid) {
		return Account.find(DATA.getAsJsonArray("cards"), "sid", sid);
	}

	/** The code last sent to phone for type, used up by a match. */
	static void useCode(String phone, String type, String code) {
		if (!code.equals(Account.CODES.get(phone + " " + type))) {
			throw new Server.Fail("验证码错误");
		}
		Account.CODES.remove(phone + " " + type);
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	static void register() {
		Server.on("getCardBindChildInfo", r -> {
			JsonObject c = child(r);
			JsonObject info = DATA.getAsJsonObject("school").deepCopy();
			for (String k : new String[] { "sid", "sname", "depname" }) {
				info.add(k, c.get(k));
			}
			info.add("cardnum", card(c.get("sid").getAsString()).get("cardnum"));
			info.add("phone", card(c.get("sid").getAsString()).get("phone"));
			return info;
		});
		Server.on("bindCheckCard", r -> {
			String num = r.param("cardnum");
			if (!num.matches("\\d{10,}")) {
				throw new Server.Fail("校园卡号不正确");
			}
			if (Account.find(DATA.getAsJsonArray("cards"), "cardnum", num) != null) {
				throw new Server.Fail("该卡已被绑定");
			}
			return null;
		});
		Server.on("cardBind", r -> {
			JsonObject card = card(child(r).get("sid").getAsString());
			if (Account.find(DATA.getAsJsonArray("cards"), "cardnum", r.param("cardnum")) != null) {
				throw new Server.Fail("该卡已被绑定");
			}
			String phone = r.user().get("phone").getAsString();
			useCode(phone, "bind", r.param("code"));
			card.addProperty("cardnum", r.param("cardnum"));
			card.addProperty("phone", phone);
			card.addProperty("cardstate", 1);
			return null;
		});
		Server.on("cardMiss", r -> {
			JsonObject card = card(child(r).get("sid").getAsString());
			if (card.get("cardnum").getAsString().isEmpty()) {
				throw new Server.Fail("该孩子未绑定校园卡");
			}
			useCode(card.get("phone").getAsString(), "loss", r.param("code"));
			card.addProperty("cardstate", 2);
			return null;
		});
		Server.on("cardReactive", r -> {
			JsonObject c = child(r);
			JsonObject a = need(rows("addresses", "userid", uid(r)), "addrid", r.param("addrid"), "地址不存在");
			JsonArray orders = DATA.getAsJsonArray("orders");
			JsonObject o = new JsonObject();
			o.addProperty("orderid", "C" + now("yyyyMMdd") + (orders.size() + 1));
			o.addProperty("userid", uid(r));
			o.addProperty("type", card(c.get("sid").getAsString()).get("cardnum").getAsString().isEmpty() ? "开卡" : "补卡");
			o.addProperty("sname", c.get("sname").getAsString());
			o.addProperty("address", a.get("name").getAsString() + " " + a.get("phone").getAsString() + " "
					+ a.get("address").getAsString());
			o.addProperty("date", now("yyyy-MM-dd HH:mm"));
			o.addProperty("statedesp", "待发卡");
			orders.add(o);
			return o;
		});
		Server.on("cardOrderList", r -> Server.page(rows("orders", "userid", uid(r)), r.intParam("page", 1), 20));
		Server.on("getChildrenBalanceInfo", r -> {
			JsonArray mine = Account.children(r.user());
			JsonArray out = new JsonArray();
			for (JsonElement e : DATA.getAsJsonArray("cards")) {
				JsonObject c = Account.find(mine, "sid", e.getAsJsonObject().get("sid").getAsString());
				if (c != null) {
					JsonObject b = e.getAsJsonObject().deepCopy();
					b.add("sname", c.get("sname"));
					out.add(b);
				}
			}
			return out;
		});
		Server.on("getPhonePayParams", r -> {
			JsonObject c = child(r);
			double money;
			try {
				money = Double.parseDouble(r.param("money"));
			} catch (NumberFormatException e) {
				money = 0;
			}
			if (money <= 0 || money > 50) {
				throw new Server.Fail("充值金额须在0到50元之间");
			}
			if (!r.param("payMode").matches("[01]")) {
				throw new Server.Fail("不支持的支付方式");
			}
			JsonArray bills = DATA.getAsJsonArray("bills");
			JsonObject b = new JsonObject();
			String id = "P" + now("yyyyMMddHHmmss") + bills.size();
			b.addProperty("payorderid", id);
			b.add("sid", c.get("sid"));
			b.addProperty("totalprice", money);
			b.addProperty("pstate", 0);
			b.addProperty("paytime", "");
			b.add("phone", r.user().get("phone"));
			b.add("relation", r.user().get("sname"));
			bills.asList().add(0, b);
			return r.param("payMode").equals("1") ? id : String.format(
					"partner=\"school\"&out_trade_no=\"%s\"&subject=\"校园卡充值\"&total_fee=\"%.2f\"", id, money);
		});
		Server.on("getPhoneBillList", r -> Server.page(rows("bills", "sid", child(r).get("sid").getAsString()),
				r.intParam("page", 1), r.intParam("size", 15)));
		Server.on("getPhoneCallList", r -> {
			JsonObject c = child(r);
			JsonArray talk = Server.page(rows("calls", "sid", c.get("sid").getAsString()), r.intParam("page", 1),
					r.intParam("size", 15));
			JsonArray out = new JsonArray();
			if (talk.size() > 0) {
				JsonObject one = new JsonObject();
				one.add("sid", c.get("sid"));
				one.add("sname", c.get("sname"));
				one.add("talk", talk);
				out.add(one);
			}
			return out;
		});
		Server.on("getAddressList", r -> rows("addresses", "userid", uid(r)));
		Server.on("addressAdd", r -> {
			String uid = uid(r);
			for (String k : new String[] { "name", "phone", "pid", "cid", "did", "address" }) {
				if (r.param(k).isEmpty()) {
					throw new Server.Fail("地址信息不完整");
				}
			}
			JsonObject p = need(DATA.getAsJsonArray("provinces"), "pid", r.param("pid"), "省份不存在");
			JsonObject c = need(p.getAsJsonArray("cities"), "cid", r.param("cid"), "城市不存在");
			JsonObject d = need(c.getAsJsonArray("districts"), "did", r.param("did"), "区域不存在");
			JsonArray all = DATA.getAsJsonArray("addresses");
			JsonObject a = new JsonObject();
			a.addProperty("addrid", String.valueOf(all.size() + 1));
			a.addProperty("userid", uid);
			a.addProperty("name", r.param("name"));
			a.addProperty("phone", r.param("phone"));
			a.addProperty("address", p.get("pname").getAsString() + c.get("cname").getAsString()
					+ d.get("dname").getAsString() + r.param("address"));
			boolean isdefault = r.param("isdefault").equals("1") || rows("addresses", "userid", uid).size() == 0;
			if (isdefault) {
				for (JsonElement e : rows("addresses", "userid", uid)) {
					e.getAsJsonObject().addProperty("isdefault", false);
				}
			}
			a.addProperty("isdefault", isdefault);
			all.add(a);
			return a;
		});
		Server.on("addressSetDefault", r -> {
			JsonArray mine = rows("addresses", "userid", uid(r));
			need(mine, "addrid", r.param("addrid"), "地址不存在");
			for (JsonElement e : mine) {
				e.getAsJsonObject().addProperty("isdefault", e.getAsJsonObject().get("addrid").getAsString().equals(r.param("addrid")));
			}
			return null;
		});
		Server.on("getProvinceList", r -> DATA.getAsJsonArray("provinces"));
		Server.on("getCityList", r -> need(DATA.getAsJsonArray("provinces"), "pid", r.param("pid"), "省份不存在").get("cities"));
		Server.on("getDistrictList", r -> {
			for (JsonElement p : DATA.getAsJsonArray("provinces")) {
				JsonObject c = Account.find(p.getAsJsonObject().getAsJsonArray("cities"), "cid", r.param("cid"));
				if (c != null) {
					return c.get("districts");
				}
			}
			throw new Server.Fail("城市不存在");
		});
	}
}
