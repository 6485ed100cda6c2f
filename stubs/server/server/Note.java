package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Notes (小纸条) of the server stand-in: a parent writes to a teacher of a child's class, a note or a leave
 * request (isleave 1 with ldays, lonoff 1 上午 / 2 下午 / 3 一天, ldate); the teacher replies.
 * NOTES rows: mid, fromid/from (sender), toid/to (teacher), depid, depname, sid/sname (the child), title,
 * content, date "yyyy-MM-dd HH:mm:ss", isleave, ldays, lonoff, ldate, isreceive (1 once replied), rcontent,
 * rdate.
 */
public class Note {
	public static final JsonArray NOTES = Server.seed("note.json").getAsJsonArray("notes");

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The teachers (users with role 2) of the classes of the parent's children, but the parent. */
	static JsonArray teachers(JsonObject parent) {
		JsonArray out = new JsonArray();
		for (JsonElement e : Account.DATA.getAsJsonArray("users")) {
			JsonObject t = e.getAsJsonObject();
			if (!t.getAsJsonArray("roles").contains(new JsonPrimitive(2)) || !t.has("classes")
					|| t == parent) {
				continue;
			}
			for (JsonElement c : Account.children(parent)) {
				if (t.getAsJsonArray("classes").contains(c.getAsJsonObject().get("depid"))) {
					JsonObject row = new JsonObject();
					row.add("sid", t.get("userid"));
					row.add("sname", t.get("sname"));
					out.add(row);
					break;
				}
			}
		}
		return out;
	}

	/** The note MID when the user wrote or received it. */
	public static JsonObject visible(JsonObject user, String mid) {
		JsonObject n = Account.find(NOTES, "mid", mid);
		String id = user.get("userid").getAsString();
		if (n == null || !(n.get("fromid").getAsString().equals(id) || n.get("toid").getAsString().equals(id))) {
			throw new Server.Fail("小纸条不存在");
		}
		return n;
	}

	static void register() {
		Server.on("teacherList", r -> teachers(r.user()));
		Server.on("noteList", r -> {
			String id = r.user().get("userid").getAsString();
			JsonArray out = new JsonArray();
			for (int i = NOTES.size() - 1; i >= 0; i--) {
				JsonObject n = NOTES.get(i).getAsJsonObject();
				if (n.get("fromid").getAsString().equals(id) || n.get("toid").getAsString().equals(id)) {
					out.add(n);
				}
			}
			return out;
		});
		Server.on("noteDetail", r -> {
			JsonObject u = r.user();
			JsonObject n = visible(u, r.param("mid")).deepCopy();
			// the other side's phone, for the call and SMS buttons
			boolean mine = n.get("fromid").getAsString().equals(u.get("userid").getAsString());
			n.add("phone", Account.userById(n.get(mine ? "toid" : "fromid").getAsString()).get("phone"));
			return n;
		});
		Server.on("noteWrite", r -> {
			JsonObject u = r.user();
			JsonObject child = Account.find(Account.children(u), "sid", r.param("sid"));
			if (child == null) {
				throw new Server.Fail("没有该孩子");
			}
			JsonObject teacher = Account.find(teachers(u), "sid", r.param("toid"));
			if (teacher == null) {
				throw new Server.Fail("请选择要发送的老师");
			}
			if (r.param("title").trim().isEmpty() || r.param("content").trim().isEmpty()) {
				throw new Server.Fail("标题和内容不能为空");
			}
			boolean leave = r.param("isleave").equals("1");
			if (leave && (r.intParam("ldays", 0) < 1 || r.intParam("lonoff", 0) < 1 || r.intParam("lonoff", 0) > 3
					|| r.param("ldate").isEmpty())) {
				throw new Server.Fail("请选择请假日期");
			}
			JsonObject n = new JsonObject();
			int mid = 0;
			for (JsonElement e : NOTES) {
				mid = Math.max(mid, e.getAsJsonObject().get("mid").getAsInt());
			}
			n.addProperty("mid", String.valueOf(mid + 1));
			n.add("fromid", u.get("userid"));
			n.add("from", u.get("sname"));
			n.add("toid", teacher.get("sid"));
			n.add("to", teacher.get("sname"));
			for (String k : new String[] { "depid", "depname", "sid", "sname" }) {
				n.add(k, child.get(k));
			}
			n.addProperty("title", r.param("title"));
			n.addProperty("content", r.param("content"));
			n.addProperty("date", now());
			n.addProperty("isleave", leave ? 1 : 0);
			n.addProperty("ldays", leave ? r.intParam("ldays", 0) : 0);
			n.addProperty("lonoff", leave ? r.intParam("lonoff", 0) : 0);
			n.addProperty("ldate", leave ? r.param("ldate") : "");
			n.addProperty("isreceive", 0);
			n.addProperty("rcontent", "");
			NOTES.add(n);
			return n.get("mid");
		});
		Server.on("noteReply", r -> {
			JsonObject u = r.user();
			JsonObject n = visible(u, r.param("mid"));
			if (!n.get("toid").getAsString().equals(u.get("userid").getAsString())) {
				throw new Server.Fail("只有收件老师可以回复");
			}
			// a blank reply (the leave screen sends " " on leaving) keeps what is there
			if (!r.param("content").trim().isEmpty()) {
				n.addProperty("rcontent", r.param("content"));
				n.addProperty("rdate", now());
				n.addProperty("isreceive", 1);
			}
			return null;
		});
	}
}
