// Stand-in for the IM message server, kept in memory; the class comment says what it serves.
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Stand-in for the IM message server ("EM server", XMPP-style with HTTP plugins) that
 * ServerApiHttpClient and MsgApiUtils call: form POSTs to /plugins/server/httpservice/api,
 * /plugins/group/httpservice/api/group and /plugins/multiRouter/httpservice/api/msg, the operation in
 * the parameter "method", answers {errcode, errmsg, ...}. Requests are signed with the headers
 * serverKey, timestamp and sign = md5(serverKey + timestamp + secret); when started with a key and
 * secret it refuses other signatures (errcode 40001). It keeps users and tokens, online users, groups
 * and their members, messages, DING (must-reach) messages (sendDing, revokeDing), delete tasks, push
 * settings and registrations, server properties and robot calls in memory and answers from them. User ids may come as "id@domain"; the part before "@"
 * is the user. Run: java -cp ... stubs.ImServerStub PORT [KEY SECRET]; the program reaches it through
 * its message-settings row (api_ip 127.0.0.1, server_port PORT, server_encrypt 0, server_key,
 * server_secrect, enable_push 1).
 */
public class ImServerStub {

	private static final ObjectMapper JSON = new ObjectMapper();

	private final HttpServer server;
	private final String key;
	private final String secret;
	private final Map<String, ObjectNode> users = new HashMap<>();
	private final Set<String> online = new HashSet<>();
	private final Map<String, Group> groups = new LinkedHashMap<>();
	private final List<Msg> messages = new ArrayList<>();
	private final Map<String, ObjectNode> deleteTasks = new HashMap<>();
	private final Map<String, ObjectNode> pushSettings = new HashMap<>();
	private final Map<String, ObjectNode> pushRegistrations = new HashMap<>();
	private final Map<String, String> shares = new HashMap<>();
	/** server properties set through setMsgProperties, setWithdrawTime, setNoConverApplication, changeGroupNotice */
	public final Map<String, String> properties = Collections.synchronizedMap(new HashMap<>());
	public final List<Map<String, String>> robotCalls = Collections.synchronizedList(new ArrayList<>());
	/** DING messages by id: from, toUserIds, content, revoked (0/1) */
	public final Map<String, ObjectNode> dings = Collections.synchronizedMap(new HashMap<>());

	static class Group {
		String id, name, owner, iconType, iconUrl, iconUserIds, seeHistoryMsg, groupType, createTime;
		int isTop;
		final Set<String> members = new LinkedHashSet<>();
		final Map<String, Object> props = new LinkedHashMap<>();
	}

	static class Msg {
		String id, from, toUser, toGroup, content, resource, toResource;
		long time;
		final Set<String> hiddenFor = new HashSet<>();
	}

