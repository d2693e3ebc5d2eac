/*
 * Nothing leaves the machine, unlike the services this stands in for. An SMS code or a push notice
 * only becomes a row, which is read back through smsCode or table. An unpaid order changes only
 * when a test calls markPaid or expire, never through a payment.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's backend and its push, SMS, download, pay and shop hosts, all on one origin (their paths do
 * not collide). The data lives in memory, seeded from seed.json; images and the APK are the files under files/.
 * Alone: java -cp <test-classes>:<gson jar> stubserver.StubServer <port>
 */
public class StubServer {

	/** One request: its path, query and form parameters, and the user of its session. */
	static class Req {
		String method, path, origin;
		Map<String, String> p = new HashMap<String, String>();
		Headers headers;
		byte[] body;
		JsonObject user;

		String get(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}
	}

	/** One reply. */
	static class Reply {
		int status;
		String type, cookie;
		byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	interface Route {
		Reply answer(Req r) throws Exception;
	}

	static final Charset UTF8 = StandardCharsets.UTF_8;
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final int PAGE = 20;
	static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8";
	static final Pattern TM = Pattern.compile("(.*)_TM\\d(\\.\\w+)");
	static final Comparator<JsonObject> NEWEST = new Comparator<JsonObject>() {
		public int compare(JsonObject a, JsonObject b) {
			int c = (s(b, "time") + s(b, "WFSJ")).compareTo(s(a, "time") + s(a, "WFSJ"));
			return c != 0 ? c : Long.compare(num(s(b, "id")), num(s(a, "id")));
		}
	};

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final JsonObject seed;
	private final Map<String, List<JsonObject>> db = new HashMap<String, List<JsonObject>>();
	private final Map<String, Integer> counters = new HashMap<String, Integer>();
	/** session id → userId */
	private final Map<String, String> sessions = new HashMap<String, String>();
	/** token → {kind (bind, get, set, reset), userId, expiry ms} */
	private final Map<String, String[]> tokens = new HashMap<String, String[]>();
	/** uploaded files by URL path */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();
	private boolean down;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		start(port);
		System.out.println("stub server on http://127.0.0.1:" + port);
	}

	/** Starts a server on 127.0.0.1 at the port, with fresh data from the seed. */
	public static StubServer start(int port) throws IOException {
		StubServer server = new StubServer(port);
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The last SMS code sent to the mobile number, or null. */
	public synchronized String smsCode(String mobile) {
		String code = null;
		for (JsonObject o : all("sms", "mobile", mobile))
			code = s(o, "verifycode");
		return code;
	}

	/** The version that version.xml announces. */
	public synchronized void setVersion(int versionCode, String content) {
		seed.getAsJsonObject("version").addProperty("versionCode", String.valueOf(versionCode));
		seed.getAsJsonObject("version").addProperty("content", content);
	}

	/** The pay service's confirmation, which only a test gives: the order is paid and its violation in processing. */
	public synchronized boolean markPaid(String orderId) {
		JsonObject order = find("orders", "id", orderId);
		if (order == null || !s(order, "status").equals("0"))
			return false;
		order.addProperty("status", "1");
		order.addProperty("paidTime", now());
		find("violations", "id", s(order, "wf_id")).addProperty("status", "1");
		return true;
	}

	/** The pay service's time limit, which only a test ends: the unpaid order expires (status 3). */
	public synchronized boolean expire(String orderId) {
		JsonObject order = find("orders", "id", orderId);
		if (order == null || !s(order, "status").equals("0"))
			return false;
		order.addProperty("status", "3");
		return true;
	}

	/** Whether the server answers: while down, every request gets 503 and no JSON, as from a failing backend. */
	public synchronized void setDown(boolean down) {
		this.down = down;
	}

	/** A copy of one table (users, feedback, comments, orders, devices, pushes, photoRequests, sms, ...). */
	public synchronized List<JsonObject> table(String name) {
		List<JsonObject> copy = new ArrayList<JsonObject>();
		for (JsonObject o : t(name))
			copy.add(o.deepCopy());
		return copy;
	}

	private StubServer(int port) throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("seed.json");
		seed = JsonParser.parseReader(new InputStreamReader(in, UTF8)).getAsJsonObject();
		in.close();
		for (Map.Entry<String, JsonElement> e : seed.entrySet())
			if (e.getValue().isJsonArray())
				for (JsonElement o : e.getValue().getAsJsonArray())
					t(e.getKey()).add(o.getAsJsonObject().deepCopy());
		routes.put("/v2/mobi/user_login.php", this::login);
		routes.put("/v2/mobi/user_reg.php", this::register);
		routes.put("/v2/mobi/findpass.php", this::findPass);
		routes.put("/v2/mobi/user_edit.php", this::userEdit);
		routes.put("/v2/mobi/user_info.php", this::userInfo);
		routes.put("/v2/upload/_.php", this::upload);
		routes.put("/v2/mobi/gbook_feedback.php", this::feedback);
		routes.put("/v2/mobi/newsItem.php", this::newsItem);
		routes.put("/v2/mobi/news.php", this::news);
		routes.put("/v2/mobi/newsview.php", this::newsView);
		routes.put("/v2/mobi/comment.php", this::comment);
		routes.put("/v2/mobi/banner.php", r -> ok(picks(t("banners"), "id", "imgPath", "eventType")));
		routes.put("/v2/mobi/text.php", this::text);
		routes.put("/v2/mobi/class.php", this::dictionary);
		routes.put("/v2/mobi/class_update.php", r -> ok());
		routes.put("/v2/mobi/user_msg.php", this::messages);
		routes.put("/v2/mobi/user_msgview.php", this::message);
		routes.put("/v2/mobi/user_msg_push.php", this::photoNotice);
		routes.put("/v2/mobi/service.php", this::service);
		routes.put("/v2/mobi/jtxc_list.php", this::traffic);
		routes.put("/v2/mobi/punish.php", this::punish);
		routes.put("/v2/activity/view.php", this::activityPage);
		routes.put("/v2/wap/bannerJump.php", this::bannerPage);
		routes.put("/v2/webview/m/", this::webIndex);
		routes.put("/p/getimage.php", this::photoByCode);
		routes.put("/mobi/list.php", this::legacyList);
		routes.put("/mobi/view.php", this::legacyView);
		routes.put("/mobi/wzcx.php", this::legacyViolations);
		routes.put("/mobi/wzxx.php", this::legacyViolation);
		routes.put("/mobi/lib/clxx/clxx.php", r -> legacy(legacyRows(new JsonArray())));
		routes.put("/mobi/user_yjfk.php", this::legacyFeedback);
		routes.put("/push.php", this::push);
		routes.put("/sms/yun.php", this::sms);
		routes.put("/download/version.xml", this::version);
		routes.put("/icbc/jump.php", this::payPage);
		routes.put("/mobile/user.php", this::shopPage);
		routes.put("/license.html", r -> page("用户协议", esc(s(find("texts", "id", "2"), "content"))));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(pool);
		http.createContext("/", this::handle);
	}

