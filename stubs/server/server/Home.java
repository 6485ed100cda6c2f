package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen of the server stand-in: the splash ad (a picture and its page), the app version (with the
 * installer file it serves), the home page's latest messages, festival banners and education picks (each a
 * picture and a page), the class address book and the school's background picture. Pictures are plain PNGs
 * of the seeded colours; pages are HTML made from the seeded text.
 */
public class Home {
	static final JsonObject DATA = Server.seed("home.json");

	/** Serves a picture of the row's colour and a page of its title and content; answers their names. */
	static void serve(String name, JsonObject row, String title) {
		Server.FILES.put(name + ".png", Message.picture(Integer.parseInt(row.get("color").getAsString().substring(1), 16)));
		String text = row.has("content") ? row.get("content").getAsString() : "";
		Server.FILES.put(name + ".html", ("<html><body><h3>" + title + "</h3><p>" + text + "</p></body></html>")
				.getBytes(StandardCharsets.UTF_8));
	}

	/** The user's classes: a parent's children's, a teacher's or principal's own. */
	static List<String> classes(JsonObject u) {
		List<String> out = new ArrayList<>();
		if (u.get("rid").getAsInt() == 1) {
			for (JsonElement c : Account.children(u)) {
				out.add(c.getAsJsonObject().get("depid").getAsString());
			}
		} else if (u.has("classes")) {
			for (JsonElement c : u.getAsJsonArray("classes")) {
				out.add(c.getAsString());
			}
		}
		return out;
	}

	static String myClass(Server.Request r) {
		if (!classes(r.user()).contains(r.param("depid"))) {
			throw new Server.Fail("没有该班级");
		}
		return r.param("depid");
	}

	/** The class's address book: its teachers and its students' parents, each once. */
	static JsonArray contacts(Server.Request r) {
		String depid = myClass(r);
		JsonArray out = new JsonArray();
		for (JsonElement e : Account.DATA.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			boolean teacher = u.has("classes") && u.getAsJsonArray("classes").contains(new JsonPrimitive(depid));
			boolean parent = false;
			for (JsonElement c : Account.children(u)) {
				parent |= c.getAsJsonObject().get("depid").getAsString().equals(depid);
			}
			if (teacher || parent) {
				JsonObject c = new JsonObject();
				c.add("name", u.get("sname"));
				c.add("phone", u.get("phone"));
				out.add(c);
			}
		}
		return out;
	}

	/** The latest leave requests (typeId 1), notices (2) and homework (3) of the class, newest first, at most 3. */
	static JsonArray topMessages(String depid) {
		List<JsonObject> all = new ArrayList<>();
		for (JsonElement e : Note.NOTES) {
			JsonObject n = e.getAsJsonObject();
			if (n.get("isleave").getAsInt() == 1 && n.get("depid").getAsString().equals(depid)) {
				all.add(message(1, n));
			}
		}
		for (JsonElement e : Message.DATA.getAsJsonArray("notices")) {
			String d = e.getAsJsonObject().get("depid").getAsString();
			if (d.isEmpty() || d.equals(depid)) {
				all.add(message(2, e.getAsJsonObject()));
			}
		}
		for (JsonElement e : Message.DATA.getAsJsonArray("homework")) {
			if (e.getAsJsonObject().get("depid").getAsString().equals(depid)) {
				all.add(message(3, e.getAsJsonObject()));
			}
		}
		all.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
		JsonArray out = new JsonArray();
		for (int i = 0; i < all.size() && i < 3; i++) {
			all.get(i).remove("date");
			out.add(all.get(i));
		}
		return out;
	}

	static JsonObject message(int type, JsonObject n) {
		JsonObject m = new JsonObject();
		m.addProperty("typeId", type);
		m.add("title", n.get("title"));
		m.add("content", n.get("content"));
		m.add("date", n.get("date"));
		return m;
	}

