// Stand-in for the SMS gateway, kept in memory; the class comment says what it serves.
package stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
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
 * Stand-in for the SMS gateway that SmsUtils calls: form POST /sms/send with mobile, content, type
 * and (when sent by template) templateCode; answers {errcode, errmsg, msgId, count} where count is
 * the number of texts that mobile has received; a blank mobile or content gives errcode 400.
 * GET /sms/list?mobile= lists what was sent (all when no mobile). Everything is kept in memory.
 * Run: java -cp ... stubs.SmsGatewayStub PORT; the program reaches it through the config data row
 * em_sys_config_data emobile.sms.url = http://127.0.0.1:PORT.
 */
public class SmsGatewayStub {

	private static final ObjectMapper JSON = new ObjectMapper();

	private final HttpServer server;
	/** texts received, in order */
	public final List<Map<String, String>> sent = Collections.synchronizedList(new ArrayList<>());

	private SmsGatewayStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a stand-in (port 0 = any free port). */
	public static SmsGatewayStub start(int port) throws IOException {
		return new SmsGatewayStub(port);
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("SMS gateway stand-in on port " + args[0]);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		p.putAll(parseForm(ex.getRequestURI().getRawQuery()));
		ObjectNode out;
		synchronized (sent) {
			if ("/sms/send".equals(path) && "POST".equals(ex.getRequestMethod())) {
				if (blank(p.get("mobile")) || blank(p.get("content"))) {
					out = result(400, "mobile or content is blank");
				} else {
					p.put("msgId", UUID.randomUUID().toString().replace("-", ""));
					sent.add(p);
					long count = sent.stream().filter(m -> m.get("mobile").equals(p.get("mobile"))).count();
					out = result(0, "ok").put("msgId", p.get("msgId")).put("count", count);
				}
			} else if ("/sms/list".equals(path)) {
				out = result(0, "ok");
				ArrayNode data = out.putArray("data");
				sent.stream().filter(m -> blank(p.get("mobile")) || m.get("mobile").equals(p.get("mobile"))).forEach(m -> data.add(JSON.valueToTree(m)));
			} else {
				out = result(404, "no such path " + path);
			}
		}
		byte[] body = JSON.writeValueAsBytes(out);
		ex.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static ObjectNode result(int errcode, String errmsg) {
		return JSON.createObjectNode().put("errcode", errcode).put("errmsg", errmsg);
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> p = new HashMap<>();
		for (String pair : body == null ? new String[0] : body.split("&")) {
			if (!pair.isEmpty()) {
				int i = pair.indexOf('=');
				p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
						i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}
}
