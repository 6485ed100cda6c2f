package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Sign-in records (签到) of the server stand-in: one row per student and day (sid, date yyyy-MM-dd, ontime and
 * offtime HH:mm, "" while missing), seeded relative to today. For a day on which anyone signed in, a principal
 * reads per-class counts and a teacher the students of a class; a teacher fills missing times (补签) with the
 * school's hours.
 */
public class Record {
	static final JsonObject SEED = Server.seed("record.json");
	public static final JsonArray RECORDS = new JsonArray();

	static {
		for (JsonElement e : SEED.getAsJsonArray("records")) {
			JsonObject r = e.getAsJsonObject().deepCopy();
			r.addProperty("date", day(r.remove("day").getAsInt()));
			RECORDS.add(r);
		}
	}

	/** Today plus OFFSET days, yyyy-MM-dd. */
	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** The row of SID on DATE, made (with no times) when CREATE. */
	static JsonObject row(String sid, String date, boolean create) {
		for (JsonElement e : RECORDS) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("sid").getAsString().equals(sid) && r.get("date").getAsString().equals(date)) {
				return r;
			}
		}
		if (!create) {
			return null;
		}
		JsonObject r = new JsonObject();
		r.addProperty("sid", sid);
		r.addProperty("date", date);
		r.addProperty("ontime", "");
		r.addProperty("offtime", "");
		RECORDS.add(r);
		return r;
	}

	static String time(JsonObject row, String key) {
		return row == null ? "" : row.get(key).getAsString();
	}

	/** The classes asked for (all of the user's when none), each checked to be the user's. */
	static List<String> classes(JsonObject u, String depids) {
		List<String> mine = new ArrayList<>();
		if (u.get("rid").getAsInt() != 1 && u.has("classes")) {
			for (JsonElement c : u.getAsJsonArray("classes")) {
				mine.add(c.getAsString());
			}
		}
		if (depids.isEmpty()) {
			return mine;
		}
		List<String> asked = Arrays.asList(depids.split(","));
		if (!mine.containsAll(asked)) {
			throw new Server.Fail("没有该班级");
		}
		return asked;
	}

	static List<JsonObject> students(String depid) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : Account.DATA.getAsJsonArray("students")) {
			if (e.getAsJsonObject().get("depid").getAsString().equals(depid)) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	static String checkDay(String date) {
		if (date.isEmpty() || date.compareTo(day(0)) > 0) {
			throw new Server.Fail("不能补签今天以后的日期");
		}
		return date;
	}

	/** Fills the missing TYPE ("on"/"off") time of the row with the school's hour. */
	static boolean fill(JsonObject row, String type) {
		if (!time(row, type + "time").isEmpty()) {
			return false;
		}
		row.add(type + "time", SEED.getAsJsonObject("hours").get(type));
		return true;
	}

	static void register() {
		Server.on("recordChildList", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : Account.children(r.user())) {
				JsonObject c = e.getAsJsonObject();
				JsonObject row = row(c.get("sid").getAsString(), day(0), false);
				if (row != null) {
					JsonObject o = row.deepCopy();
					o.add("sname", c.get("sname"));
					o.add("today", o.remove("date"));
					out.add(o);
				}
			}
			return out;
		});
		Server.on("recordList", r -> {
			JsonObject u = r.user();
			String date = r.param("date").isEmpty() ? day(0) : r.param("date");
			JsonArray out = new JsonArray();
			// a day with no sign-in at all in the school (holiday, future) has no records
			if (Account.find(RECORDS, "date", date) == null) {
				return out;
			}
			for (String depid : classes(u, r.param("depid"))) {
				List<JsonObject> students = students(depid);
				if (u.get("rid").getAsInt() == 3) {
					int real = 0;
					for (JsonObject s : students) {
						real += time(row(s.get("sid").getAsString(), date, false), "ontime").isEmpty() ? 0 : 1;
					}
					JsonObject o = Account.classById(depid).deepCopy();
					o.addProperty("totalnum", students.size());
					o.addProperty("realnum", real);
					o.addProperty("absentnum", students.size() - real);
					out.add(o);
					continue;
				}
				for (JsonObject s : students) {
					JsonObject row = row(s.get("sid").getAsString(), date, false);
					JsonObject o = new JsonObject();
					o.addProperty("id", s.get("sid").getAsString() + "_" + date);
					o.add("sid", s.get("sid"));
					o.add("sname", s.get("sname"));
					o.add("snum", s.get("sid"));
					o.addProperty("ontime", time(row, "ontime"));
					o.addProperty("offtime", time(row, "offtime"));
					// state "1": only the students with a missing time
					if (!r.param("state").equals("1") || time(row, "ontime").isEmpty() || time(row, "offtime").isEmpty()) {
						out.add(o);
					}
				}
			}
			return out;
		});
		Server.on("appendRecord", r -> {
			JsonObject u = r.user();
			String date = checkDay(r.param("date"));
			int n = 0;
			for (String depid : classes(u, r.param("depid"))) {
				for (JsonObject s : students(depid)) {
					JsonObject row = row(s.get("sid").getAsString(), date, true);
					n += (fill(row, "on") ? 1 : 0) + (fill(row, "off") ? 1 : 0);
				}
			}
			return n;
		});
		Server.on("singleAppend", r -> {
			JsonObject u = r.user();
			String[] id = r.param("id").split("_");
			JsonObject s = id.length == 2 ? Account.find(Account.DATA.getAsJsonArray("students"), "sid", id[0]) : null;
			if (s == null || !(r.param("type").equals("on") || r.param("type").equals("off"))) {
				throw new Server.Fail("签到记录不存在");
			}
			classes(u, s.get("depid").getAsString());
			if (!fill(row(id[0], checkDay(id[1]), true), r.param("type"))) {
				throw new Server.Fail("已有签到记录");
			}
			return null;
		});
	}
}
