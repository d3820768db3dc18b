// Stand-in for the WeCom server API, kept in memory; the class comment says what it serves.
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the WeCom (企业微信) server API that CpApiServiceImplForWx calls at the corp's
 * api_url_base: GET /cgi-bin/gettoken?corpid&corpsecret issues an access token for the corp, and
 * POST /cgi-bin/message/send?access_token keeps an app message (agentid, touser/toparty/totag, msgtype
 * and its content object) under the token's corp and answers its msgid. Unknown tokens get 40014;
 * {@link #expireTokens()} drops the issued ones. Answers are {errcode, errmsg, ...}.
 * Run: java -cp ... stubs.WeComApiStub PORT
 */
public class WeComApiStub {

	private static final ObjectMapper JSON = new ObjectMapper();

	private final HttpServer server;
	private final Map<String, String> tokens = new HashMap<>();
	/** the messages sent, each with the corpid of its token */
	public final List<ObjectNode> messages = Collections.synchronizedList(new ArrayList<>());

	private WeComApiStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a stand-in (port 0 = any free port). */
	public static WeComApiStub start(int port) throws IOException {
		return new WeComApiStub(port);
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("WeCom API stand-in on port " + args[0]);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void expireTokens() {
		tokens.clear();
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String rawQuery = ex.getRequestURI().getRawQuery();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		ObjectNode out = JSON.createObjectNode().put("errcode", 0).put("errmsg", "ok");
		String path = ex.getRequestURI().getPath();
		try {
			if (path.equals("/cgi-bin/gettoken")) {
				if (q.getOrDefault("corpid", "").isEmpty()) {
					error(out, 41002, "corpid missing");
				} else if (q.getOrDefault("corpsecret", "").isEmpty()) {
					error(out, 41004, "corpsecret missing");
				} else {
					String token = UUID.randomUUID().toString().replace("-", "");
					tokens.put(token, q.get("corpid"));
					// expires_in says 7200 seconds, but this stub never lets a token lapse on its
					// own, unlike WeCom; only expireTokens() drops tokens, and then they get
					// 40014.
					out.put("access_token", token).put("expires_in", 7200);
				}
			} else if (path.equals("/cgi-bin/message/send")) {
				String corpid = tokens.get(q.get("access_token"));
				JsonNode in = JSON.readTree(ex.getRequestBody().readAllBytes());
				String msgtype = in.path("msgtype").asText();
				if (corpid == null) {
					error(out, 40014, "invalid access_token");
				} else if (!in.hasNonNull("agentid")) {
					error(out, 41011, "missing agentid");
				} else if (in.path("touser").asText().isEmpty() && in.path("toparty").asText().isEmpty() && in.path("totag").asText().isEmpty()) {
					error(out, 81013, "user & party & tag all invalid");
				} else if (msgtype.isEmpty() || !in.has(msgtype)) {
					error(out, 40008, "invalid message type");
				} else {
					String msgid = UUID.randomUUID().toString().replace("-", "");
					messages.add(((ObjectNode) in.deepCopy()).put("corpid", corpid).put("msgid", msgid));
					// These three lists are always empty here, while WeCom names the recipients it
					// could not find.
					out.put("invaliduser", "").put("invalidparty", "").put("invalidtag", "").put("msgid", msgid);
				}
			} else {
				error(out, 404, "no such path " + path);
			}
		} catch (Exception e) {
			error(out, 47001, "data format error " + e);
		}
		byte[] body = JSON.writeValueAsBytes(out);
		ex.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static void error(ObjectNode out, int errcode, String errmsg) {
		out.put("errcode", errcode).put("errmsg", errmsg);
	}
}
