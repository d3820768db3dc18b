// Stand-in for the E10 system's message interface, kept in memory; the class comment says what it serves.
package stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the E10 system's message interface that E10MsgServiceImpl calls (setting
 * emobile.e10.url-base). POST /api/emobile/msg/send keeps the message (JSON body, an agentid is
 * required) and answers its new msgid; POST /api/emobile/msg/change applies the status to the kept
 * messages of that source_msg_id (and agentid, when given) and answers how many it changed. Answers
 * are {errcode, errmsg, ...}. Run: java -cp ... stubs.E10ServerStub PORT
 */
public class E10ServerStub {

	private static final ObjectMapper JSON = new ObjectMapper();

	private final HttpServer server;
	public final List<ObjectNode> messages = Collections.synchronizedList(new ArrayList<>());
	public final List<ObjectNode> changes = Collections.synchronizedList(new ArrayList<>());

	private E10ServerStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a stand-in (port 0 = any free port). */
	public static E10ServerStub start(int port) throws IOException {
		return new E10ServerStub(port);
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("E10 stand-in on port " + args[0]);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		ObjectNode out = JSON.createObjectNode().put("errcode", 0).put("errmsg", "ok");
		try {
			ObjectNode in = (ObjectNode) JSON.readTree(ex.getRequestBody().readAllBytes());
			String path = ex.getRequestURI().getPath();
			if (path.equals("/api/emobile/msg/send")) {
				if (in.path("agentid").asText().isEmpty()) {
					out.put("errcode", 40001).put("errmsg", "agentid is required");
				} else {
					String msgid = UUID.randomUUID().toString();
					messages.add(in.put("msgid", msgid));
					out.put("msgid", msgid);
				}
			} else if (path.equals("/api/emobile/msg/change")) {
				String source = in.path("source_msg_id").asText();
				String agentid = in.path("agentid").asText();
				int count = 0;
				for (ObjectNode msg : messages) {
					if (!source.isEmpty() && source.equals(msg.path("source_msg_id").asText())
							&& (agentid.isEmpty() || agentid.equals(msg.path("agentid").asText()))) {
						msg.set("status", in.get("status"));
						count++;
					}
				}
				changes.add(in);
				out.put("count", count);
			} else {
				out.put("errcode", 404).put("errmsg", "no such path " + path);
			}
		} catch (Exception e) {
			out.put("errcode", 400).put("errmsg", String.valueOf(e));
		}
		byte[] body = JSON.writeValueAsBytes(out);
		ex.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
