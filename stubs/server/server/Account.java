package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** Accounts of the server stand-in: users, roles, children, classes; login, captcha, passwords, settings. */
public class Account {
	public static final JsonObject DATA = Server.seed("account.json");
	/** phone -> last code sent, by type "phone type" */
	public static final Map<String, String> CODES = new HashMap<>();
	private static final Random RANDOM = new Random();

	public static JsonObject userById(String id) {
		return find(DATA.getAsJsonArray("users"), "userid", id);
	}

	public static JsonObject find(JsonArray rows, String key, String value) {
		for (JsonElement e : rows) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	public static JsonObject classById(String depid) {
		return find(DATA.getAsJsonArray("classes"), "depid", depid);
	}

	/** The children of a parent, each with its class name. */
	public static JsonArray children(JsonObject user) {
		JsonArray out = new JsonArray();
		for (JsonElement e : DATA.getAsJsonArray("students")) {
			JsonObject s = e.getAsJsonObject();
			if (s.get("parent").getAsString().equals(user.get("userid").getAsString())) {
				JsonObject c = s.deepCopy();
				c.addProperty("depname", classById(s.get("depid").getAsString()).get("depname").getAsString());
				out.add(c);
			}
		}
		return out;
	}

	/** The user as the app sees it, in the current role. */
	static JsonObject view(JsonObject u) {
		JsonObject v = new JsonObject();
		for (String k : new String[] { "userid", "phone", "sname", "rid" }) {
			v.add(k, u.get(k));
		}
		JsonObject names = DATA.getAsJsonObject("roles");
		v.addProperty("rname", names.get(u.get("rid").getAsString()).getAsString());
		JsonArray roles = new JsonArray();
		for (JsonElement rid : u.getAsJsonArray("roles")) {
			JsonObject role = new JsonObject();
			role.add("rid", rid);
			role.add("rname", names.get(rid.getAsString()));
			roles.add(role);
		}
		v.add("roles", roles);
		JsonArray classes = new JsonArray();
		if (u.get("rid").getAsInt() != 1 && u.has("classes")) {
			for (JsonElement depid : u.getAsJsonArray("classes")) {
				classes.add(classById(depid.getAsString()));
			}
		}
		v.add("classes", classes);
		v.add("children", u.get("rid").getAsInt() == 1 ? children(u) : new JsonArray());
		return v;
	}

	static JsonObject byPhone(String phone) {
		return find(DATA.getAsJsonArray("users"), "phone", phone);
	}

	static void checkCode(Server.Request r, String type) {
		String code = CODES.get(r.param("phone") + " " + type);
		if (code == null || !code.equals(r.param("code"))) {
			throw new Server.Fail("验证码错误");
		}
	}

	static void register() {
		Server.on("login", r -> {
			JsonObject u = byPhone(r.param("phone"));
			if (u == null || !u.get("pass").getAsString().equals(r.param("pass"))) {
				throw new Server.Fail("手机号或密码错误");
			}
			Server.SESSIONS.put(r.token, u.get("userid").getAsString());
			return view(u);
		});
		Server.on("logout", r -> {
			r.user();
			Server.SESSIONS.put(r.token, "");
			return null;
		});
		Server.on("changeRole", r -> {
			JsonObject u = r.user();
			for (JsonElement rid : u.getAsJsonArray("roles")) {
				if (rid.getAsString().equals(r.param("rid"))) {
					u.add("rid", rid);
					return view(u);
				}
			}
			throw new Server.Fail("没有该角色");
		});
		Server.on("captcha", r -> {
			String phone = r.param("phone");
			String type = r.param("type");
			if (type.equals("reg") && byPhone(phone) != null) {
				throw new Server.Fail("该手机号已注册");
			}
			if (type.equals("reset") && byPhone(phone) == null) {
				throw new Server.Fail("该手机号未注册");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			CODES.put(phone + " " + type, code);
			System.out.println("[SMS] " + phone + " (" + type + "): " + code);
			return null;
		});
		Server.on("checkCaptcha", r -> {
			for (Map.Entry<String, String> e : CODES.entrySet()) {
				if (e.getKey().startsWith(r.param("phone") + " ") && e.getValue().equals(r.param("code"))) {
					return null;
				}
			}
			throw new Server.Fail("验证码错误");
		});
		Server.on("regist", r -> {
			checkCode(r, "reg");
			if (byPhone(r.param("phone")) != null) {
				throw new Server.Fail("该手机号已注册");
			}
			JsonObject u = new JsonObject();
			u.addProperty("userid", String.valueOf(DATA.getAsJsonArray("users").size() + 1));
			u.addProperty("phone", r.param("phone"));
			u.addProperty("pass", r.param("pass"));
			u.addProperty("sname", r.param("phone"));
			u.addProperty("rid", 1);
			JsonArray roles = new JsonArray();
			roles.add(1);
			u.add("roles", roles);
			DATA.getAsJsonArray("users").add(u);
			CODES.remove(r.param("phone") + " reg");
			return null;
		});
		Server.on("forget", r -> {
			checkCode(r, "reset");
			JsonObject u = byPhone(r.param("phone"));
			if (u == null) {
				throw new Server.Fail("该手机号未注册");
			}
			u.addProperty("pass", r.param("pass"));
			CODES.remove(r.param("phone") + " reset");
			return null;
		});
		Server.on("resetPass", r -> {
			JsonObject u = r.user();
			if (!u.get("pass").getAsString().equals(r.param("oldPass"))) {
				throw new Server.Fail("旧密码错误");
			}
			u.addProperty("pass", r.param("newPass"));
			return null;
		});
		Server.on("about", r -> DATA.get("about"));
		Server.on("getUserMsgconfig", r -> msgconfig(r.user()));
		Server.on("userMsgconfigSet", r -> {
			JsonObject config = msgconfig(r.user());
			if (!config.has(r.param("type"))) {
				throw new Server.Fail("未知的提醒类型");
			}
			config.addProperty(r.param("type"), r.param("state").equals("1") ? 1 : 0);
			return null;
		});
	}

	/** The user's six reminder switches, all on at first. */
	static JsonObject msgconfig(JsonObject u) {
		if (!u.has("msgconfig")) {
			JsonObject c = new JsonObject();
			for (String k : new String[] { "record", "notice", "smallpaper", "share", "forum", "order" }) {
				c.addProperty(k, 1);
			}
			u.add("msgconfig", c);
		}
		return u.getAsJsonObject("msgconfig");
	}
}
