// Stand-in for the to-do API of the cp type 24 platform, kept in memory; the class comment says what it serves.
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the to-do API of the cp type 24 platform ("Dg", CpApiServiceImplForDg), served at
 * the corp's api_url_base: GET /gettoken?appkey=&appsecret= gives an access_token for an app added
 * with addApp; POST /todo/delete?access_token= with {packageUuid, userId} removes that user's
 * to-dos of that package (answering how many). Answers are {errcode, errmsg, ...}. To-dos are put
 * in with addTodo and read back with todos(). Run: java stubs.DgTodoServer PORT [APPKEY APPSECRET]
 */
public class DgTodoServer {

	private final HttpServer server;
	private final Map<String, String> apps = new ConcurrentHashMap<>();
	private final Map<String, String> tokens = new ConcurrentHashMap<>();
	/** "packageUuid/userId" of the to-dos held */
	private final Set<String> todos = ConcurrentHashMap.newKeySet();

	private DgTodoServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static DgTodoServer start(int port) throws IOException {
		return new DgTodoServer(port);
	}

	public static void main(String[] args) throws IOException {
		DgTodoServer server = start(Integer.parseInt(args[0]));
		if (args.length > 2) {
			server.addApp(args[1], args[2]);
		}
		System.out.println("Dg to-do stand-in on " + server.url());
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void addApp(String appKey, String appSecret) {
		apps.put(appKey, appSecret);
	}

	public void addTodo(String packageUuid, String userId) {
		todos.add(packageUuid + "/" + userId);
	}

	public Set<String> todos() {
		return todos;
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String rawQuery = ex.getRequestURI().getRawQuery();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JsonObject answer;
		switch (ex.getRequestMethod() + " " + ex.getRequestURI().getPath()) {
			case "GET /gettoken":
				if (q.get("appkey") == null || !String.valueOf(apps.get(q.get("appkey"))).equals(q.get("appsecret"))) {
					answer = answer(40089, "不合法的appkey或appsecret");
				} else {
					String token = UUID.randomUUID().toString();
					tokens.put(token, q.get("appkey"));
					answer = answer(0, "ok");
					answer.addProperty("access_token", token);
					answer.addProperty("expires_in", 7200);
				}
				break;
			case "POST /todo/delete": {
				JsonObject in = raw.isBlank() ? new JsonObject() : JsonParser.parseString(raw).getAsJsonObject();
				if (!tokens.containsKey(String.valueOf(q.get("access_token")))) {
					answer = answer(40014, "不合法的access_token");
				} else if (!in.has("packageUuid") || !in.has("userId")) {
					answer = answer(40035, "缺少参数packageUuid或userId");
				} else {
					boolean removed = todos.remove(in.get("packageUuid").getAsString() + "/" + in.get("userId").getAsString());
					answer = answer(0, "ok");
					answer.addProperty("deleted", removed ? 1 : 0);
				}
				break;
			}
			default:
				answer = answer(404, "no such api");
		}
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static JsonObject answer(int errcode, String errmsg) {
		JsonObject o = new JsonObject();
		o.addProperty("errcode", errcode);
		o.addProperty("errmsg", errmsg);
		return o;
	}
}
