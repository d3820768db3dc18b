// Stand-in for the university authentication API, kept in memory; the class comment says what it serves.
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the university authentication API that CpGeneralApiServiceImpl asks for a DingTalk user's
 * badge number: POST /api/getUser, JSON {ding_id, secret_key}. With the secret key it was given and a
 * ding id it knows it answers {"data":{"BADGE_NUMBER"}}; otherwise {"code":..., "msg":...} without data.
 * Set up over HTTP with POST /stub/user {ding_id, BADGE_NUMBER}, or with user(). Run: java
 * stubs.UniversityAuthServer PORT SECRET_KEY; the program reaches it through the config data rows
 * emobile.cp.csdev.bjlgdxzhxy3566257.url_base (http://127.0.0.1:PORT) and .secret_key (SECRET_KEY).
 */
public class UniversityAuthServer {

	/** ding id -> badge number */
	public static final Map<String, String> BADGES = new ConcurrentHashMap<>();
	/** ding ids asked for */
	public static final List<String> ASKED = Collections.synchronizedList(new ArrayList<>());
	public static volatile String secretKey;

	private final HttpServer server;

	private UniversityAuthServer(HttpServer server) {
		this.server = server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
	}

	/** starts on the port given (0 = any free port), accepting the secret key given */
	public static UniversityAuthServer start(int port, String secret) throws IOException {
		secretKey = secret;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", UniversityAuthServer::handle);
		server.start();
		return new UniversityAuthServer(server);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void user(String dingId, String badgeNumber) {
		BADGES.put(dingId, badgeNumber);
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JsonObject in = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
		String dingId = in.has("ding_id") ? in.get("ding_id").getAsString() : null;
		JsonObject out = new JsonObject();
		if (path.equals("/stub/user") && dingId != null && in.has("BADGE_NUMBER")) {
			user(dingId, in.get("BADGE_NUMBER").getAsString());
			out.addProperty("code", 0);
		} else if (!path.equals("/api/getUser")) {
			out.addProperty("code", 404);
			out.addProperty("msg", "not found: " + path);
		} else if (!in.has("secret_key") || !in.get("secret_key").getAsString().equals(secretKey)) {
			out.addProperty("code", 403);
			out.addProperty("msg", "secret_key invalid");
		} else {
			ASKED.add(dingId);
			if (dingId != null && BADGES.containsKey(dingId)) {
				JsonObject data = new JsonObject();
				data.addProperty("BADGE_NUMBER", BADGES.get(dingId));
				out.add("data", data);
			} else {
				out.addProperty("code", 404);
				out.addProperty("msg", "user not found");
			}
		}
		byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
