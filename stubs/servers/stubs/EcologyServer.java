// Stand-in for the OA server (e-cology), kept in memory; the class comment says what it serves.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the OA server (e-cology). It keeps an organisation in memory (companies,
 * departments, users; a user with a non-blank "mainid" is a sub-account of that main account) and
 * serves, under its base URL (the integrate row's sys_url):
 * <ul>
 * <li>HR calls of IntegrateOutsysInfoService, POST form, checked by appid/timestamp/sign (header or
 * parameter, sign = md5(appid + secret + timestamp)); answers {errcode, errmsg, ...}:
 * /api/hrm/sync/company (subcompanyids), /department (subcompanyids, departmentids),
 * /user (cond, isalluser, isexternal, needmultilingual, needdefinefield: data = main accounts,
 * sub_data = sub-accounts), /userpage (pagenum, pagesize, ...: data = one page of all accounts,
 * pagecount), /organization (parentid, isalluser, showuser, lang: one layer, department ids are
 * "1"+company ID or "2"+department ID, 0 = top; userlist of a department), /usermatch
 * (cond_type 1 all / 2 any, field_list [{field_name, field_value}]). isalluser 0 leaves out status
 * above 3, isexternal 0 leaves out users with isexternal "1".</li>
 * <li>/api/hrm/login/rand (GET, one-time random), /checkUkey (random, signData = hex sha1(ukey secret +
 * random) of a UKEY added with ukey(), gives the holder's id), /sign (data), /veifySign (data,
 * signData); /api/hrm/gzh/sendyzm?mobile= (GET, checked; keeps a 6-digit code per mobile, see
 * CODES; also printed as "SMS to MOBILE: CODE") and /api/hrm/gzh/yzyzm?mobile=&yzm= (POST, checked; gives userid and lastname);
 * /api/DelicateWordLog/add (userid, errormsg, filename; kept in WORD_LOGS).</li>
 * <li>To set it up over HTTP: POST /stub/app {appid, secret}, POST /stub/{company|department|user}
 * with a JSON object (fields as the OA answers; merged into the row with the same ID), DELETE
 * /stub/{kind}/{ID}, POST /stub/ukey {userid, key}.</li>
 * </ul>
 * Run: java stubs.EcologyServer PORT [APPID SECRET], and set sys_url=http://127.0.0.1:PORT (and
 * app_id/app_secret) on the em_integrate_outsys_info row.
 */
public class EcologyServer {

	static final String[] USER_FIELDS = { "Name", "loginid", "mobile", "workcode", "email", "certificatenum", "HeaderURL",
			"mobilecall", "tel", "title", "SubCompanyID", "DepartmentID", "managerID", "mainid", "showorder" };

