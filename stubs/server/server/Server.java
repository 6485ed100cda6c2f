package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the school's server, which can't be had: the app's protocol over the JDK's HttpServer on
 * localhost (port of res/values server_url). Every answer is computed from the in-memory state, seeded from
 * the JSON files beside this class, and from the request.
 * POST /method with form fields (multipart for uploadFile) answers {"errcode","errmsg","data"};
 * GET /files/NAME serves what was uploaded or seeded.
 */
public class Server {
	public static final int PORT = 8090;
	public static final int TOKEN_ERROR = 40001;
	static final Gson GSON = new Gson();

	/** One server call: reads the request, answers the data or throws Fail. */
	public interface Endpoint {
		Object handle(Request r);
	}

	public static class Fail extends RuntimeException {
		final int code;

		public Fail(String msg) {
			this(1, msg);
		}

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	public static class Request {
		final Map<String, String> params = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		String token;

		public String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int intParam(String name, int def) {
			try {
				return Integer.parseInt(param(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** The logged-in user of this token. */
		public JsonObject user() {
			String id = SESSIONS.get(token);
			JsonObject u = id == null || id.isEmpty() ? null : Account.userById(id);
			if (u == null) {
				throw new Fail("请先登录");
			}
			return u;
		}
	}

	static final Map<String, Endpoint> ENDPOINTS = new HashMap<>();
	/** The success message of a call whose message the app shows; any other success says 操作成功. */
	static final Map<String, String> SUCCESS = Map.of("logout", "退出成功");
	/** token -> userid ("" before login) */
	static final Map<String, String> SESSIONS = new HashMap<>();
	/** uploaded and seeded files by name */
	static final Map<String, byte[]> FILES = new HashMap<>();
	private static HttpServer http;

	public static void on(String method, Endpoint e) {
		ENDPOINTS.put(method, e);
	}

	/** Starts the server once per process. */
	public static synchronized void start() {
		if (http != null) {
			return;
		}
		Account.register();
		Home.register();
		Message.register();
		Shop.register();
		Card.register();
		Note.register();
		Circle.register();
		Record.register();
		try {
			http = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		} catch (Exception e) {
			throw new IllegalStateException("port " + PORT, e);
		}
		http.createContext("/", Server::serve);
		http.start();
		System.out.println("[server] listening on http://localhost:" + PORT + "/");
	}

	/** The seed file NAME (beside this class), parsed. */
	public static JsonObject seed(String name) {
		try (InputStream in = Server.class.getResourceAsStream(name)) {
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("seed " + name, e);
		}
	}

	public static String url(String file) {
		return "http://localhost:" + PORT + "/files/" + file;
	}

	/** Rows from..from+size of a list, the page counted from 1. */
	public static JsonArray page(JsonArray all, int page, int size) {
		JsonArray out = new JsonArray();
		for (int i = Math.max(0, (page - 1) * size); i < all.size() && i < page * size; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	private static void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			if (path.startsWith("files/")) {
				byte[] body = FILES.get(path.substring(6));
				ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					ex.getResponseBody().write(body);
				}
				ex.close();
				return;
			}
			Request r = parse(ex);
			JsonObject answer = new JsonObject();
			try {
				answer.add("data", GSON.toJsonTree(call(path, r)));
				answer.addProperty("errcode", 0);
				answer.addProperty("errmsg", SUCCESS.getOrDefault(path, "操作成功"));
			} catch (Fail f) {
				answer.addProperty("errcode", f.code);
				answer.addProperty("errmsg", f.getMessage());
			}
			System.out.println("[server] " + path + " " + r.params + " -> " + answer.get("errcode") + " " + answer.get("errmsg"));
			byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			ex.sendResponseHeaders(200, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			ex.close();
		} catch (Exception e) {
			e.printStackTrace();
			ex.close();
		}
	}

	private static Object call(String method, Request r) {
		if (method.equals("getToken")) {
			String token = UUID.randomUUID().toString();
			SESSIONS.put(token, "");
			return token;
		}
		if (!SESSIONS.containsKey(r.token)) {
			throw new Fail(TOKEN_ERROR, "token无效");
		}
		Endpoint e = ENDPOINTS.get(method);
		if (e == null) {
			throw new Fail("未知接口 " + method);
		}
		return e.handle(r);
	}

	private static Request parse(HttpExchange ex) throws Exception {
		Request r = new Request();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ex.getRequestBody().transferTo(buf);
		byte[] body = buf.toByteArray();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(r, body, type.substring(type.indexOf("boundary=") + 9));
		} else {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					r.params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		r.token = r.params.get("token");
		return r;
	}

	private static void multipart(Request r, byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			String name = head.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=")) {
				r.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				r.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	public static void main(String[] args) throws Exception {
		start();
	}
}
