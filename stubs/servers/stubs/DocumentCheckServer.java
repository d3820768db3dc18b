// Stand-in for the document sensitive-word checking service, kept in memory; the class comment says what it serves.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the document sensitive-word checking service that CheckDocumentUtil calls (base URL =
 * emobile.check.url of csdev/tjyh3110757/check.properties, or the OA's sys_url when that is blank):
 * <ul>
 * <li>POST /api/v1/api_index/get_default_token: hands out a token, {code:200, data:{token}}.</li>
 * <li>POST /api/v1/api_index/get_correct_ability (header authorization = a token handed out): the error
 * types set up, {code:200, data:{listNew:[{main_id}]}}.</li>
 * <li>POST /api/jdtgateway/webdata/jdtWeb/document/checking (same header, multipart, part "file"): the
 * words set up that the file's text contains, {code:200, data:{checklist:[{word, type:{id, name}}]}}.</li>
 * </ul>
 * A missing or unknown token gets {code:401, msg}. Set up over HTTP with POST /stub/word?word=&amp;type_id=&amp;type_name=
 * and POST /stub/errortype?id=, or with word() and errorType(). Run: java stubs.DocumentCheckServer PORT and
 * set emobile.check.url=http://127.0.0.1:PORT.
 */
public class DocumentCheckServer {

	/** word -> [type id, type name] */
	public static final Map<String, String[]> WORDS = Collections.synchronizedMap(new LinkedHashMap<>());
	public static final Set<String> ERROR_TYPES = Collections.synchronizedSet(new LinkedHashSet<>());
	public static final Set<String> TOKENS = Collections.synchronizedSet(new LinkedHashSet<>());
	/** file names of the documents checked */
	public static final List<String> CHECKED = Collections.synchronizedList(new ArrayList<>());

	private final HttpServer server;

	private DocumentCheckServer(HttpServer server) {
		this.server = server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	/** starts on the port given (0 = any free port) */
	public static DocumentCheckServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", DocumentCheckServer::handle);
		server.start();
		return new DocumentCheckServer(server);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void word(String word, String typeId, String typeName) {
		WORDS.put(word, new String[] { typeId, typeName });
	}

	public static void errorType(String id) {
		ERROR_TYPES.add(id);
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		JsonObject out = new JsonObject();
		JsonObject data = new JsonObject();
		boolean authorized = TOKENS.contains(ex.getRequestHeaders().getFirst("authorization"));
		if (path.equals("/stub/word")) {
			word(query.get("word"), query.get("type_id"), query.get("type_name"));
		} else if (path.equals("/stub/errortype")) {
			errorType(query.get("id"));
		} else if (path.equals("/api/v1/api_index/get_default_token")) {
			String token = UUID.randomUUID().toString().replace("-", "");
			TOKENS.add(token);
			data.addProperty("token", token);
		} else if (!authorized) {
			out.addProperty("code", 401);
			out.addProperty("msg", "token无效");
		} else if (path.equals("/api/v1/api_index/get_correct_ability")) {
			JsonArray list = new JsonArray();
			synchronized (ERROR_TYPES) {
				for (String id : ERROR_TYPES) {
					JsonObject type = new JsonObject();
					type.addProperty("main_id", id);
					list.add(type);
				}
			}
			data.add("listNew", list);
		} else if (path.equals("/api/jdtgateway/webdata/jdtWeb/document/checking")) {
			String[] file = filePart(ex.getRequestHeaders().getFirst("Content-Type"), body);
			if (file == null) {
				out.addProperty("code", 400);
				out.addProperty("msg", "缺少文件");
			} else {
				CHECKED.add(file[0]);
				JsonArray checklist = new JsonArray();
				synchronized (WORDS) {
					WORDS.forEach((word, type) -> {
						if (file[1].contains(word)) {
							JsonObject item = new JsonObject();
							item.addProperty("word", word);
							JsonObject t = new JsonObject();
							t.addProperty("id", type[0]);
							t.addProperty("name", type[1]);
							item.add("type", t);
							checklist.add(item);
						}
					});
				}
				data.add("checklist", checklist);
			}
		} else {
			out.addProperty("code", 404);
			out.addProperty("msg", "not found: " + path);
		}
		if (!out.has("code")) {
			out.addProperty("code", 200);
			out.add("data", data);
		}
		byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	/** [file name, text] of the multipart part named "file", or null */
	private static String[] filePart(String contentType, byte[] body) {
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) {
			return null;
		}
		String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0];
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(boundary)) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0 || !part.substring(0, end).contains("name=\"file\"")) {
				continue;
			}
			String headers = part.substring(0, end);
			int f = headers.indexOf("filename=\"");
			String name = f < 0 ? "" : headers.substring(f + 10, headers.indexOf('"', f + 10));
			String content = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			return new String[] { new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
					new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) };
		}
		return null;
	}
}