	// ---------------------------------------------------------------- plumbing

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req r = new Req();
			r.method = ex.getRequestMethod();
			r.path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
			r.headers = ex.getRequestHeaders();
			r.origin = "http://" + (r.headers.getFirst("Host") == null ? "127.0.0.1:" + http.getAddress().getPort()
					: r.headers.getFirst("Host"));
			r.body = ex.getRequestBody().readAllBytes();
			params(r.p, ex.getRequestURI().getRawQuery());
			String type = r.headers.getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded"))
				params(r.p, new String(r.body, UTF8));
			synchronized (this) {
				Matcher m = Pattern.compile("PHPSESSID=([0-9a-f]+)").matcher(String.valueOf(r.headers.getFirst("Cookie")));
				r.user = m.find() && sessions.containsKey(m.group(1)) ? find("users", "userId", sessions.get(m.group(1))) : null;
				Route route = routes.get(r.path);
				reply = down ? new Reply(503, "text/plain; charset=utf-8", "503".getBytes(UTF8))
						: route != null ? route.answer(r) : file(r.path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF8));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		if (reply.cookie != null)
			ex.getResponseHeaders().set("Set-Cookie", reply.cookie);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	/** PHP's $_REQUEST: form decoding, later values win, a name without '=' gets "". */
	private static void params(Map<String, String> p, String query) {
		if (query == null)
			return;
		// Unlike PHP, which turns dots and spaces in a name into underscores and makes a name
		// ending in [] an array, this keeps every name as sent. So "a.b=1" is found only under
		// "a.b", and "x[]=1&x[]=2" leaves just "2" under "x[]".
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			String key = dec(i < 0 ? pair : pair.substring(0, i));
			if (!key.isEmpty())
				p.put(key, i < 0 ? "" : dec(pair.substring(i + 1)));
		}
	}

	/**
	 * A malformed escape makes URLDecoder throw, and then the whole piece comes back undecoded,
	 * '+' included: "a+b%zz" stays "a+b%zz", where PHP decodes what it can and gives "a b%zz".
	 */
	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static Reply json(JsonElement e) {
		return new Reply(200, JSON, GSON.toJson(e).getBytes(UTF8));
	}

	/** The v2 envelope: {"s":s,"data":[items]}; a collection or array adds its elements, a string a string. */
	static JsonObject envelope(String s, Object... items) {
		JsonArray data = new JsonArray();
		for (Object item : items)
			if (item instanceof Collection)
				for (Object e : (Collection<?>) item)
					data.add((JsonElement) e);
			else if (item instanceof JsonArray)
				data.addAll((JsonArray) item);
			else
				data.add(item instanceof JsonElement ? (JsonElement) item : new JsonPrimitive(String.valueOf(item)));
		JsonObject o = new JsonObject();
		o.addProperty("s", s);
		o.add("data", data);
		return o;
	}

	static Reply ok(Object... items) {
		return json(envelope("1", items));
	}

	static Reply fail(String message) {
		return json(envelope("0", message));
	}

	static Reply notLoggedIn() {
		return fail("not logged in");
	}

	/** The older API's form: one object in brackets. */
	static Reply legacy(JsonObject o) {
		JsonArray a = new JsonArray();
		a.add(o);
		return json(a);
	}

	static JsonObject legacyRows(JsonArray data) {
		JsonObject o = new JsonObject();
		o.addProperty("rows", String.valueOf(data.size()));
		o.add("data", data);
		return o;
	}

	static Reply page(String title, String body) {
		String html = "<!DOCTYPE html><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + body + "</body></html>";
		return new Reply(200, HTML, html.getBytes(UTF8));
	}

	static Reply notFound() {
		return new Reply(404, "text/plain; charset=utf-8", "404".getBytes(UTF8));
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/** A stored file: an upload or one under files/; a _TM1/_TM2 name falls back to the original. */
	private Reply file(String path) throws IOException {
		byte[] b = bytes(path);
		Matcher m = TM.matcher(path);
		if (b == null && m.matches())
			b = bytes(m.group(1) + m.group(2));
		if (b == null)
			return notFound();
		String ext = path.substring(path.lastIndexOf('.') + 1);
		return new Reply(200, ext.equals("png") ? "image/png" : ext.equals("jpg") ? "image/jpeg" : ext.equals("mp4")
				? "video/mp4" : ext.equals("apk") ? "application/vnd.android.package-archive" : "application/octet-stream", b);
	}

	private byte[] bytes(String path) throws IOException {
		if (uploads.containsKey(path))
			return uploads.get(path);
		if (!path.matches("(/[\\w.-]+)*/[\\w-]+\\.\\w+") || path.contains(".."))
			return null;
		InputStream in = StubServer.class.getResourceAsStream("files" + path);
		if (in == null)
			return null;
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	// ---------------------------------------------------------------- data

	List<JsonObject> t(String table) {
		List<JsonObject> list = db.get(table);
		if (list == null)
			db.put(table, list = new ArrayList<JsonObject>());
		return list;
	}

	static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static long num(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** An object of string values from key, value pairs. */
	static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			o.addProperty(kv[i], kv[i + 1]);
		return o;
	}

	static JsonObject pick(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		for (String key : keys)
			o.addProperty(key, s(from, key));
		return o;
	}

	static List<JsonObject> picks(List<JsonObject> from, String... keys) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : from)
			list.add(pick(o, keys));
		return list;
	}

	/** The records whose values equal the key, value pairs. */
	List<JsonObject> all(String table, String... kv) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		outer: for (JsonObject o : t(table)) {
			for (int i = 0; i < kv.length; i += 2)
				if (!s(o, kv[i]).equals(kv[i + 1]))
					continue outer;
			list.add(o);
		}
		return list;
	}

	JsonObject find(String table, String... kv) {
		List<JsonObject> list = all(table, kv);
		return list.isEmpty() ? null : list.get(0);
	}

	/** A new id for the table's key, never given before, from the given start. */
	String nextId(String table, String key, int from) {
		int n = from;
		for (JsonObject o : t(table))
			n = (int) Math.max(n, num(s(o, key)) + 1);
		n = Math.max(n, counters.containsKey(table) ? counters.get(table) : 0);
		counters.put(table, n + 1);
		return String.valueOf(n);
	}

	/** Page "page" (from 1) of 20. */
	static List<JsonObject> page(List<JsonObject> list, Req r) {
		int page = (int) Math.max(1, num(r.get("page")));
		int from = Math.min(list.size(), (page - 1) * PAGE);
		return list.subList(from, Math.min(list.size(), from + PAGE));
	}

	static List<JsonObject> sorted(List<JsonObject> list, Comparator<JsonObject> order) {
		List<JsonObject> copy = new ArrayList<JsonObject>(list);
		copy.sort(order);
		return copy;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8)))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	String token(String kind, String userId, long lifeMs) {
		String token = hex(16);
		tokens.put(token, new String[] { kind, userId, String.valueOf(lifeMs == 0 ? Long.MAX_VALUE : System.currentTimeMillis() + lifeMs) });
		return token;
	}

	/** The user of a live token of that kind, or null. */
	JsonObject tokenUser(String kind, String token) {
		String[] t = tokens.get(token);
		return t == null || !t[0].equals(kind) || num(t[2]) < System.currentTimeMillis() ? null : find("users", "userId", t[1]);
	}

	// ---------------------------------------------------------------- accounts

	/** A user by userId or phone. */
	JsonObject user(String loginId) {
		for (JsonObject u : t("users"))
			if (!loginId.isEmpty() && (s(u, "userId").equals(loginId) || s(u, "tel").equals(loginId)))
				return u;
		return null;
	}

	static void setPassword(JsonObject u, String pass) throws Exception {
		u.addProperty("md5Pass", md5(s(u, "userId") + ":" + pass));
		u.addProperty("encodePass", md5("shop:" + s(u, "md5Pass")));
	}

	/** A new session of the user: its Set-Cookie value. */
	String session(JsonObject u) {
		String sid = hex(16);
		sessions.put(sid, s(u, "userId"));
		return "PHPSESSID=" + sid + "; path=/";
	}

	void endSessions(JsonObject u) {
		sessions.values().removeIf(id -> id.equals(s(u, "userId")));
	}

	Reply login(Req r) throws Exception {
		JsonObject u = user(r.get("login_id"));
		String pass = r.get("pass");
		if (u == null || !(r.get("cookie").equals("1") ? pass : md5(s(u, "userId") + ":" + pass)).equals(s(u, "md5Pass")))
			return fail("用户名或密码错误");
		Reply reply = ok(pick(u, "userId", "tel", "md5Pass", "encodePass", "token_push_bind"));
		reply.cookie = session(u);
		return reply;
	}

	Reply register(Req r) throws Exception {
		String tel = r.get("tel");
		if (!tel.matches("\\d{11}"))
			return fail("手机号格式错误");
		if (r.get("pass").isEmpty())
			return fail("密码不能为空");
		if (find("users", "tel", tel) != null)
			return fail("该手机号已注册");
		String id = nextId("users", "userId", 100001);
		JsonObject u = obj("userId", id, "tel", tel, "nickname", tel, "sex", "4", "avatarId", "0", "avatar", "default.png",
				"safeQuestion", "", "safeAnswer", "", "recomTel", r.get("recomTel"), "recomUserId",
				s(find("users", "tel", r.get("recomTel")), "userId"), "source", r.get("source"), "time", now(), "s1", "1",
				"token_push_bind", token("bind", id, 0));
		setPassword(u, r.get("pass"));
		t("users").add(u);
		Reply reply = ok(obj("userId", id, "md5pass", s(u, "md5Pass"), "type", "1"));
		reply.cookie = session(u);
		return reply;
	}

	Reply findPass(Req r) throws Exception {
		JsonObject u = user(r.get("login_id"));
		switch (r.get("c")) {
		case "1":
			return u == null ? fail("用户不存在") : ok(obj("question", s(u, "safeQuestion")));
		case "2":
			if (u == null)
				return fail("用户不存在");
			if (s(u, "safeQuestion").isEmpty() || !s(u, "safeAnswer").equals(r.get("safeAnswer")))
				return fail("答案错误");
			return ok(token("reset", s(u, "userId"), 30 * 60 * 1000));
		case "3":
			u = tokenUser("reset", r.get("token"));
			if (u == null)
				return fail("验证已失效，请重新找回");
			if (r.get("pass").isEmpty())
				return fail("密码不能为空");
			setPassword(u, r.get("pass"));
			tokens.remove(r.get("token"));
			endSessions(u);
			return ok("修改成功");
		}
		return fail("参数错误");
	}

	Reply userEdit(Req r) throws Exception {
		JsonObject u = r.user;
		if (u == null)
			return notLoggedIn();
		String c = r.get("c");
		if (c.equals("1")) {
			if (!md5(s(u, "userId") + ":" + r.get("oldPass")).equals(s(u, "md5Pass")))
				return fail("原密码错误");
			if (r.get("pass").isEmpty())
				return fail("新密码不能为空");
			setPassword(u, r.get("pass"));
			endSessions(u);
			return ok("修改成功");
		}
		if (c.equals("2") && r.p.containsKey("nc")) {
			u.addProperty("nickname", r.get("nc"));
			String sex = "男".equals(r.get("xb")) ? "1" : "女".equals(r.get("xb")) ? "2" : "保密".equals(r.get("xb")) ? "3" : "4";
			u.addProperty("sex", sex);
			for (String key : new String[] { "province", "city", "area", "tswt", "tshd" })
				u.addProperty(key, r.get(key));
			return ok("修改成功");
		}
		if (c.equals("2")) {
			boolean changed = false;
			for (String key : new String[] { "nickname", "safeQuestion", "safeAnswer", "sex" })
				if (r.p.containsKey(key)) {
					if (key.equals("sex") && !r.get(key).matches("[1-4]"))
						return fail("性别错误");
					u.addProperty(key, r.get(key));
					changed = true;
				}
			return changed ? ok("修改成功") : fail("参数错误");
		}
		if (c.equals("4")) {
			JsonObject up = find("uploads", "path", r.get("path"));
			if (up == null || !s(up, "claimedBy").isEmpty() && !s(up, "claimedBy").equals(s(u, "userId")))
				return fail("头像不存在");
			up.addProperty("claimedBy", s(u, "userId"));
			u.addProperty("avatar", s(up, "path"));
			u.addProperty("avatarId", s(up, "id"));
			return ok("头像修改成功");
		}
		return fail("参数错误");
	}

	Reply userInfo(Req r) {
		if (r.user == null)
			return notLoggedIn();
		JsonObject o = pick(r.user, "userId", "nickname", "sex", "avatarId", "avatar", "tel", "safeQuestion");
		if (r.get("c").contains("D1"))
			o.addProperty("token_push_get", token("get", s(r.user, "userId"), 0));
		return ok(o);
	}

	/** The avatar upload: the one multipart part "uploadfile"; the answer names it in brackets. */
	Reply upload(Req r) {
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		String type = String.valueOf(r.headers.getFirst("Content-Type"));
		int part = body.indexOf("name=\"uploadfile\"");
		int start = body.indexOf("\r\n\r\n", Math.max(part, 0)) + 4;
		int end = body.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9).trim(), start);
		if (part < 0 || start < 4 || end < 0 || !type.contains("boundary="))
			return fail("上传失败");
		String path = new SimpleDateFormat("yyyyMM").format(new Date()) + "/" + hex(8) + ".jpg";
		uploads.put("/v2/file/image/upload/avatar/" + path, body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
		t("uploads").add(obj("id", nextId("uploads", "id", 1), "path", path, "t", r.get("t"), "time", now(), "claimedBy", ""));
		return ok(path);
	}

	Reply feedback(Req r) {
		if (r.user == null)
			return notLoggedIn();
		if (r.get("content").trim().isEmpty())
			return fail("error:content null");
		t("feedback").add(obj("id", nextId("feedback", "id", 1), "userId", s(r.user, "userId"), "content", r.get("content"),
				"time", now(), "source", "gbook"));
		return ok("反馈成功");
	}

	// ---------------------------------------------------------------- content

	Reply newsItem(Req r) {
		List<JsonObject> children = sorted(all("categories", "parentId", r.get("id")),
				Comparator.comparingLong(o -> num(s(o, "sort"))));
		return children.isEmpty() ? fail("分类不存在") : ok(picks(children, "id", "name"));
	}

	/** A news item as the lists and the article read it; videoPath as an absolute URL. */
	static JsonObject newsView(JsonObject item, Req r) {
		JsonObject o = item.deepCopy();
		if (!s(item, "videoPath").isEmpty())
			o.addProperty("videoPath", r.origin + "/v2/file/video/" + s(item, "videoPath"));
		return o;
	}

	Reply news(Req r) {
		if (r.get("c").isEmpty() || find("categories", "id", r.get("c")) == null)
			return fail("分类不存在");
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject o : all("news", "categoryId", r.get("c")))
			if (r.get("cityId").isEmpty() || s(o, "cityId").equals("0") || s(o, "cityId").equals(r.get("cityId")))
				items.add(newsView(o, r));
		return ok(page(sorted(items, NEWEST), r));
	}

	Reply newsView(Req r) {
		JsonObject item = find("news", "id", r.get("id"));
		if (item == null)
			return fail("文章不存在");
		item.addProperty("visit", String.valueOf(num(s(item, "visit")) + 1));
		return ok(newsView(item, r));
	}

	/** A message the user may see: their own or a broadcast. */
	JsonObject visibleMessage(JsonObject u, String id) {
		JsonObject m = find("messages", "id", id);
		return m != null && (s(m, "userId").isEmpty() || u != null && s(m, "userId").equals(s(u, "userId"))) ? m : null;
	}

	Reply comment(Req r) {
		String channel = r.get("channelId"), article = r.get("articleId");
		if (r.get("c").equals("1")) {
			if (r.user == null)
				return notLoggedIn();
			if (r.get("content").trim().isEmpty())
				return fail("评论内容为空");
			if ((channel.equals("1") ? find("news", "id", article) : visibleMessage(r.user, article)) == null)
				return fail("文章不存在");
			String parent = r.get("parentId").matches("[1-9]\\d*") ? r.get("parentId") : "0";
			if (!parent.equals("0") && find("comments", "id", parent, "channelId", channel, "articleId", article) == null)
				return fail("回复的评论不存在");
			t("comments").add(obj("id", nextId("comments", "id", 1), "channelId", channel, "articleId", article, "parentId",
					parent, "sourceId", r.get("sourceId"), "userId", s(r.user, "userId"), "content", r.get("content"), "time", now()));
			return ok("评论成功");
		}
		if (!r.get("c").equals("2"))
			return fail("参数错误");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : page(sorted(all("comments", "channelId", channel, "articleId", article), NEWEST), r)) {
			JsonObject o = pick(c, "id", "content", "time");
			o.add("user", pick(find("users", "userId", s(c, "userId")), "nickname", "avatar"));
			o.addProperty("quote", s(c, "parentId"));
			JsonObject parent = find("comments", "id", s(c, "parentId"));
			if (parent != null) {
				JsonObject quote = pick(find("users", "userId", s(parent, "userId")), "nickname");
				quote.addProperty("content", s(parent, "content"));
				o.add("quoteData", quote);
			}
			list.add(o);
		}
		return ok(list);
	}

	Reply text(Req r) {
		JsonObject text = find("texts", "id", r.get("id"));
		return text == null ? fail("内容不存在") : ok(pick(text, "id", "title", "content"));
	}

	Reply dictionary(Req r) {
		JsonElement dict = seed.getAsJsonObject("dict").get(r.get("c"));
		return dict == null ? fail("字典不存在") : ok(dict.getAsJsonArray().deepCopy());
	}

	Reply messages(Req r) {
		String c = r.get("c");
		if (r.user == null && !(c.equals("2") && num(r.get("page")) > 1))
			return notLoggedIn();
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject m : all("messages", "c", c))
			if (visibleMessage(r.user, s(m, "id")) != null)
				list.add(m);
		return ok(picks(page(sorted(list, NEWEST), r), "id", "title", "time", "msg"));
	}

	Reply message(Req r) {
		if (r.user == null)
			return notLoggedIn();
		JsonObject m = visibleMessage(r.user, r.get("id"));
		if (m == null)
			return fail("消息不存在");
		if (find("reads", "userId", s(r.user, "userId"), "messageId", s(m, "id")) == null)
			t("reads").add(obj("userId", s(r.user, "userId"), "messageId", s(m, "id"), "time", now()));
		return ok(pick(m, "title", "time", "msg"));
	}

	/** The request for a violation's photo: a system message naming it (and a push when a device is bound). */
	Reply photoNotice(Req r) {
		if (r.user == null)
			return notLoggedIn();
		JsonObject v = ownedViolation(r.user, r.get("id"));
		if (v == null)
			return fail("违法记录不存在");
		String uid = s(r.user, "userId");
		t("photoRequests").add(obj("userId", uid, "violationId", s(v, "id"), "time", now()));
		String title = "您收到一条" + abbr(s(v, "provinceId")) + s(v, "HPHM") + "违法图片告知";
		t("messages").add(obj("id", nextId("messages", "id", 1000), "c", "1", "userId", uid, "title", title, "msg",
				"违法现场图片已生成，请点击查看。违法编号" + s(v, "id"), "time", now(), "violationId", s(v, "id")));
		for (JsonObject d : all("devices", "userId", uid))
			t("pushes").add(obj("userId", uid, "push_user_id", s(d, "push_user_id"), "push_channel_id",
					s(d, "push_channel_id"), "title", title, "time", now()));
		return ok();
	}

	String abbr(String provinceId) {
		return s(seed.getAsJsonObject("provinces"), provinceId);
	}

	// ---------------------------------------------------------------- licences, cars, violations, orders

	JsonObject driver(JsonObject licence) {
		return find("drivers", "SFZMHM", s(licence, "SFZMHM"));
	}

	JsonObject vehicle(JsonObject car) {
		return find("vehicles", "provinceId", s(car, "provinceId"), "HPHM", s(car, "HPHM"), "HPZL", s(car, "HPZL"));
	}

	/** The violation with its code's description, content, points and fine. */
	JsonObject violationView(JsonObject v) {
		JsonObject o = v.deepCopy();
		JsonObject code = find("wfxw", "WFXW", s(v, "WFXW"));
		for (String key : new String[] { "XWMS", "WFNR", "WFJF", "FKJE" })
			o.addProperty(key, s(code, key));
		return o;
	}

	/** The violation when it is of one of the user's cars. */
	JsonObject ownedViolation(JsonObject u, String id) {
		JsonObject v = find("violations", "id", id);
		return v != null && !all("cars", "userId", s(u, "userId"), "provinceId", s(v, "provinceId"), "HPHM", s(v, "HPHM"),
				"HPZL", s(v, "HPZL")).isEmpty() ? v : null;
	}

	static JsonObject with(JsonObject record, JsonObject binding) {
		JsonObject o = record.deepCopy();
		o.addProperty("id", s(binding, "id"));
		o.addProperty("tel", s(binding, "tel"));
		return o;
	}

	Reply service(Req r) throws Exception {
		JsonObject u = r.user;
		if (u == null)
			return notLoggedIn();
		String uid = s(u, "userId"), c = r.get("c");
		JsonObject licence = find("licences", "id", r.get("id"), "userId", uid);
		JsonObject car = find("cars", "id", r.get("id"), "userId", uid);
		List<JsonObject> list = new ArrayList<JsonObject>();
		switch (c) {
		case "A1":
			JsonObject d = find("drivers", "SFZMHM", r.get("SFZMHM").toUpperCase());
			if (d == null)
				return fail("证件号码不存在");
			if (r.get("DABH_RIGHT4").length() != 4 || !s(d, "DABH").endsWith(r.get("DABH_RIGHT4")))
				return fail("档案编号不匹配");
			if (find("licences", "userId", uid, "SFZMHM", s(d, "SFZMHM")) != null)
				return fail("已绑定");
			String id = nextId("licences", "id", 1);
			t("licences").add(obj("id", id, "userId", uid, "SFZMHM", s(d, "SFZMHM"), "tel", r.get("tel"), "sourceId",
					r.get("sourceId"), "time", now()));
			return ok(id);
		case "A2":
			return licence == null ? fail("驾照不存在") : ok(with(driver(licence), licence));
		case "A3":
			if (licence == null)
				return fail("驾照不存在");
			t("licences").remove(licence);
			return ok("解绑成功");
		case "A4":
			for (JsonObject l : all("licences", "userId", uid))
				list.add(with(driver(l), l));
			return list.isEmpty() ? fail("未绑定驾照") : ok(list);
		case "B1":
			JsonObject v = find("vehicles", "provinceId", r.get("provinceId"), "HPHM", r.get("HPHM").toUpperCase(), "HPZL",
					r.get("HPZL"));
			if (v == null)
				return fail("车辆不存在");
			if (r.get("CLSBDH_RIGHT4").length() != 4 || !s(v, "CLSBDH").endsWith(r.get("CLSBDH_RIGHT4").toUpperCase()))
				return fail("车架号不匹配");
			if (find("cars", "userId", uid, "provinceId", s(v, "provinceId"), "HPHM", s(v, "HPHM"), "HPZL", s(v, "HPZL")) != null)
				return fail("已绑定");
			t("cars").add(obj("id", nextId("cars", "id", 1), "userId", uid, "provinceId", s(v, "provinceId"), "HPHM",
					s(v, "HPHM"), "HPZL", s(v, "HPZL"), "tel", r.get("tel"), "sourceId", r.get("sourceId"), "time", now()));
			return ok("绑定成功");
		case "B2":
			return car == null ? fail("车辆不存在") : ok(with(vehicle(car), car));
		case "B3":
			if (car == null)
				return fail("车辆不存在");
			t("cars").remove(car);
			return ok("解绑成功");
		case "B4":
			for (JsonObject b : all("cars", "userId", uid))
				list.add(with(vehicle(b), b));
			return list.isEmpty() ? fail("未绑定车辆") : ok(list);
		case "C1":
			for (JsonObject b : all("cars", "userId", uid)) {
				long count = 0, points = 0, fines = 0;
				for (JsonObject w : all("violations", "provinceId", s(b, "provinceId"), "HPHM", s(b, "HPHM"), "HPZL", s(b, "HPZL")))
					if (s(w, "status").equals("0")) {
						count++;
						points += num(s(violationView(w), "WFJF"));
						fines += num(s(violationView(w), "FKJE"));
					}
				list.add(obj("id", s(b, "id"), "provinceId", s(b, "provinceId"), "HPHM", s(b, "HPHM"), "count", "" + count,
						"WFJF_sum", "" + points, "FKJE_sum", "" + fines));
			}
			return list.isEmpty() ? fail("未绑定车辆") : ok(list);
		case "C2":
			if (car == null)
				return fail("车辆不存在");
			for (JsonObject w : sorted(all("violations", "provinceId", s(car, "provinceId"), "HPHM", s(car, "HPHM"), "HPZL",
					s(car, "HPZL")), NEWEST))
				list.add(pick(violationView(w), "id", "WFXW", "WFDZ", "WFSJ", "FKJE", "WFJF", "status"));
			return list.isEmpty() ? fail("暂无违法信息") : ok(list);
		case "C3":
			JsonObject w = ownedViolation(u, r.get("id"));
			if (w == null)
				return fail("违法记录不存在");
			JsonObject o = violationView(w);
			o.addProperty("order_id", s(w, "order_id"));
			String orderStatus = s(find("orders", "id", s(w, "order_id")), "status");
			// an expired order counts as none: the app then offers to make the decision again
			o.addProperty("order_status", orderStatus.equals("3") ? "" : orderStatus);
			o.addProperty("order_punish_jz_id", s(w, "order_jz_id"));
			return ok(o);
		}
		return fail("参数错误");
	}

	/** Penalty decisions and their orders: c=5 preview, 1 create, 2 list, 3 one, 4 delete. */
	Reply punish(Req r) throws Exception {
		JsonObject u = r.user;
		if (u == null)
			return notLoggedIn();
		String uid = s(u, "userId"), c = r.get("c");
		JsonObject order = find("orders", "id", r.get("id"), "userId", uid);
		if (c.equals("5") || c.equals("1")) {
			JsonObject v = ownedViolation(u, r.get("wf_id"));
			JsonObject licence = find("licences", "id", r.get("jz_id"), "userId", uid);
			if (v == null)
				return fail("违法记录不存在");
			if (!s(v, "status").equals("0"))
				return fail("该违法已处理");
			if (licence == null)
				return fail("请选择驾照");
			JsonObject w = violationView(v), d = driver(licence);
			if (12 - num(s(d, "LJJF")) < num(s(w, "WFJF")))
				return fail("驾驶证剩余记分不足");
			JsonObject preview = pick(w, "provinceId", "HPHM", "WFSJ", "WFXW", "FKJE", "WFJF");
			preview.addProperty("XM", s(d, "XM"));
			preview.addProperty("LJJF", s(d, "LJJF"));
			preview.addProperty("totalAmount", s(w, "FKJE"));
			if (c.equals("5"))
				return ok(preview);
			if (s(find("orders", "id", s(v, "order_id")), "status").equals("0"))
				return fail("订单已生成");
			String id = nextId("orders", "id", 1);
			order = preview.deepCopy();
			order.remove("XM");
			order.remove("LJJF");
			JsonObject fields = obj("id", id, "serialNo", new SimpleDateFormat("yyyyMMdd").format(new Date())
					+ String.format("%05d", num(id)), "userId", uid, "wf_id", s(v, "id"), "jz_id", s(licence, "id"),
					"punishedName", s(d, "XM"), "status", "0", "time", now(), "paidTime", "");
			for (Map.Entry<String, JsonElement> e : fields.entrySet())
				order.add(e.getKey(), e.getValue());
			t("orders").add(order);
			v.addProperty("order_id", id);
			v.addProperty("order_jz_id", s(licence, "id"));
			return ok(pick(order, "serialNo", "id"));
		}
		switch (c) {
		case "2":
			List<JsonObject> orders = sorted(all("orders", "userId", uid), NEWEST);
			JsonObject e = orders.isEmpty() ? envelope("0", "暂无缴费记录") : envelope("1", page(orders, r));
			e.addProperty("pagecount", String.valueOf((orders.size() + PAGE - 1) / PAGE));
			return json(e);
		case "3":
			return order == null ? fail("订单不存在") : ok(order.deepCopy());
		case "4":
			if (order == null)
				return fail("订单不存在");
			if (s(order, "status").equals("1") || s(order, "status").equals("2"))
				return fail("已缴费订单不能删除");
			t("orders").remove(order);
			return ok("删除成功");
		}
		return fail("参数错误");
	}

	/** Traffic reports within 20 km of the position, newest first. */
	Reply traffic(Req r) {
		double x, y;
		try {
			x = Double.parseDouble(r.get("position_x"));
			y = Double.parseDouble(r.get("position_y"));
		} catch (NumberFormatException e) {
			return fail("位置错误");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : sorted(t("traffic"), NEWEST)) {
			double dx = Math.toRadians(num0(s(o, "position_y")) - y) * Math.cos(Math.toRadians(x)), dy = Math.toRadians(num0(s(o, "position_x")) - x);
			if (6371 * Math.sqrt(dx * dx + dy * dy) <= 20)
				list.add(pick(o, "id", "position_x", "position_y", "classId", "text", "time"));
		}
		return ok(list);
	}

	static double num0(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- pages and files

	Reply activityPage(Req r) {
		JsonObject a = find("news", "id", r.get("id"), "categoryId", "23");
		if (a == null)
			return notFound();
		return page(s(a, "title"), "<p>" + esc(s(a, "startTime")) + " 至 " + esc(s(a, "endTime")) + "</p><img src=\"/v2/file/image/upload/news/"
				+ esc(s(a, "imgPath")) + "\" width=\"100%\"><div>" + s(a, "content") + "</div>");
	}

	Reply bannerPage(Req r) {
		JsonObject b = find("banners", "id", r.get("id"));
		return b == null ? notFound() : page(s(b, "title"), "<img src=\"/v2/file/image/upload/banner/" + esc(s(b, "imgPath"))
				+ "\" width=\"100%\"><p>" + esc(s(b, "content")) + "</p>");
	}

	/** The web index (#cysc_index): the activities and the shop's orders, opened through the page's bridge. */
	Reply webIndex(Req r) {
		StringBuilder sb = new StringBuilder("<ul id=\"cysc_index\">");
		for (JsonObject a : all("news", "categoryId", "23"))
			sb.append("<li><a href=\"javascript:InterfaceWebView.setup('").append(esc(s(a, "title"))).append("','").append(r.origin)
					.append("/v2/activity/view.php?id=").append(s(a, "id")).append("&amp;from=1')\">").append(esc(s(a, "title"))).append("</a></li>");
		sb.append("<li><a href=\"javascript:if(InterfaceWebView.islogin())InterfaceWebView.setup_shop('我的订单','").append(r.origin)
				.append("/mobile/user.php?act=order_list&amp;tel=$tel&amp;pass=$pass')\">我的订单</a></li></ul>");
		return page("车友商城", sb.toString());
	}

	/** The shop's order list for the user that tel and the shop credential (encodePass) name. */
	Reply shopPage(Req r) {
		if (!r.p.containsKey("tel"))
			return page("我的订单", "<p>请先登录</p><script>var j=window.InterfaceWebView&&InterfaceWebView.login();"
					+ "if(j){var u=JSON.parse(j).data[0];location.replace('?act=order_list&tel='+u.tel+'&pass='+u.encode);}</script>");
		JsonObject u = find("users", "tel", r.get("tel"));
		if (u == null || !s(u, "encodePass").equals(r.get("pass")))
			return page("我的订单", "<p>登录信息无效</p>");
		StringBuilder sb = new StringBuilder("<p>" + esc(s(u, "nickname")) + "</p><ul>");
		for (JsonObject o : all("shopOrders", "userId", s(u, "userId")))
			sb.append("<li>").append(esc(s(o, "title"))).append("</li>");
		return page("我的订单", sb.append("</ul>").append(all("shopOrders", "userId", s(u, "userId")).isEmpty() ? "<p>暂无订单</p>" : "").toString());
	}

	/** The pay page: shows the order; it never pays it (only markPaid does). */
	Reply payPage(Req r) {
		JsonObject o = find("orders", "id", r.get("id"));
		if (o == null)
			return notFound();
		String status = "";
		for (JsonElement e : seed.getAsJsonObject("dict").getAsJsonArray("punish_order_status"))
			if (s(e.getAsJsonObject(), "id").equals(s(o, "status")))
				status = s(e.getAsJsonObject(), "name");
		return page("缴纳罚款", "<p>订单号：" + esc(s(o, "serialNo")) + "</p><p>金额：" + esc(s(o, "totalAmount")) + " 元</p><p>状态："
				+ esc(status) + "</p>" + (s(o, "status").equals("0") ? "<p>支付服务暂不可用，订单未支付。</p>" : ""));
	}

	Reply photoByCode(Req r) throws IOException {
		JsonObject v = find("violations", "XHCode", r.get("c"), "show_wftp", "1");
		return v == null ? notFound() : file("/v2/file/image/upload/clwf/" + s(v, "ZPSTR1"));
	}

	Reply version(Req r) {
		JsonObject v = seed.getAsJsonObject("version");
		return json(obj("versionCode", s(v, "versionCode"), "url", r.origin + "/download/jxt.apk", "content", s(v, "content")));
	}

	// ---------------------------------------------------------------- push and SMS

	Reply push(Req r) {
		String token = r.get("token");
		JsonObject u;
		if ((u = tokenUser("bind", token)) != null) {
			JsonObject d = find("devices", "userId", s(u, "userId"), "push_user_id", r.get("push_user_id"));
			if (d == null)
				t("devices").add(d = obj("userId", s(u, "userId"), "push_user_id", r.get("push_user_id")));
			d.addProperty("push_channel_id", r.get("push_channel_id"));
			d.addProperty("time", now());
			return ok();
		}
		if ((u = tokenUser("get", token)) != null)
			return ok(obj("token_push_set", token("set", s(u, "userId"), 0), "s1", s(u, "s1")));
		if ((u = tokenUser("set", token)) != null) {
			if (!r.get("set_key").equals("s1") || !r.get("set_value").matches("[01]"))
				return fail("参数错误");
			u.addProperty("s1", r.get("set_value"));
			tokens.remove(token);
			return ok(obj("token_push_set", token("set", s(u, "userId"), 0), "s1", s(u, "s1")));
		}
		return fail("令牌无效");
	}

	/** The SMS sender: records the code it was asked to send. */
	Reply sms(Req r) {
		if (!r.get("mobile").matches("\\d{11}"))
			return json(obj("status", "fail", "msg", "手机号格式错误"));
		// No text message is sent, unlike an SMS gateway; a test reads the stored code back
		// through smsCode, which returns the last row added for that number.
		t("sms").add(obj("mobile", r.get("mobile"), "verifycode", r.get("verifycode"), "tempid", r.get("tempid"), "time", now()));
		return json(obj("status", "success"));
	}

	// ---------------------------------------------------------------- the older /mobi API

	/** The list of a service (cjg, ws4sd, sjjx, qcfw) or a jtjs column, 20 a page. */
	Reply legacyList(Req r) {
		JsonArray data = new JsonArray();
		for (JsonObject o : page(all(r.get("a").startsWith("jtjs-") ? "jtjs" : "fuwu", "a", r.get("a")), r)) {
			JsonObject item = o.deepCopy();
			item.remove("a");
			data.add(item);
		}
		return legacy(legacyRows(data));
	}

	/** One item: a=<list>xx&id=. */
	Reply legacyView(Req r) {
		String a = r.get("a").endsWith("xx") ? r.get("a").substring(0, r.get("a").length() - 2) : "";
		JsonObject item = find(a.startsWith("jtjs-") ? "jtjs" : "fuwu", "a", a, "Id", r.get("id"));
		JsonArray data = new JsonArray();
		if (item != null) {
			data.add(item.deepCopy());
			data.get(0).getAsJsonObject().remove("a");
		}
		JsonObject o = legacyRows(data);
		o.addProperty("fileroot", "/u/");
		o.addProperty("commentRows", "0");
		return legacy(o);
	}

	/** The per-car summary of unprocessed violations. */
	Reply legacyViolations(Req r) {
		JsonArray cars = new JsonArray();
		for (JsonObject b : r.user == null ? new ArrayList<JsonObject>() : all("cars", "userId", s(r.user, "userId"))) {
			JsonArray list = new JsonArray();
			long points = 0, fines = 0;
			for (JsonObject w : all("violations", "provinceId", s(b, "provinceId"), "HPHM", s(b, "HPHM"), "HPZL", s(b, "HPZL"), "status", "0")) {
				JsonObject v = violationView(w);
				points += num(s(v, "WFJF"));
				fines += num(s(v, "FKJE"));
				list.add(obj("ID", s(v, "id"), "WFSJ", s(v, "WFSJ"), "XWMS", s(v, "XWMS"), "WFJF", s(v, "WFJF"), "FKJE", s(v, "FKJE")));
			}
			JsonObject car = obj("ID", s(b, "id"), "HPZL", s(b, "HPZL"), "HPHM", abbr(s(b, "provinceId")) + s(b, "HPHM"),
					"wfxx_rows", "" + list.size(), "wfxx_WFJF_count", "" + points, "wfxx_FKJE_count", "" + fines);
			car.add("wfxx_data", list);
			cars.add(car);
		}
		return legacy(legacyRows(cars));
	}

	/** One violation of one of the user's cars: id=. */
	Reply legacyViolation(Req r) {
		JsonArray data = new JsonArray();
		JsonObject w = r.user == null ? null : ownedViolation(r.user, r.get("id"));
		if (w != null) {
			JsonObject v = violationView(w);
			JsonObject o = pick(v, "WFXW", "WFJF", "XWMS", "FKJE", "WFSJ", "WFDZ", "XHCode");
			o.addProperty("HPHM", abbr(s(v, "provinceId")) + s(v, "HPHM"));
			data.add(o);
		}
		return legacy(legacyRows(data));
	}

	Reply legacyFeedback(Req r) {
		if (r.get("content").trim().isEmpty())
			return legacy(obj("rows", "0", "msg", "内容为空"));
		t("feedback").add(obj("id", nextId("feedback", "id", 1), "userId", s(r.user, "userId"), "content", r.get("content"),
				"time", now(), "source", "yjfk"));
		return legacy(obj("rows", "1", "msg", "感谢您的反馈"));
	}
}
