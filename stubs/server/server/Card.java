package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** School card (cards, orders, balances, recharges, bills, calls) and delivery addresses of the server stand-in. */
public class Card {
	static final JsonObject DATA = Server.seed("card.json");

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

	static void register() {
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
			a.addProperty("isdefault", rows("addresses", "userid", uid).size() == 0);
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