	/** kind ("company", "department", "user") -> ID -> row */
	public static final Map<String, Map<String, JsonObject>> ORG = new ConcurrentHashMap<>();
	public static final Map<String, String> APPS = new ConcurrentHashMap<>();
	/** user id -> UKEY secret */
	public static final Map<String, String> UKEYS = new ConcurrentHashMap<>();
	/** mobile -> last code sent */
	public static final Map<String, String> CODES = new ConcurrentHashMap<>();
	public static final List<String> RANDOMS = Collections.synchronizedList(new ArrayList<>());
	public static final Map<String, String> SIGNED = new ConcurrentHashMap<>();
	public static final List<Map<String, String>> WORD_LOGS = Collections.synchronizedList(new ArrayList<>());
	/** "METHOD /path" of every request received */
	public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());
	private static final String SIGN_SECRET = UUID.randomUUID().toString();

	static {
		clear();
	}

	private final HttpServer server;

	private EcologyServer(HttpServer server) {
		this.server = server;
	}

	public static void main(String[] args) throws IOException {
		if (args.length > 2) {
			APPS.put(args[1], args[2]);
		}
		start(Integer.parseInt(args[0]));
	}

	/** starts on the port given (0 = any free port) */
	public static EcologyServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", EcologyServer::handle);
		server.start();
		return new EcologyServer(server);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** empties the organisation */
	public static void clear() {
		for (String kind : new String[] { "company", "department", "user" }) {
			ORG.put(kind, Collections.synchronizedMap(new LinkedHashMap<>()));
		}
	}

	/** merges the pairs (field, value, ...) into the row of that kind with the same "ID" */
	public static JsonObject put(String kind, String... fieldsAndValues) {
		JsonObject row = new JsonObject();
		for (int i = 0; i + 1 < fieldsAndValues.length; i += 2) {
			row.addProperty(fieldsAndValues[i], fieldsAndValues[i + 1]);
		}
		return put(kind, row);
	}

	public static JsonObject put(String kind, JsonObject row) {
		String id = row.get("ID").getAsString();
		JsonObject old = ORG.get(kind).get(id);
		JsonObject merged = old == null ? new JsonObject() : old;
		row.entrySet().forEach(e -> merged.add(e.getKey(), e.getValue()));
		if ("user".equals(kind)) {
			for (String f : USER_FIELDS) {
				if (!merged.has(f)) {
					merged.addProperty(f, "");
				}
			}
			defaults(merged, "status", "1", "sex", "0", "seclevel", "10", "isexternal", "0");
		} else {
			defaults(merged, "Name", "", "showorder", "0", "supSubCompanyID", "0");
			if ("department".equals(kind)) {
				defaults(merged, "supDepartmentID", "0", "SubCompanyID", "");
			}
		}
		ORG.get(kind).put(id, merged);
		return merged;
	}

	public static void remove(String kind, String id) {
		ORG.get(kind).remove(id);
	}

	public static void ukey(String userId, String key) {
		UKEYS.put(userId, key);
	}

	private static void defaults(JsonObject row, String... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			if (!row.has(kv[i])) {
				row.addProperty(kv[i], kv[i + 1]);
			}
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			REQUESTS.add(method + " " + path);
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> p = form(ex.getRequestURI().getRawQuery());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type == null || type.contains("form-urlencoded")) {
				p.putAll(form(body));
			}
			if (path.startsWith("/stub/")) {
				send(ex, admin(method, path.substring(6), body));
			} else if (path.startsWith("/api/hrm/sync/")) {
				send(ex, checked(ex, p) ? hr(path.substring(14), p) : error(1, "appid或签名校验失败"));
			} else if (path.startsWith("/api/hrm/gzh/")) {
				send(ex, checked(ex, p) ? gzh(path.substring(13), p) : status(false, "appid或签名校验失败"));
			} else if (path.startsWith("/api/hrm/login/")) {
				send(ex, login(path.substring(15), p));
			} else if (path.equals("/api/DelicateWordLog/add")) {
				WORD_LOGS.add(p);
				JsonObject o = new JsonObject();
				o.addProperty("status", 1);
				send(ex, o);
			} else {
				send(ex, error(404, "no such api: " + path));
			}
		} catch (Exception e) {
			send(ex, error(500, String.valueOf(e)));
		}
	}

	private static JsonObject admin(String method, String rest, String body) {
		JsonObject in = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
		if (rest.equals("app")) {
			APPS.put(in.get("appid").getAsString(), in.get("secret").getAsString());
		} else if (rest.equals("ukey")) {
			ukey(in.get("userid").getAsString(), in.get("key").getAsString());
		} else if ("DELETE".equals(method)) {
			String[] kindId = rest.split("/", 2);
			remove(kindId[0], kindId[1]);
		} else {
			return ok("data", put(rest, in));
		}
		return ok();
	}

	private static JsonObject hr(String api, Map<String, String> p) {
		boolean all = "1".equals(p.get("isalluser"));
		boolean external = "1".equals(p.get("isexternal"));
		switch (api) {
		case "company":
			return ok("data", rows("company", p.get("subcompanyids"), "ID"));
		case "department":
			JsonArray depts = new JsonArray();
			for (JsonElement d : rows("department", p.get("subcompanyids"), "SubCompanyID")) {
				if (in(p.get("departmentids"), str(d, "ID"))) {
					depts.add(d);
				}
			}
			return ok("data", depts);
		case "user": {
			JsonArray data = new JsonArray();
			JsonArray sub = new JsonArray();
			for (JsonObject u : users(all, external, p)) {
				if (!"1".equals(p.get("needmultilingual"))) {
					u.remove("lang_data");
					u.remove("title_lang_data");
				}
				if (!"1".equals(p.get("needdefinefield"))) {
					u.remove("cusData");
				}
				(str(u, "mainid").isEmpty() ? data : sub).add(u);
			}
			JsonObject o = ok("data", data);
			o.add("sub_data", sub);
			return o;
		}
		case "userpage": {
			List<JsonObject> users = users(all, external, p);
			int size = Math.max(1, Integer.parseInt(p.getOrDefault("pagesize", "10")));
			int from = (Math.max(1, Integer.parseInt(p.getOrDefault("pagenum", "1"))) - 1) * size;
			JsonArray data = new JsonArray();
			users.subList(Math.min(from, users.size()), Math.min(from + size, users.size())).forEach(data::add);
			JsonObject o = ok("data", data);
			o.addProperty("pagecount", (users.size() + size - 1) / size);
			return o;
		}
		case "organization":
			return layer(p.getOrDefault("parentid", "0"), all, "1".equals(p.get("showuser")));
		case "usermatch": {
			JsonArray fields = JsonParser.parseString(p.getOrDefault("field_list", "[]")).getAsJsonArray();
			boolean every = !"2".equals(p.get("cond_type"));
			JsonArray data = new JsonArray();
			for (JsonObject u : users(true, true, null)) {
				int hits = 0;
				for (JsonElement f : fields) {
					if (str(f, "field_value").equals(str(u, str(f, "field_name")))) {
						hits++;
					}
				}
				if (fields.size() > 0 && (every ? hits == fields.size() : hits > 0)) {
					u.addProperty("accounttype", str(u, "mainid").isEmpty() ? "0" : "1");
					data.add(u);
				}
			}
			return ok("data", data);
		}
		default:
			return error(404, "no such api: " + api);
		}
	}

	/** one layer: companies are "1"+ID, departments "2"+ID */
	private static JsonObject layer(String parent, boolean all, boolean showUser) {
		JsonArray departments = new JsonArray();
		JsonArray userlist = new JsonArray();
		String company = parent.startsWith("1") ? parent.substring(1) : null;
		String dept = parent.startsWith("2") ? parent.substring(1) : null;
		if ("0".equals(parent)) {
			for (JsonObject c : list("company")) {
				if (!ORG.get("company").containsKey(str(c, "supSubCompanyID"))) {
					departments.add(node("1", c));
				}
			}
		} else if (company != null) {
			for (JsonObject c : list("company")) {
				if (company.equals(str(c, "supSubCompanyID"))) {
					departments.add(node("1", c));
				}
			}
		}
		for (JsonObject d : list("department")) {
			boolean top = !ORG.get("department").containsKey(str(d, "supDepartmentID"));
			if ((company != null && top && company.equals(str(d, "SubCompanyID")))
					|| (dept != null && dept.equals(str(d, "supDepartmentID")))) {
				departments.add(node("2", d));
			}
		}
		if (dept != null && showUser) {
			for (JsonObject u : users(all, true, null)) {
				if (dept.equals(str(u, "DepartmentID"))) {
					JsonObject o = new JsonObject();
					o.addProperty("base_user_id", str(u, "ID"));
					o.addProperty("base_user_name", str(u, "loginid"));
					o.addProperty("name", str(u, "Name"));
					o.addProperty("manager_id", str(u, "managerID"));
					o.addProperty("gender", "1".equals(str(u, "sex")) ? "2" : "1");
					o.addProperty("position", str(u, "title"));
					o.addProperty("showorder", str(u, "showorder"));
					userlist.add(o);
				}
			}
		}
		JsonObject o = ok("department", departments);
		o.add("userlist", userlist);
		return o;
	}

	private static JsonObject node(String prefix, JsonObject row) {
		JsonObject o = new JsonObject();
		o.addProperty("id", prefix + str(row, "ID"));
		o.addProperty("name", str(row, "Name"));
		o.addProperty("showorder", str(row, "showorder"));
		return o;
	}

	private static JsonObject gzh(String api, Map<String, String> p) {
		String mobile = p.getOrDefault("mobile", "");
		JsonObject user = null;
		for (JsonObject u : list("user")) {
			if (!mobile.isEmpty() && mobile.equals(str(u, "mobile"))) {
				user = u;
			}
		}
		if (user == null) {
			return status(false, "手机号不存在");
		}
		if (api.equals("sendyzm")) {
			CODES.put(mobile, String.format("%06d", new Random().nextInt(1000000)));
			System.out.println("SMS to " + mobile + ": " + CODES.get(mobile));
			return status(true, "发送成功");
		}
		if (api.equals("yzyzm") && CODES.containsKey(mobile) && CODES.get(mobile).equals(p.get("yzm"))) {
			CODES.remove(mobile);
			JsonObject o = status(true, "验证成功");
			o.addProperty("userid", str(user, "ID"));
			o.addProperty("lastname", str(user, "Name"));
			return o;
		}
		return status(false, "验证码错误");
	}

	private static JsonObject login(String api, Map<String, String> p) throws Exception {
		JsonObject o = new JsonObject();
		switch (api) {
		case "rand":
			String random = UUID.randomUUID().toString().replace("-", "");
			RANDOMS.add(random);
			o.addProperty("random", random);
			return o;
		case "checkUkey":
			if (!RANDOMS.remove(p.getOrDefault("random", ""))) {
				o.addProperty("status", 0);
				o.addProperty("msg", "随机数无效");
				return o;
			}
			for (Map.Entry<String, String> k : UKEYS.entrySet()) {
				if (hex("SHA-1", k.getValue() + p.get("random")).equals(p.get("signData"))) {
					o.addProperty("status", 1);
					o.addProperty("id", k.getKey());
					return o;
				}
			}
			o.addProperty("status", 0);
			o.addProperty("msg", "UKEY校验未通过");
			return o;
		case "sign":
			String data = p.getOrDefault("data", "");
			String signData = hex("SHA-256", SIGN_SECRET + data);
			SIGNED.put(data, signData);
			o.addProperty("status", 1);
			o.addProperty("signData", signData);
			return o;
		case "veifySign":
			if (!p.containsKey("data") || !p.containsKey("signData")) {
				o.addProperty("status", 0);
				o.addProperty("msg", "缺少参数");
				return o;
			}
			o.addProperty("status", hex("SHA-256", SIGN_SECRET + p.get("data")).equals(p.get("signData")) ? 1 : -1);
			return o;
		default:
			return error(404, "no such api: " + api);
		}
	}

	private static boolean checked(HttpExchange ex, Map<String, String> p) throws Exception {
		String appid = ex.getRequestHeaders().getFirst("appid");
		String timestamp = ex.getRequestHeaders().getFirst("timestamp");
		String sign = ex.getRequestHeaders().getFirst("sign");
		if (appid == null) {
			appid = p.get("appid");
			timestamp = p.get("timestamp");
			sign = p.get("sign");
		}
		String secret = appid == null ? null : APPS.get(appid);
		return secret != null && hex("MD5", appid + secret + timestamp).equals(sign);
	}

	/** active users (all: any status), without external ones unless asked, filtered by subcompanyids */
	private static List<JsonObject> users(boolean all, boolean external, Map<String, String> p) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject u : list("user")) {
			int status = Integer.parseInt(str(u, "status"));
			if ((all || status <= 3) && (external || !"1".equals(str(u, "isexternal")))
					&& (p == null || in(p.get("subcompanyids"), str(u, "SubCompanyID")))) {
				out.add(u.deepCopy());
			}
		}
		return out;
	}

	private static JsonArray rows(String kind, String ids, String field) {
		JsonArray out = new JsonArray();
		for (JsonObject r : list(kind)) {
			if (in(ids, str(r, field))) {
				out.add(r.deepCopy());
			}
		}
		return out;
	}

	private static List<JsonObject> list(String kind) {
		synchronized (ORG.get(kind)) {
			return new ArrayList<>(ORG.get(kind).values());
		}
	}

	/** blank ids = all */
	private static boolean in(String ids, String id) {
		if (ids == null || ids.trim().isEmpty()) {
			return true;
		}
		for (String s : ids.split(",")) {
			if (s.trim().equals(id)) {
				return true;
			}
		}
		return false;
	}

	private static String str(JsonElement o, String field) {
		JsonElement v = o.getAsJsonObject().get(field);
		return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
	}

	private static JsonObject ok(String field, JsonElement value) {
		JsonObject o = ok();
		o.add(field, value);
		return o;
	}

	private static JsonObject ok() {
		return error(0, "ok");
	}

	private static JsonObject error(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("errcode", code);
		o.addProperty("errmsg", msg);
		return o;
	}

	private static JsonObject status(boolean ok, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status", ok);
		o.addProperty("msg", msg);
		return o;
	}

	private static String hex(String algorithm, String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private static Map<String, String> form(String text) {
		Map<String, String> out = new HashMap<>();
		if (text == null || text.isEmpty()) {
			return out;
		}
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return out;
	}

	private static void send(HttpExchange ex, JsonObject o) throws IOException {
		byte[] bytes = o.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
