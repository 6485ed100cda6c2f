package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Children and class information and the class circle of the server stand-in: a parent's children (detail,
 * edit, unbind, relatives), a class's teachers and students (from Account's state), the class circle's
 * activities, topics, comments and moderation. Seeded from circle.json (its classes, users and students join Account's).
 */
public class Circle {
	static final JsonObject DATA = Server.seed("circle.json");
	static final int SIZE = 5;
	private static int next = 7;

	static void register() {
		for (String list : new String[] { "classes", "users", "students" }) {
			Account.DATA.getAsJsonArray(list).addAll(DATA.getAsJsonArray(list));
		}
		// the phone that a child's unbind code goes to: its parent's
		for (JsonElement e : Account.DATA.getAsJsonArray("students")) {
			e.getAsJsonObject().add("staffphone", Account.userById(e.getAsJsonObject().get("parent").getAsString()).get("phone"));
		}
		Server.FILES.put("topic1.png", Message.picture(0xFCC966));
		Server.FILES.put("topic2.png", Message.picture(0x07B987));
		Server.FILES.put("avatar.png", Message.picture(0x00A6F0));
		Server.on("getUserChildInfo", r -> {
			JsonObject s = child(r);
			JsonObject o = new JsonObject();
			o.add("sname", s.get("sname"));
			o.add("birthday", s.get("birthday"));
			o.add("comname", DATA.get("school"));
			o.add("depname", Account.classById(s.get("depid").getAsString()).get("depname"));
			o.add("snum", s.get("sid"));
			String sex = s.get("sex").getAsString();
			o.addProperty("sexString", sex.equals("1") ? "男" : sex.equals("2") ? "女" : "外星人");
			return o;
		});
		Server.on("modifyChildInfo", r -> {
			JsonObject s = child(r);
			if (r.param("name").isEmpty()) {
				throw new Server.Fail("请输入姓名");
			}
			s.addProperty("sname", r.param("name"));
			s.addProperty("birthday", r.param("birth"));
			s.addProperty("sex", r.param("sex"));
			return null;
		});
		Server.on("userChildUnbind", r -> {
			JsonObject s = child(r);
			String key = s.get("staffphone").getAsString() + " childunbind";
			if (!r.param("code").equals(Account.CODES.get(key))) {
				throw new Server.Fail("验证码错误");
			}
			if (Account.children(r.user()).size() < 2) {
				throw new Server.Fail("最后一个孩子信息不能删除");
			}
			s.addProperty("parent", "");
			Account.CODES.remove(key);
			return null;
		});
		Server.on("getChildContact", r -> {
			JsonObject s = child(r);
			JsonArray out = new JsonArray();
			out.add(contact(r.user().get("sname"), "家长", r.user().get("phone")));
			for (JsonElement e : DATA.getAsJsonArray("contacts")) {
				JsonObject c = e.getAsJsonObject();
				if (c.get("sid").equals(s.get("sid"))) {
					out.add(contact(c.get("name"), c.get("relation").getAsString(), c.get("phone")));
				}
			}
			return out;
		});
		Server.on("getTeachers", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement depid : classes(r)) {
				for (JsonElement e : Account.DATA.getAsJsonArray("users")) {
					JsonObject t = e.getAsJsonObject();
					if (t.getAsJsonArray("roles").contains(new JsonPrimitive(2)) && t.has("classes")
							&& t.getAsJsonArray("classes").contains(depid)) {
						JsonObject o = new JsonObject();
						o.add("staffid", t.get("userid"));
						o.add("staffname", t.get("sname"));
						o.add("staffphone", t.get("phone"));
						o.add("depid", depid);
						o.add("staffdepid", depid);
						o.add("depname", Account.classById(depid.getAsString()).get("depname"));
						out.add(o);
					}
				}
			}
			return out;
		});
		Server.on("getClassStudentList", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement depid : classes(r)) {
				for (JsonElement e : Account.DATA.getAsJsonArray("students")) {
					JsonObject s = e.getAsJsonObject();
					if (s.get("depid").equals(depid)) {
						JsonObject o = new JsonObject();
						o.add("staffname", s.get("sname"));
						o.add("staffdepid", depid);
						out.add(o);
					}
				}
			}
			return out;
		});
		Server.on("getClassGropActivity", r -> {
			r.user();
			JsonArray out = new JsonArray();
			for (JsonElement e : DATA.getAsJsonArray("activities")) {
				JsonObject a = e.getAsJsonObject();
				if (a.get("depid").getAsString().equals(r.param("depid"))) {
					JsonObject good = Shop.find("goods", "pid", a.get("pid").getAsString());
					JsonObject o = new JsonObject();
					o.add("pid", good.get("pid"));
					o.add("title", good.get("title"));
					o.add("supname", Shop.find("shops", "shopid", good.get("shopid").getAsString()).get("title"));
					o.add("publishtime", a.get("publishtime"));
					o.add("sales", good.get("sales"));
					o.add("img", good.get("logo"));
					out.add(o);
				}
			}
			return out;
		});
		Server.on("getClassGropTopicList", r -> {
			r.user();
			return topics("depid", r.param("depid"), r.intParam("page", 1));
		});
		Server.on("getUserTopicList", r -> topics("uid", r.user().get("userid").getAsString(), r.intParam("page", 1)));
		Server.on("addClassGropTopic", r -> {
			JsonObject u = r.user();
			if (DATA.getAsJsonArray("muted").contains(u.get("userid"))) {
				throw new Server.Fail("您已被禁言");
			}
			if (r.param("title").isEmpty() || r.param("content").isEmpty()) {
				throw new Server.Fail("请填写标题和内容");
			}
			JsonObject t = new JsonObject();
			t.addProperty("fid", String.valueOf(++next));
			t.addProperty("depid", r.param("depid"));
			t.add("uid", u.get("userid"));
			t.addProperty("title", r.param("title"));
			t.addProperty("content", r.param("content"));
			t.addProperty("addtime", now());
			t.add("attachs", JsonParser.parseString(r.param("attach").isEmpty() ? "[]" : r.param("attach")));
			DATA.getAsJsonArray("topics").add(t);
			return null;
		});
		Server.on("submitClassGropTopicDelete", r -> {
			moderator(r);
			DATA.getAsJsonArray("topics").remove(topic(r.param("fid")));
			return null;
		});
		Server.on("submitClassGropTopicTalkStop", r -> {
			moderator(r);
			if (Account.userById(r.param("uid")) == null) {
				throw new Server.Fail("用户不存在");
			}
			DATA.getAsJsonArray("muted").add(r.param("uid"));
			return null;
		});
		Server.on("getClassGropTopicDetail", r -> {
			r.user();
			JsonObject o = row(topic(r.param("pid")));
			o.addProperty("avatar", Server.url("avatar.png"));
			return o;
		});
		Server.on("getClassGropTopicCommentList", r -> {
			r.user();
			JsonArray out = new JsonArray();
			for (JsonObject c : comments(r.param("pid"))) {
				JsonObject o = new JsonObject();
				o.add("nickname", Account.userById(c.get("uid").getAsString()).get("sname"));
				o.add("content", c.get("content"));
				o.add("addtime", c.get("addtime"));
				out.add(o);
			}
			return Server.page(out, r.intParam("page", 1), 20);
		});
		Server.on("submitClassGropTopicComment", r -> {
			JsonObject u = r.user();
			topic(r.param("pid"));
			if (r.param("content").isEmpty()) {
				throw new Server.Fail("请输入评论内容");
			}
			JsonObject c = new JsonObject();
			c.addProperty("fid", r.param("pid"));
			c.add("uid", u.get("userid"));
			c.addProperty("content", r.param("content"));
			c.addProperty("addtime", now());
			DATA.getAsJsonArray("comments").add(c);
			return null;
		});
	}

	/** The logged-in parent's child named by the request's sid. */
	static JsonObject child(Server.Request r) {
		JsonObject s = Account.find(Account.DATA.getAsJsonArray("students"), "sid", r.param("sid"));
		if (s == null || !s.get("parent").equals(r.user().get("userid"))) {
			throw new Server.Fail("该孩子不在您名下");
		}
		return s;
	}

	static JsonObject contact(JsonElement name, String relation, JsonElement phone) {
		JsonObject o = new JsonObject();
		o.add("name", name);
		o.addProperty("relation", relation);
		o.add("phone", phone);
		return o;
	}

	/** The logged-in teacher's (or principal's) classes. */
	static JsonArray classes(Server.Request r) {
		JsonObject u = r.user();
		return u.has("classes") ? u.getAsJsonArray("classes") : new JsonArray();
	}

	static void moderator(Server.Request r) {
		if (r.user().get("rid").getAsInt() == 1) {
			throw new Server.Fail("仅校长或老师有此权限操作");
		}
	}

	static JsonObject topic(String fid) {
		JsonObject t = Account.find(DATA.getAsJsonArray("topics"), "fid", fid);
		if (t == null) {
			throw new Server.Fail("帖子不存在");
		}
		return t;
	}

	static java.util.List<JsonObject> comments(String fid) {
		java.util.List<JsonObject> out = new java.util.ArrayList<>();
		for (JsonElement e : DATA.getAsJsonArray("comments")) {
			if (e.getAsJsonObject().get("fid").getAsString().equals(fid)) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	/** Topics whose key is value, newest first, one page. */
	static JsonArray topics(String key, String value, int page) {
		JsonArray out = new JsonArray();
		JsonArray all = DATA.getAsJsonArray("topics");
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject t = all.get(i).getAsJsonObject();
			if (t.get(key).getAsString().equals(value)) {
				out.add(row(t));
			}
		}
		return Server.page(out, page, SIZE);
	}

	/** A topic as the app sees it: author's name, comment count, photo URLs. */
	static JsonObject row(JsonObject t) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "fid", "uid", "title", "content", "addtime", "attachs" }) {
			o.add(k, t.get(k));
		}
		o.add("nickname", Account.userById(t.get("uid").getAsString()).get("sname"));
		o.addProperty("replies", comments(t.get("fid").getAsString()).size());
		return o;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