	static void register() {
		JsonObject ad = DATA.getAsJsonArray("ads").get(0).getAsJsonObject();
		serve("adver", ad, ad.get("title").getAsString());
		Server.FILES.put("school.apk", ("叮咚校园安装包（替身） " + DATA.getAsJsonObject("version").get("appVer").getAsString())
				.getBytes(StandardCharsets.UTF_8));
		for (int i = 0; i < DATA.getAsJsonArray("festivals").size(); i++) {
			JsonObject f = DATA.getAsJsonArray("festivals").get(i).getAsJsonObject();
			serve("festival" + i, f, f.get("title").getAsString());
		}
		for (int i = 0; i < DATA.getAsJsonArray("education").size(); i++) {
			JsonObject f = DATA.getAsJsonArray("education").get(i).getAsJsonObject();
			serve("education" + i, f, f.get("name").getAsString());
		}
		Server.FILES.put("schoolbg.png", Message.picture(Integer.parseInt(DATA.get("schoolBg").getAsString().substring(1), 16)));

		Server.on("getLoadAdv", r -> {
			JsonArray ds = new JsonArray();
			JsonObject a = DATA.getAsJsonArray("ads").get(0).getAsJsonObject();
			JsonObject o = new JsonObject();
			o.add("actid", a.get("actid"));
			o.addProperty("actimg", Server.url("adver.png"));
			o.addProperty("actcode", Server.url("adver.html"));
			ds.add(o);
			JsonObject data = new JsonObject();
			data.add("ds", ds);
			return data;
		});
		Server.on("appVersion", r -> {
			JsonObject v = DATA.getAsJsonObject("version").deepCopy();
			v.addProperty("url", Server.url("school.apk"));
			return v;
		});
		Server.on("getFestivalActive", r -> {
			JsonArray out = new JsonArray();
			for (int i = 0; i < DATA.getAsJsonArray("festivals").size(); i++) {
				JsonObject f = DATA.getAsJsonArray("festivals").get(i).getAsJsonObject();
				JsonObject o = new JsonObject();
				o.add("title", f.get("title"));
				o.addProperty("imgurl", Server.url("festival" + i + ".png"));
				o.addProperty("url", Server.url("festival" + i + ".html"));
				o.add("show", f.get("show"));
				o.add("valid", f.get("valid"));
				out.add(o);
			}
			return out;
		});
		Server.on("getEducationRecommond", r -> {
			JsonArray out = new JsonArray();
			for (int i = 0; i < DATA.getAsJsonArray("education").size(); i++) {
				JsonObject o = new JsonObject();
				o.add("name", DATA.getAsJsonArray("education").get(i).getAsJsonObject().get("name"));
				o.addProperty("logo", Server.url("education" + i + ".png"));
				o.addProperty("link", Server.url("education" + i + ".html"));
				out.add(o);
			}
			return out;
		});
		Server.on("getSchoolBgImg", r -> Server.url("schoolbg.png"));
		Server.on("recordLatest", r -> {
			JsonObject child = null;
			for (JsonElement c : Account.children(r.user())) {
				child = c.getAsJsonObject().get("sid").getAsString().equals(r.param("sid")) ? c.getAsJsonObject() : child;
			}
			if (child == null) {
				throw new Server.Fail("没有该孩子");
			}
			JsonObject last = null;
			for (JsonElement e : Record.RECORDS) {
				JsonObject row = e.getAsJsonObject();
				if (row.get("sid").equals(child.get("sid")) && !Record.time(row, "ontime").isEmpty()
						&& (last == null || row.get("date").getAsString().compareTo(last.get("date").getAsString()) > 0)) {
					last = row;
				}
			}
			JsonArray out = new JsonArray();
			if (last != null) {
				JsonObject o = new JsonObject();
				o.add("sname", child.get("sname"));
				o.addProperty("logTime", last.get("date").getAsString() + " " + Record.time(last, "ontime"));
				o.add("offtime", last.get("offtime"));
				o.addProperty("remarks", Record.time(last, "offtime").isEmpty() ? "未签退" : "已签退");
				out.add(o);
			}
			return out;
		});
		Server.on("recordException", r -> {
			int all = 0;
			int missing = 0;
			for (JsonObject s : Record.students(myClass(r))) {
				all++;
				missing += Record.time(Record.row(s.get("sid").getAsString(), Record.day(0), false), "ontime").isEmpty() ? 1 : 0;
			}
			JsonObject o = new JsonObject();
			o.addProperty("catchCount", missing);
			o.addProperty("allCount", all);
			return o;
		});
		Server.on("getTopMessNotice", r -> topMessages(myClass(r)));
		Server.on("contactsV2", Home::contacts);
		Server.on("contacts", Home::contacts);
	}
}