	private ImServerStub(int port, String key, String secret) throws IOException {
		this.key = key;
		this.secret = secret;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a stand-in (port 0 = any free port); key/secret null accept any signature. */
	public static ImServerStub start(int port, String key, String secret) throws IOException {
		return new ImServerStub(port, key, secret);
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args.length > 2 ? args[1] : null, args.length > 2 ? args[2] : null);
		System.out.println("IM message server stand-in on port " + args[0]);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		ObjectNode out;
		try {
			Map<String, String> p = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (p.containsKey("params")) {
				JsonNode inner = JSON.readTree(p.get("params"));
				inner.fields().forEachRemaining(e -> p.put(e.getKey(), e.getValue().asText()));
				if (p.containsKey("keyword")) {
					p.put("keyword", decode(decode(p.get("keyword"))));
				}
			}
			String sign = ex.getRequestHeaders().getFirst("sign");
			String sentKey = String.valueOf(ex.getRequestHeaders().getFirst("serverKey"));
			if (secret != null && (!sentKey.equals(key) && !"checkSecret".equals(p.get("method"))
					|| !md5(sentKey + ex.getRequestHeaders().getFirst("timestamp") + secret).equals(sign))) {
				out = result(40001, "sign error");
			} else {
				synchronized (this) {
					out = dispatch(ex.getRequestURI().getPath(), p.getOrDefault("method", ""), p);
				}
			}
		} catch (Exception e) {
			out = result(500, String.valueOf(e));
		}
		byte[] body = JSON.writeValueAsBytes(out);
		ex.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private ObjectNode dispatch(String path, String method, Map<String, String> p) throws Exception {
		if (path.equals("/plugins/server/httpservice/api")) {
			return server(method, p);
		} else if (path.equals("/plugins/group/httpservice/api/group")) {
			return group(method, p);
		} else if (path.equals("/plugins/multiRouter/httpservice/api/msg")) {
			return msg(method, p);
		}
		return result(404, "no such path " + path);
	}

	private ObjectNode server(String method, Map<String, String> p) {
		String userId = user(p.get("userId"));
		switch (method) {
			case "getToken": {
				ObjectNode u = users.computeIfAbsent(userId, k -> JSON.createObjectNode().put("userId", k));
				boolean isNew = "1".equals(p.get("isNew")) || !u.has("token");
				if (isNew) {
					u.put("token", UUID.randomUUID().toString().replace("-", ""));
				}
				u.put("name", p.get("name")).put("url", p.get("url")).put("langData", p.get("langData"));
				online.add(userId);
				return ok().put("userId", userId).put("token", u.get("token").asText()).put("isNew", isNew ? 1 : 0);
			}
			case "checkSecret":
				return ok().put("customerId", p.get("customerId")).put("customerName", p.get("customerName"));
			case "getOnLineUsers": {
				ObjectNode r = ok();
				ArrayNode data = r.putArray("data");
				users(p.get("userIds")).stream().filter(online::contains).forEach(data::add);
				return r;
			}
			case "offline":
				online.remove(userId);
				return ok();
			case "unregister":
				online.remove(userId);
				return ok().put("count", pushRegistrations.remove(userId) == null ? 0 : 1);
			case "leaveMsg": {
				online.remove(userId);
				users.remove(userId);
				int n = 0;
				for (Group g : groups.values()) {
					n += g.members.remove(userId) ? 1 : 0;
				}
				return ok().put("groups", n);
			}
			case "pushRegister": {
				ObjectNode reg = JSON.createObjectNode();
				for (String f : Arrays.asList("pushToken", "langType", "pushDeviceType", "clienttag")) {
					reg.put(f, p.get(f));
				}
				pushRegistrations.put(userId, reg);
				return ok();
			}
			case "checkServerNetworkStatus":
				return ok().put("status", "connected").put("users", users.size()).put("groups", groups.size()).put("messages", messages.size());
			case "getMsgInfo":
				return msgInfo();
			case "setWithdrawTime":
				properties.put("withdrawTime", p.get("withdrawTime"));
				return ok();
			case "setNoConverApplication":
				properties.put("no_convs", p.get("no_convs"));
				return ok();
			case "setMsgProperties":
				for (String s : Arrays.asList("", "1", "2")) {
					if (p.get("propName" + s) != null) {
						properties.put(p.get("propName" + s), p.get("propValue" + s));
					}
				}
				return ok();
			default: {
				// robot and other server operations: kept as sent
				Map<String, String> call = new LinkedHashMap<>(p);
				robotCalls.add(call);
				ObjectNode r = ok().put("callCount", robotCalls.size());
				r.set("data", JSON.valueToTree(call));
				return r;
			}
		}
	}

	private ObjectNode group(String method, Map<String, String> p) throws Exception {
		String operator = user(p.get("operator"));
		Group g = groups.get(p.get("groupId"));
		switch (method) {
			case "createGroup": {
				g = new Group();
				g.id = blank(p.get("groupId")) ? UUID.randomUUID().toString().replace("-", "") : p.get("groupId");
				g.name = p.get("groupName");
				g.owner = operator;
				g.seeHistoryMsg = p.get("seeHistoryMsg");
				g.groupType = p.get("groupType");
				g.iconUserIds = p.get("groupIconUserIds");
				g.createTime = String.valueOf(System.currentTimeMillis());
				if (!blank(operator)) {
					g.members.add(operator);
				}
				g.members.addAll(users(p.get("userIds")));
				groups.put(g.id, g);
				return ok().put("groupId", g.id).put("memberCount", g.members.size());
			}
			case "getUserGroupList":
				return groupList(p);
			case "getGroupInfo": {
				ObjectNode r = ok();
				ArrayNode data = r.putArray("data");
				for (String id : list(p.get("groupIds"))) {
					if (groups.containsKey(id)) {
						data.add(groupJson(groups.get(id)));
					}
				}
				return r;
			}
			case "getDisMsgGroup": {
				ObjectNode r = ok();
				ArrayNode data = r.putArray("data");
				groups.values().stream().filter(x -> x.members.isEmpty()).forEach(x -> data.add(groupJson(x)));
				return r;
			}
			case "changeGroupNotice":
				for (String f : Arrays.asList("groupLeaveOutNotice", "groupSignOutNotice", "groupKickOutNotice", "groupRuleChangeNotice", "groupJudgeActiveDay")) {
					properties.put(f, p.get(f));
				}
				return ok();
			case "shareJoin": {
				String gid = shares.get(p.get("shareCode"));
				if (gid == null) {
					return result(404, "share not found");
				}
				groups.get(gid).members.add(user(p.get("userId")));
				return ok().put("groupId", gid).put("memberCount", groups.get(gid).members.size());
			}
			default:
				break;
		}
		if (g == null) {
			return result(404, "group not found");
		}
		switch (method) {
			case "addGroupMember":
				g.members.addAll(users(p.get("userIds")));
				return ok().put("groupId", g.id).put("memberCount", g.members.size());
			case "deleteGroupMember":
				g.members.removeAll(users(p.get("userIds")));
				return ok().put("groupId", g.id).put("memberCount", g.members.size());
			case "changeGroupIcon":
				g.iconType = p.get("groupIconType");
				g.iconUrl = p.get("groupIconUrl");
				g.iconUserIds = p.get("groupIconUserIds");
				return ok().put("groupId", g.id);
			case "updateGroup": {
				JsonNode prop = JSON.readTree(p.get("groupProp"));
				for (Iterator<Map.Entry<String, JsonNode>> it = prop.fields(); it.hasNext(); ) {
					Map.Entry<String, JsonNode> e = it.next();
					if ("groupName".equals(e.getKey())) {
						g.name = e.getValue().asText();
					} else {
						g.props.put(e.getKey(), e.getValue().asText());
					}
				}
				return ok().put("groupId", g.id);
			}
			case "isUpGroup":
				g.isTop = Integer.parseInt(p.get("isTop"));
				return ok().put("groupId", g.id).put("isTop", g.isTop);
			case "shareGet": {
				String code = UUID.randomUUID().toString().replace("-", "");
				shares.put(code, g.id);
				return ok().put("groupId", g.id).put("shareCode", code);
			}
			default:
				return result(404, "no such method " + method);
		}
	}

	private ObjectNode groupList(Map<String, String> p) {
		String userId = user(p.get("userId"));
		List<String> members = users(decode(p.get("group_members")));
		String name = p.getOrDefault("groupName", "");
		String creator = user(decode(p.get("createUser")));
		List<Group> found = groups.values().stream()
				.filter(g -> blank(userId) || g.members.contains(userId))
				.filter(g -> blank(p.get("groupId")) || g.id.equals(p.get("groupId")))
				.filter(g -> g.members.containsAll(members))
				.filter(g -> g.name != null && g.name.contains(name))
				.filter(g -> blank(creator) || creator.equals(g.owner))
				.filter(g -> blank(p.get("groupAdmin")) || user(decode(p.get("groupAdmin"))).equals(g.owner))
				.filter(g -> blank(p.get("isTop")) || String.valueOf(g.isTop).equals(p.get("isTop")))
				.filter(g -> "1".equals(p.get("dissolution")) || !g.members.isEmpty())
				.collect(Collectors.toList());
		return page(found.stream().map(this::groupJson).collect(Collectors.toList()), p);
	}

	private ObjectNode msg(String method, Map<String, String> p) {
		String userId = user(p.get("userId"));
		switch (method) {
			case "publishMessage": {
				List<String> toGroups = list(p.get("toGroupIds"));
				for (String gid : toGroups) {
					if (!groups.containsKey(gid)) {
						return result(404, "group not found " + gid);
					}
				}
				ObjectNode r = ok();
				ArrayNode ids = r.putArray("msgIds");
				for (String to : users(p.get("toUserIds"))) {
					ids.add(addMsg(p, to, null));
				}
				for (String gid : toGroups) {
					ids.add(addMsg(p, null, gid));
				}
				return ids.isEmpty() ? result(400, "no receiver") : r;
			}
			case "sendDing": {
				String dingId = UUID.randomUUID().toString().replace("-", "");
				dings.put(dingId, JSON.createObjectNode().put("dingId", dingId).put("from", user(p.get("from")))
						.put("toUserIds", String.join(",", users(p.get("toUserIds")))).put("content", p.get("content")).put("revoked", 0));
				return ok().put("dingId", dingId);
			}
			case "revokeDing": {
				ObjectNode ding = dings.get(p.get("dingId"));
				if (ding == null || ding.get("revoked").asInt() == 1) {
					return result(404, "ding not found or revoked");
				}
				ding.put("revoked", 1);
				return ok().put("dingId", p.get("dingId"));
			}
			case "getUserConversationList":
				return conversations(userId, p);
			case "getMsg": {
				List<String> ids = list(p.get("msgIds"));
				return array(visible(userId).stream().filter(m -> ids.contains(m.id)).map(this::msgJson).collect(Collectors.toList()));
			}
			case "getSearchHistoryMsg": {
				String target = user(p.get("targetId"));
				String keyword = p.getOrDefault("keyword", "");
				List<ObjectNode> found = visible(userId).stream()
						.filter(m -> blank(target) || target.equals(m.toGroup) || target.equals(m.from) || target.equals(m.toUser))
						.filter(m -> m.content != null && m.content.contains(keyword))
						.map(this::msgJson).collect(Collectors.toList());
				return page(found, p);
			}
			case "getUniteMsg": {
				List<String> ids = list(p.get("uniteMsgId"));
				return array(messages.stream().filter(m -> ids.contains(m.id)).map(this::msgJson).collect(Collectors.toList()));
			}
			case "deleteDesignMsg": {
				List<String> ids = list(p.get("msgIds"));
				int n = 0;
				for (Msg m : messages) {
					if (ids.contains(m.id) && (blank(userId) ? m.hiddenFor.addAll(everyone(m)) : m.hiddenFor.add(userId))) {
						n++;
					}
				}
				return ok().put("count", n);
			}
			case "deleteHistoryMsg": {
				List<String> ids = users(p.get("userIds"));
				int n = 0;
				for (String u : ids) {
					for (Msg m : visible(u)) {
						m.hiddenFor.add(u);
						n++;
					}
				}
				String taskId = UUID.randomUUID().toString().replace("-", "");
				deleteTasks.put(taskId, ok().put("taskId", taskId).put("progress", 100).put("status", "finished").put("deleteCount", n));
				return ok().put("taskId", taskId);
			}
			case "getDeleteMsgTaskProgress":
				return deleteTasks.containsKey(p.get("taskId")) ? deleteTasks.get(p.get("taskId")) : result(404, "task not found");
			case "msgPushSet": {
				ObjectNode s = JSON.createObjectNode().put("userId", userId);
				for (String f : Arrays.asList("pushStatus", "startTime", "endTime")) {
					s.put(f, p.get(f));
				}
				pushSettings.put(userId, s);
				return ok();
			}
			case "getMsgPushSet":
				return pushSettings.containsKey(userId) ? ok().setAll(pushSettings.get(userId)) : result(404, "no push setting");
			case "deleteConv": {
				List<String> ids = users(p.get("userIds"));
				int n = 0;
				for (Msg m : messages) {
					if ((ids.contains(m.from) || ids.contains(m.toUser)) && m.hiddenFor.addAll(everyone(m))) {
						n++;
					}
				}
				return ok().put("count", n);
			}
			case "delUsersData": {
				List<String> ids = users(p.get("userIds"));
				int n = 0;
				if ("delGroup".equals(p.get("operatorType"))) {
					for (Group g : groups.values()) {
						n += g.members.removeAll(ids) ? 1 : 0;
					}
				} else {
					int before = messages.size();
					messages.removeIf(m -> ids.contains(m.from) || ids.contains(m.toUser));
					n = before - messages.size();
				}
				return ok().put("count", n);
			}
			default:
				return result(404, "no such method " + method);
		}
	}

	private String addMsg(Map<String, String> p, String toUser, String toGroup) {
		Msg m = new Msg();
		m.id = UUID.randomUUID().toString().replace("-", "");
		m.from = user(p.get("from"));
		m.toUser = toUser;
		m.toGroup = toGroup;
		m.content = p.get("content");
		m.resource = p.get("resource");
		m.toResource = p.get("toResource");
		m.time = System.currentTimeMillis();
		messages.add(m);
		return m.id;
	}

	private ObjectNode conversations(String userId, Map<String, String> p) {
		String type = p.getOrDefault("targetType", "");
		Map<String, ObjectNode> convs = new LinkedHashMap<>();
		for (Msg m : visible(userId)) {
			String target = m.toGroup != null ? m.toGroup : userId.equals(m.from) ? m.toUser : m.from;
			String targetType = m.toGroup != null ? "groupchat" : "chat";
			if (!blank(type) && !type.equals(targetType)) {
				continue;
			}
			ObjectNode c = convs.remove(target);
			int count = c == null ? 0 : c.get("msgCount").asInt();
			c = JSON.createObjectNode().put("targetId", target).put("targetType", targetType).put("msgCount", count + 1);
			c.set("lastMsg", msgJson(m));
			convs.put(target, c);
		}
		List<ObjectNode> list = new ArrayList<>(convs.values());
		Collections.reverse(list);
		return page(list, p);
	}

	private List<Msg> visible(String userId) {
		return messages.stream().filter(m -> !m.hiddenFor.contains(userId) && (userId.equals(m.from) || userId.equals(m.toUser)
				|| (m.toGroup != null && groups.containsKey(m.toGroup) && groups.get(m.toGroup).members.contains(userId))))
				.collect(Collectors.toList());
	}

	private Set<String> everyone(Msg m) {
		Set<String> all = new HashSet<>(Arrays.asList(m.from, m.toUser));
		if (m.toGroup != null && groups.containsKey(m.toGroup)) {
			all.addAll(groups.get(m.toGroup).members);
		}
		return all;
	}

	private ObjectNode msgInfo() {
		Runtime rt = Runtime.getRuntime();
		com.sun.management.OperatingSystemMXBean os = (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		ObjectNode r = ok().put("serverVersion", "ImServerStub 1.0")
				.put("securityVersion", "ImServerStub 1.0")
				.put("systemVersion", System.getProperty("os.name") + " " + System.getProperty("os.version"))
				.put("javaVersion", System.getProperty("java.version"))
				.put("applicationServer", "JDK HttpServer")
				.put("clusterInfo", "1")
				.put("homeDirectory", System.getProperty("user.dir"))
				.put("jvmUsedMemory", (rt.totalMemory() - rt.freeMemory()) / 1048576 + "M")
				.put("jvmMaxMemory", rt.maxMemory() / 1048576 + "M")
				.put("physicalTotal", os.getTotalMemorySize() / 1073741824 + "G")
				.put("physicalFree", os.getFreeMemorySize() / 1073741824 + "G");
		r.putObject("dbInfo").put("version", "in-memory").put("dbUrl", "memory:users=" + users.size() + ",groups=" + groups.size())
				.put("minCon", 1).put("maxCon", 1);
		r.putObject("redisInfo").put("version", "in-memory").put("host", "127.0.0.1:" + getPort())
				.put("used_memory", messages.size() + " messages").put("maxmemory_human", "-1")
				.put("total_system_memory_human", os.getTotalMemorySize() / 1073741824 + "G");
		return r;
	}

	private ObjectNode groupJson(Group g) {
		ObjectNode n = JSON.createObjectNode().put("groupId", g.id).put("groupName", g.name).put("owner", g.owner)
				.put("groupType", g.groupType).put("isTop", g.isTop).put("seeHistoryMsg", g.seeHistoryMsg)
				.put("groupIconType", g.iconType).put("groupIconUrl", g.iconUrl).put("groupIconUserIds", g.iconUserIds)
				.put("createTime", g.createTime).put("dissolution", g.members.isEmpty() ? 1 : 0);
		ArrayNode members = n.putArray("members");
		g.members.forEach(members::add);
		n.set("groupProp", JSON.valueToTree(g.props));
		return n;
	}

	private ObjectNode msgJson(Msg m) {
		return JSON.createObjectNode().put("msgId", m.id).put("from", m.from).put("toUserId", m.toUser).put("toGroupId", m.toGroup)
				.put("content", m.content).put("resource", m.resource).put("toResource", m.toResource).put("time", m.time);
	}

	private ObjectNode page(List<ObjectNode> all, Map<String, String> p) {
		int num = Math.max(1, parse(p.get("pageNumber"), 1));
		int size = Math.max(1, parse(p.get("pageSize"), 40));
		ObjectNode r = ok().put("total", all.size());
		ArrayNode data = r.putArray("data");
		all.stream().skip((long) (num - 1) * size).limit(size).forEach(data::add);
		return r;
	}

	private ObjectNode array(List<ObjectNode> items) {
		ObjectNode r = ok();
		r.putArray("data").addAll(items);
		return r;
	}

	private static ObjectNode ok() {
		return result(0, "ok");
	}

	private static ObjectNode result(int errcode, String errmsg) {
		return JSON.createObjectNode().put("errcode", errcode).put("errmsg", errmsg);
	}

	private static String user(String id) {
		return id == null ? "" : id.indexOf('@') < 0 ? id : id.substring(0, id.indexOf('@'));
	}

	private static List<String> users(String ids) {
		return list(ids).stream().map(ImServerStub::user).collect(Collectors.toList());
	}

	private static List<String> list(String ids) {
		return blank(ids) ? new ArrayList<>() : Arrays.stream(ids.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static int parse(String s, int dflt) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return dflt;
		}
	}

	private static String decode(String s) {
		return s == null ? null : URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> p = new HashMap<>();
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				int i = pair.indexOf('=');
				p.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
			}
		}
		return p;
	}

	private static String md5(String s) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
	}
}
