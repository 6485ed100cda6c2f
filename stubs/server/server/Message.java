package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Messages of the server stand-in: class and school notices, homework, leave requests (the notes of Note.NOTES
 * with isleave 1), system notices, photo uploads. */
public class Message {
	static final JsonObject DATA = Server.seed("message.json");
	static final int SIZE = 5;
	private static int next;

	static void register() {
		Server.FILES.put("seed1.png", picture(0x00A6F0));
		Server.on("uploadFile", r -> {
			r.user();
			byte[] file = r.files.get("file");
			if (file == null || file.length == 0) {
				throw new Server.Fail("请选择图片");
			}
			String name = "up" + (++next) + "_" + r.param("sn") + ".jpg";
			Server.FILES.put(name, file);
			JsonObject o = new JsonObject();
			o.addProperty("name", name);
			o.addProperty("ori", Server.url(name));
			return o;
		});
		Server.on("noticeList", r -> {
			JsonObject u = r.user();
			String kind = r.param("type");
			JsonArray out = new JsonArray();
			for (JsonObject n : newest("notices")) {
				if (n.get("type").getAsString().equals(kind) && visible(n, u)
						&& (kind.equals("1") || r.param("depid").isEmpty() || n.get("depid").getAsString().equals(r.param("depid")))) {
					out.add(row(n, u));
				}
			}
			return Server.page(out, r.intParam("page", 1), SIZE);
		});
		Server.on("noticeDetail", r -> detail(find("notices", r.param("nid"))));
		Server.on("noticeDelete", r -> delete("notices", r, "通知"));
		Server.on("noticeWrite", r -> {
			JsonObject u = r.user();
			// "3" goes to a class; "1" (all teachers) and "2" (all students) are school notices
			String kind = r.param("type").equals("3") ? "2" : "1";
			JsonObject n = write(u, r, kind.equals("2"));
			n.addProperty("type", kind);
			DATA.getAsJsonArray("notices").add(n);
			return null;
		});
		Server.on("getHomework", r -> {
			JsonObject u = r.user();
			JsonArray out = new JsonArray();
			for (JsonObject n : newest("homework")) {
				if (visible(n, u) && (r.param("depid").isEmpty() || n.get("depid").getAsString().equals(r.param("depid")))) {
					out.add(row(n, u));
				}
			}
			return Server.page(out, r.intParam("page", 1), SIZE);
		});
		Server.on("getHomeworkDetail", r -> detail(find("homework", r.param("nid"))));
		Server.on("homeworkDelete", r -> delete("homework", r, "作业"));
		Server.on("publishHomework", r -> {
			DATA.getAsJsonArray("homework").add(write(r.user(), r, true));
			return null;
		});
		// leave requests are the notes with isleave 1 (Note.NOTES)
		Server.on("getFamilyLeave", r -> leaves(r, "sid", "fromid"));
		Server.on("getTeacherLeave", r -> leaves(r, "depid", "toid"));
		Server.on("leaveDelete", r -> {
			Note.NOTES.remove(Note.visible(r.user(), r.param("mid")));
			return null;
		});
		Server.on("getSystemNotice", r -> {
			r.user();
			return Server.page(DATA.getAsJsonArray("system"), r.intParam("page", 1), SIZE);
		});
	}

	/** The user's leave requests (as sender or receiver, in field who) of the child or class KEY, newest first. */
	private static JsonArray leaves(Server.Request r, String key, String who) {
		String id = r.user().get("userid").getAsString();
		JsonArray out = new JsonArray();
		for (int i = Note.NOTES.size() - 1; i >= 0; i--) {
			JsonObject n = Note.NOTES.get(i).getAsJsonObject();
			if (n.get("isleave").getAsInt() == 1 && n.get(key).getAsString().equals(r.param(key))
					&& n.get(who).getAsString().equals(id)) {
				JsonObject o = n.deepCopy();
				o.addProperty("isown", n.get("fromid").getAsString().equals(id) ? 1 : 0);
				out.add(o);
			}
		}
		return Server.page(out, r.intParam("page", 1), SIZE);
	}

	/** A plain 64x64 PNG of one colour, the seeded photo. */
	static byte[] picture(int rgb) {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64 * 64; i++) {
			img.setRGB(i % 64, i / 64, rgb);
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(img, "png", out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** A new notice or homework from the form, newest first in its list. */
	private static JsonObject write(JsonObject u, Server.Request r, boolean toClass) {
		if (u.get("rid").getAsInt() == 1) {
			throw new Server.Fail("家长不能发布");
		}
		if (r.param("title").trim().isEmpty() || r.param("content").trim().isEmpty()) {
			throw new Server.Fail("请填写标题和内容");
		}
		if (toClass && Account.classById(r.param("depid")) == null) {
			throw new Server.Fail("请选择班级");
		}
		JsonObject n = new JsonObject();
		n.addProperty("nid", "m" + (++next));
		n.addProperty("depid", toClass ? r.param("depid") : "");
		n.addProperty("title", r.param("title"));
		n.addProperty("content", r.param("content"));
		n.addProperty("userid", u.get("userid").getAsString());
		n.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		n.add("files", r.param("attach").isEmpty() ? new JsonArray() : JsonParser.parseString(r.param("attach")));
		n.add("removed", new JsonArray());
		return n;
	}

	/** The rows of a list, newest (last written) first. */
	private static List<JsonObject> newest(String list) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : DATA.getAsJsonArray(list)) {
			out.add(0, e.getAsJsonObject());
		}
		return out;
	}

	static JsonObject find(String list, String nid) {
		JsonObject n = Account.find(DATA.getAsJsonArray(list), "nid", nid);
		if (n == null) {
			throw new Server.Fail("该信息已删除");
		}
		return n;
	}

	private static boolean visible(JsonObject n, JsonObject u) {
		return !n.getAsJsonArray("removed").contains(u.get("userid"));
	}

	private static JsonObject row(JsonObject n, JsonObject u) {
		JsonObject o = new JsonObject();
		o.add("nid", n.get("nid"));
		o.add("title", n.get("title"));
		o.add("date", n.get("date"));
		o.add("tname", Account.userById(n.get("userid").getAsString()).get("sname"));
		o.addProperty("isown", n.get("userid").equals(u.get("userid")) ? 1 : 0);
		return o;
	}

	private static JsonObject detail(JsonObject n) {
		JsonObject o = n.deepCopy();
		JsonObject t = Account.userById(n.get("userid").getAsString());
		JsonObject c = Account.classById(n.get("depid").getAsString());
		o.add("tname", t.get("sname"));
		o.add("tphone", t.get("phone"));
		o.addProperty("depname", c == null ? "学校" : c.get("depname").getAsString());
		return o;
	}

	/** option "1" deletes the user's own row for everybody, "0" removes it from the user's list. */
	private static Object delete(String list, Server.Request r, String what) {
		JsonObject u = r.user();
		JsonObject n = find(list, r.param("nid"));
		if (r.param("option").equals("1")) {
			if (!n.get("userid").equals(u.get("userid"))) {
				throw new Server.Fail("您不是" + what + "发起者，无权限删除");
			}
			DATA.getAsJsonArray(list).remove(n);
		} else {
			n.getAsJsonArray("removed").add(u.get("userid"));
		}
		return null;
	}
}
