// Stand-in for the Lanxin open-platform API gateway, kept in memory; the class comment says what it serves.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Lanxin open-platform API gateway (the SDK's apiUrlPrefix) and its passport
 * authorize page (authUrlPrefix): both are served at the root of this server.
 * <p>
 * Keeps apps, app/user/refresh/jsapi tokens, OAuth2 codes, staff, departments, extra fields, messages,
 * notification settings, media, meetings, notices and events in memory and answers from them in the
 * gateway envelope {errCode, errMsg, data} (HTTP 200). Every API call must carry a valid app_token or
 * user_token; {@link #expireAppTokens()} / {@link #expireUserTokens()} invalidate the issued ones, so the
 * next call is answered 40030 / 40035 once. The passport page stands in for the login form: the person
 * logging in is given as the extra parameter staffId.
 * <p>
 * Run: java -cp ... stubs.LanxinGatewayStub PORT [APP_ID APP_SECRET]
 */
public class LanxinGatewayStub {

	private static final Pattern P = Pattern.compile(
			"/v1/staffs/([^/]+)/(infor/fetch|update|delete)|/v1/departments/([^/]+)/(fetch|children/fetch|staffs/fetch|update|delete)"
					+ "|/v1/org/([^/]+)/extrafieldids/fetch|/v1/chat/notification/([^/]+)/fetch|/v1/medias/([^/]+)/(fetch|path/fetch)"
					+ "|/xtra/videoconference/openapi/v1/meeting/(\\w+)");

	private final HttpServer server;
	private final Map<String, String> appSecrets = new HashMap<>();
	private final Map<String, String> appTokens = new HashMap<>();
	private final Map<String, String> userTokens = new HashMap<>();
	private final Map<String, String> refreshTokens = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, String> rootDeparts = new HashMap<>();
	private final Map<String, JsonObject> staffs = new LinkedHashMap<>();
	private final Map<String, JsonObject> departs = new LinkedHashMap<>();
	private final Map<String, JsonArray> extraFields = new HashMap<>();
	private final Map<String, JsonObject> messages = new HashMap<>();
	private final Map<String, JsonObject> noDisturbs = new HashMap<>();
	private final Map<String, byte[]> medias = new HashMap<>();
	private final Map<String, String> mediaNames = new HashMap<>();
	private final Map<Long, JsonObject> meetings = new LinkedHashMap<>();
	private final List<JsonObject> notices = new ArrayList<>();
	private final List<JsonObject> events = new ArrayList<>();

	private LanxinGatewayStub(int port) throws IOException {
		// answers go out at once (no delayed-ACK wait); read when the JDK's first HttpServer starts
		System.setProperty("sun.net.httpserver.nodelay", "true");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static LanxinGatewayStub start(int port) throws IOException {
		return new LanxinGatewayStub(port);
	}

	public static void main(String[] args) throws IOException {
		LanxinGatewayStub stub = start(Integer.parseInt(args[0]));
		if (args.length > 2) {
			stub.addApp(args[1], args[2]);
		}
		System.out.println("Lanxin gateway stand-in on " + stub.url());
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Installs an app (appId = orgId-n) and creates its organization's root department. */
	public synchronized void addApp(String appId, String secret) {
		appSecrets.put(appId, secret);
		String orgId = appId.split("-")[0];
		if (!rootDeparts.containsKey(orgId)) {
			String id = newId(orgId);
			rootDeparts.put(orgId, id);
			departs.put(id, obj("id", id, "name", "org " + orgId, "orgId", orgId));
		}
	}

	/** An organization defines an extra field of its staff or departments. */
	public synchronized void addExtraField(String orgId, String id, String name, int category) {
		extraFields.computeIfAbsent(orgId, k -> new JsonArray()).add(obj("id", id, "name", name, "category", category));
	}

	public synchronized void expireAppTokens() {
		appTokens.clear();
	}

	public synchronized void expireUserTokens() {
		userTokens.clear();
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = new HashMap<>();
		String rawQuery = ex.getRequestURI().getRawQuery();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		byte[] raw = ex.getRequestBody().readAllBytes();
		JsonObject answer;
		try {
			if (path.equals("/oauth2/authorize")) {
				authorize(ex, q);
				return;
			}
			answer = path.equals("/v1/apptoken/create") ? appToken(q) : api(ex, path, q, raw);
		} catch (com.google.gson.JsonParseException e) {
			answer = err(-101, "JSON反序列化错误");
		} catch (RuntimeException e) {
			answer = err(45000, "请求参数错误");
		}
		if (answer == null) {
			return;
		}
		send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void authorize(HttpExchange ex, Map<String, String> q) throws IOException {
		String staffId = q.get("staffId");
		if (!appSecrets.containsKey(q.get("appid")) || !staffs.containsKey(staffId) || q.get("redirect_uri") == null) {
			send(ex, 400, "text/plain", "invalid appid, staffId or redirect_uri".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String code = UUID.randomUUID().toString();
		codes.put(code, staffId);
		String redirect = q.get("redirect_uri");
		ex.getResponseHeaders().add("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code + "&state="
				+ q.getOrDefault("state", ""));
		send(ex, 302, "text/plain", new byte[0]);
	}

	private JsonObject appToken(Map<String, String> q) {
		String appId = q.get("appid");
		if (!"client_credential".equals(q.get("grant_type"))) {
			return err(40016, "API 请求参数 grant_type 类型错误");
		}
		if (appId == null || !appSecrets.containsKey(appId)) {
			return err(40013, "请求参数缺少appid");
		}
		if (!appSecrets.get(appId).equals(q.get("secret"))) {
			return err(40018, "APP Secret错误");
		}
		String token = "app-" + UUID.randomUUID();
		appTokens.put(token, appId);
		return ok(obj("appToken", token, "expiresIn", 7200));
	}

	private JsonObject api(HttpExchange ex, String path, Map<String, String> q, byte[] raw) throws IOException {
		String orgId;
		if (q.containsKey("user_token")) {
			String staffId = userTokens.get(q.get("user_token"));
			if (staffId == null) {
				return err(40035, "无效的USER TOKEN");
			}
			orgId = staffs.containsKey(staffId) ? str(staffs.get(staffId), "orgId") : staffId.split("-")[0];
		} else {
			if (q.get("app_token") == null) {
				return err(40031, "API 访问中缺少API TOKEN 参数");
			}
			String appId = appTokens.get(q.get("app_token"));
			if (appId == null) {
				return err(40030, "无效的API TOKEN");
			}
			orgId = appId.split("-")[0];
		}
		String ctype = ex.getRequestHeaders().getFirst("Content-Type");
		JsonObject in = raw.length > 0 && ctype != null && ctype.startsWith("application/json")
				? JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
		switch (path) {
			case "/v1/usertoken/create": {
				String staffId = codes.remove(String.valueOf(q.get("code")));
				return staffId == null ? err(40036, "CODE非法") : userToken(staffId);
			}
			case "/v1/refresh_token/create": {
				String staffId = refreshTokens.remove(String.valueOf(q.get("refresh_token")));
				return staffId == null ? err(45000, "请求参数错误") : userToken(staffId);
			}
			case "/v1/jsapitoken/create":
				return ok(obj("jsApiToken", "js-" + UUID.randomUUID(), "expiresIn", 7200));
			case "/v1/staffs/create":
				return createStaff(orgId, in);
			case "/v1/departments/create": {
				JsonObject parent = depart(orgId, str(in, "parentId"));
				if (parent == null || str(in, "name") == null) {
					return err(52003, "分支不存在");
				}
				String id = newId(orgId);
				in.addProperty("id", id);
				in.addProperty("parentId", str(parent, "id"));
				in.addProperty("orgId", orgId);
				departs.put(id, in);
				return ok(obj("department", obj("id", id)));
			}
			case "/v1/departments/parent/update": {
				JsonObject depart = depart(orgId, str(in, "departmentId"));
				JsonObject parent = depart(orgId, str(in, "newParentId"));
				if (depart == null || parent == null) {
					return err(52003, "分支不存在");
				}
				depart.addProperty("parentId", str(parent, "id"));
				return ok(null);
			}
			case "/v1/messages/create":
			case "/v1/bot/messages/create":
				return createMessage(in);
			case "/v1/messages/dynamic/update": {
				JsonObject msg = messages.get(str(in, "msgId"));
				if (msg == null || msg.has("revoked")) {
					return err(40070, "消息更新失败");
				}
				msg.add("msgData", in.get("msgData"));
				return ok(null);
			}
			case "/v1/messages/notification/create": {
				JsonArray ids = new JsonArray();
				for (JsonElement receiver : arr(in, "receiverIds")) {
					String msgId = UUID.randomUUID().toString();
					messages.put(msgId, obj("receiverId", receiver.getAsString(), "msgData", in.get("msgData")));
					ids.add(msgId);
				}
				return ids.isEmpty() ? err(50080, "缺少消息接收者") : ok(obj("msgIds", ids));
			}
			case "/v1/chat/notification/update":
				if (!staffs.containsKey(str(in, "userId"))) {
					return err(40050, "人员ID 不存在");
				}
				noDisturbs.put(str(in, "userId"), in);
				return ok(null);
			case "/v1/messages/revoke": {
				JsonArray subStatus = new JsonArray();
				for (JsonElement id : arr(in, "messageIds")) {
					JsonObject msg = messages.get(id.getAsString());
					boolean found = msg != null && !msg.has("revoked");
					if (found) {
						msg.addProperty("revoked", true);
					}
					subStatus.add(found ? obj("errCode", 0, "errMsg", "ok") : obj("errCode", 10008, "errMsg", "API服务 数据不存在"));
				}
				return ok(obj("subStatus", subStatus));
			}
			case "/v1/medias/create":
				return createMedia(ex, q, raw);
			case "/xtra/notice/server/openapi/v1/send": {
				Integer userType = in.has("userType") ? in.get("userType").getAsInt() : null;
				if (str(in, "accountCode") == null || str(in, "title") == null || userType == null) {
					return err(45000, "请求参数错误");
				}
				if (userType == 2 && !staffs.containsKey(str(in, "createUserId"))) {
					return err(40050, "人员ID 不存在");
				}
				notices.add(in);
				return ok(new com.google.gson.JsonPrimitive(true));
			}
			case "/v2/event/notification/create": {
				JsonArray subStatus = new JsonArray();
				for (JsonElement e : arr(in, "events")) {
					boolean known = true;
					for (JsonElement r : arr(e.getAsJsonObject(), "receiverIds")) {
						known &= staffs.containsKey(r.getAsString());
					}
					if (known) {
						events.add(e.getAsJsonObject());
					}
					subStatus.add(known ? obj("errCode", 0, "errMsg", "ok") : obj("errCode", 40050, "errMsg", "人员ID 不存在"));
				}
				return ok(obj("subStatus", subStatus));
			}
			default:
				break;
		}
		Matcher m = P.matcher(path);
		if (!m.matches()) {
			return err(-5, "API 请求路径错误");
		}
		if (m.group(1) != null) {
			JsonObject staff = staffs.get(m.group(1));
			if (staff == null) {
				return err(40050, "人员ID 不存在");
			}
			if (m.group(2).equals("delete")) {
				staffs.remove(m.group(1));
			} else if (m.group(2).equals("update")) {
				String oldPhone = phone(staff);
				String newPhone = phone(in);
				if (oldPhone != null && newPhone != null && !oldPhone.equals(newPhone)) {
					return err(40054, "人员登录唯一键不允许修改");
				}
				in.remove("id");
				in.entrySet().forEach(e -> staff.add(e.getKey(), e.getValue()));
			}
			return ok(m.group(2).equals("infor/fetch") ? staff : null);
		}
		if (m.group(3) != null) {
			JsonObject depart = depart(orgId, m.group(3));
			if (depart == null) {
				return err(52003, "分支不存在");
			}
			String id = str(depart, "id");
			List<JsonObject> children = new ArrayList<>();
			departs.values().stream().filter(d -> id.equals(str(d, "parentId"))).forEach(children::add);
			List<JsonObject> members = new ArrayList<>();
			staffs.values().stream().filter(s -> arr(s, "departments").toString().contains("\"" + id + "\"")).forEach(members::add);
			switch (m.group(4)) {
				case "fetch":
					return ok(depart);
				case "children/fetch":
					return ok(obj("departments", toArray(children)));
				case "staffs/fetch": {
					int page = Integer.parseInt(q.getOrDefault("page", "1"));
					int size = Integer.parseInt(q.getOrDefault("page_size", "100"));
					int from = Math.min((page - 1) * size, members.size());
					int to = Math.min(from + size, members.size());
					return ok(obj("hasMore", to < members.size(), "staffs", toArray(members.subList(from, to))));
				}
				case "update":
					in.remove("id");
					in.remove("parentId");
					in.entrySet().forEach(e -> depart.add(e.getKey(), e.getValue()));
					return ok(null);
				default:
					if (!children.isEmpty() || !members.isEmpty() || id.equals(rootDeparts.get(orgId))) {
						return err(52002, "分支不为空");
					}
					departs.remove(id);
					return ok(null);
			}
		}
		if (m.group(5) != null) {
			JsonArray all = extraFields.getOrDefault(m.group(5), new JsonArray());
			int page = Integer.parseInt(q.getOrDefault("page", "1"));
			int size = Integer.parseInt(q.getOrDefault("page_size", "1000"));
			JsonArray items = new JsonArray();
			for (int i = (page - 1) * size; i < Math.min(page * size, all.size()); i++) {
				items.add(all.get(i));
			}
			return ok(obj("hasMore", page * size < all.size(), "extraFieldIds", items));
		}
		if (m.group(6) != null) {
			JsonObject setting = noDisturbs.get(m.group(6));
			return ok(obj("noDisturb", setting == null ? null : str(setting, "noDisturb")));
		}
		if (m.group(7) != null) {
			byte[] bytes = medias.get(m.group(7));
			if (bytes == null) {
				return err(50050, "MediaId不合法");
			}
			if (m.group(8).equals("path/fetch")) {
				return ok(obj("path", "/v1/medias/" + m.group(7) + "/fetch"));
			}
			ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + mediaNames.get(m.group(7)) + "\"");
			send(ex, 200, "application/octet-stream", bytes);
			return null;
		}
		return meeting(m.group(9), orgId, in);
	}

	private JsonObject userToken(String staffId) {
		String token = "user-" + UUID.randomUUID();
		String refresh = "refresh-" + UUID.randomUUID();
		userTokens.put(token, staffId);
		refreshTokens.put(refresh, staffId);
		return ok(obj("userToken", token, "expiresIn", 7200, "refreshToken", refresh, "refreshExpiresIn", 2592000,
				"staffId", staffId, "scope", "basic_userinfor"));
	}

	private JsonObject createStaff(String orgId, JsonObject in) {
		if (str(in, "name") == null || arr(in, "departments").isEmpty()) {
			return err(45000, "请求参数错误");
		}
		for (JsonElement d : arr(in, "departments")) {
			if (depart(orgId, str(d.getAsJsonObject(), "id")) == null) {
				return err(52003, "分支不存在");
			}
		}
		String phone = phone(in);
		if (phone != null && staffs.values().stream().anyMatch(s -> phone.equals(phone(s)))) {
			return err(40052, "人员已存在");
		}
		String id = newId(orgId);
		in.addProperty("id", id);
		in.addProperty("orgId", orgId);
		in.remove("loginPassword");
		staffs.put(id, in);
		return ok(obj("staffId", id));
	}

	private JsonObject createMessage(JsonObject in) {
		String msgType = str(in, "msgType");
		if (msgType == null || !msgType.matches("text|linkCard|appCard|oacard|appArticles|document")) {
			return err(50084, "非法的msgType");
		}
		if (!in.has("msgData") || !in.getAsJsonObject("msgData").has(msgType)) {
			return err(40060, "消息为空或格式错");
		}
		if (arr(in, "userIdList").isEmpty() && arr(in, "departmentIdList").isEmpty()) {
			return err(40062, "消息接收者为空或格式错");
		}
		JsonArray invalidStaff = new JsonArray();
		JsonArray invalidDepartment = new JsonArray();
		arr(in, "userIdList").forEach(u -> {
			if (!staffs.containsKey(u.getAsString())) {
				invalidStaff.add(u);
			}
		});
		arr(in, "departmentIdList").forEach(d -> {
			if (!departs.containsKey(d.getAsString())) {
				invalidDepartment.add(d);
			}
		});
		String msgId = UUID.randomUUID().toString();
		messages.put(msgId, in);
		return ok(obj("msgId", msgId, "invalidStaff", invalidStaff, "invalidDepartment", invalidDepartment));
	}

	private JsonObject createMedia(HttpExchange ex, Map<String, String> q, byte[] raw) {
		if (q.get("type") == null || !q.get("type").matches("\\d+")) {
			return err(50052, "缺少上传media类型");
		}
		String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String boundary = "--" + ctype.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String body = new String(raw, StandardCharsets.ISO_8859_1);
		for (String part : body.split(Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = new String(part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			Matcher name = Pattern.compile("name=\"media\"; filename=\"([^\"]+)\"").matcher(head);
			if (name.find()) {
				String mediaId = UUID.randomUUID().toString().replace("-", "");
				medias.put(mediaId, part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
				mediaNames.put(mediaId, name.group(1));
				return ok(obj("mediaId", mediaId, "createdTime", String.valueOf(System.currentTimeMillis())));
			}
		}
		return err(50053, "上传文件名错误");
	}

	private JsonObject meeting(String action, String orgId, JsonObject in) {
		if (action.equals("create")) {
			String admin = null;
			for (JsonElement member : arr(in, "member")) {
				if ("admin".equals(str(member.getAsJsonObject(), "role"))) {
					admin = str(member.getAsJsonObject(), "staffId");
				}
			}
			if (admin == null || str(in, "subject") == null || !in.has("startTime")) {
				return err(45000, "请求参数错误");
			}
			long id = meetings.size() + 1000L;
			in.addProperty("id", id);
			in.addProperty("meetingNumber", String.valueOf(100000000L + id));
			in.addProperty("status", 0);
			in.addProperty("admin", admin);
			in.addProperty("ctime", System.currentTimeMillis());
			meetings.put(id, in);
			return ok(obj("id", id, "meetingNumber", str(in, "meetingNumber")));
		}
		if (action.equals("list")) {
			long start = in.get("startTime").getAsLong();
			long end = in.get("endTime").getAsLong();
			List<JsonObject> items = new ArrayList<>();
			for (JsonObject meeting : meetings.values()) {
				long t = meeting.get("startTime").getAsLong();
				boolean person = !"person".equals(str(in, "fetchRange")) || arr(meeting, "member").toString().contains("\"" + str(in, "staffId") + "\"");
				if (String.valueOf(meeting.get("orgId")).equals(String.valueOf(in.get("orgId"))) && t >= start && t <= end && person) {
					items.add(meeting);
				}
			}
			int offset = in.get("offset").getAsInt();
			int to = Math.min(items.size(), offset + in.get("limit").getAsInt());
			return ok(obj("items", toArray(items.subList(Math.min(offset, to), to)), "total", items.size()));
		}
		JsonObject meeting = in.has("mid") ? meetings.get(in.get("mid").getAsLong()) : null;
		if (meeting == null) {
			return err(10008, "API服务 数据不存在");
		}
		switch (action) {
			case "modify":
				if (meeting.get("status").getAsInt() == 5) {
					return err(10007, "API服务 数据冲突");
				}
				in.remove("mid");
				in.entrySet().forEach(e -> meeting.add(e.getKey(), e.getValue()));
				meeting.addProperty("mtime", System.currentTimeMillis());
				return ok(meeting);
			case "cancle":
				meeting.addProperty("status", 5);
				return ok(meeting);
			case "detail":
				return ok(meeting);
			default:
				return err(-5, "API 请求路径错误");
		}
	}

	private JsonObject depart(String orgId, String id) {
		return departs.get((orgId + "-0").equals(id) ? rootDeparts.get(orgId) : id);
	}

	private static String phone(JsonObject staff) {
		return staff.has("mobilePhone") ? str(staff.getAsJsonObject("mobilePhone"), "number") : null;
	}

	private static String newId(String orgId) {
		return orgId + "-" + UUID.randomUUID().toString().substring(0, 8);
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static JsonArray arr(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private static JsonArray toArray(List<JsonObject> list) {
		JsonArray array = new JsonArray();
		list.forEach(array::add);
		return array;
	}

	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) {
				o.add((String) kv[i], (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty((String) kv[i], (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty((String) kv[i], (Boolean) v);
			} else if (v != null) {
				o.addProperty((String) kv[i], v.toString());
			}
		}
		return o;
	}

	private static JsonObject ok(JsonElement data) {
		JsonObject o = obj("errCode", 0, "errMsg", "ok");
		if (data != null) {
			o.add("data", data);
		}
		return o;
	}

	private static JsonObject err(int code, String msg) {
		return obj("errCode", code, "errMsg", msg);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
