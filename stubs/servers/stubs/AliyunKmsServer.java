// Stand-in for Alibaba Cloud KMS, kept in memory; the class comment says what it serves.
package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for Alibaba Cloud KMS (RPC API 2016-01-20) as KmsUtils reaches it: HTTPS with a self-signed
 * certificate made at start (keytool), parameters in the query string (or form body), answers JSON.
 * Actions: Encrypt (KeyId, Plaintext: keeps the plaintext and answers a new CiphertextBlob) and Decrypt
 * (CiphertextBlob: answers the Plaintext kept for it, or 400 InvalidCiphertext). Signatures are not
 * checked. Run: java stubs.AliyunKmsServer PORT; point the program at it in application-custom.properties
 * (emobile.kms.datasource.endpoint / emobile.kms.redis.endpoint = 127.0.0.1:PORT, a regionid, any access
 * keys) and start the JVM with -DALIBABACLOUD_JAVA_CORE_INGNORE_SSL=YES to accept the certificate.
 */
public class AliyunKmsServer {

	/** CiphertextBlob -> [KeyId, Plaintext] */
	public static final Map<String, String[]> CIPHERS = new ConcurrentHashMap<>();
	/** Action of every request received */
	public static final List<String> ACTIONS = Collections.synchronizedList(new ArrayList<>());

	private final HttpsServer server;

	private AliyunKmsServer(HttpsServer server) {
		this.server = server;
	}

	public static void main(String[] args) throws Exception {
		AliyunKmsServer kms = start(Integer.parseInt(args[0]));
		System.out.println("Aliyun KMS stand-in on https://127.0.0.1:" + kms.port());
	}

	/** starts on the port given (0 = any free port) */
	public static AliyunKmsServer start(int port) throws Exception {
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
		server.createContext("/", AliyunKmsServer::handle);
		server.start();
		return new AliyunKmsServer(server);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	static SSLContext selfSigned() throws Exception {
		Path dir = Files.createTempDirectory("kms-stub");
		Path file = dir.resolve("stub.p12");
		char[] pass = "changeit".toCharArray();
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1",
				"-ext", "SAN=ip:127.0.0.1,dns:localhost", "-validity", "3650", "-storetype", "PKCS12",
				"-keystore", file.toString(), "-storepass", "changeit").redirectErrorStream(true).start();
		keytool.getInputStream().readAllBytes();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(file)) {
			store.load(in, pass);
		}
		Files.delete(file);
		Files.delete(dir);
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		return ssl;
	}

	private static void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		parse(ex.getRequestURI().getRawQuery(), p);
		parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		String action = String.valueOf(p.get("Action"));
		ACTIONS.add(action);
		JsonObject out = new JsonObject();
		out.addProperty("RequestId", UUID.randomUUID().toString());
		int status = 200;
		// Any KeyId is accepted without a check, whereas Alibaba Cloud KMS rejects a key that does
		// not exist.
		if ("Encrypt".equals(action) && p.get("KeyId") != null && p.get("Plaintext") != null) {
			// The blob is random bytes unrelated to the key or the plaintext, unlike KMS, where
			// the ciphertext carries the encrypted data; so a blob decrypts only through CIPHERS
			// in this running process, and not after a restart.
			byte[] blob = new byte[32];
			new SecureRandom().nextBytes(blob);
			String cipher = Base64.getEncoder().encodeToString(blob);
			CIPHERS.put(cipher, new String[] { p.get("KeyId"), p.get("Plaintext") });
			out.addProperty("CiphertextBlob", cipher);
			out.addProperty("KeyId", p.get("KeyId"));
			out.addProperty("KeyVersionId", "1");
		} else if ("Decrypt".equals(action) && CIPHERS.containsKey(String.valueOf(p.get("CiphertextBlob")))) {
			String[] kept = CIPHERS.get(p.get("CiphertextBlob"));
			out.addProperty("KeyId", kept[0]);
			out.addProperty("KeyVersionId", "1");
			out.addProperty("Plaintext", kept[1]);
		} else {
			status = 400;
			out.addProperty("Code", "Decrypt".equals(action) ? "InvalidCiphertext" : "InvalidParameter");
			out.addProperty("Message", "The specified parameters are not valid for " + action);
		}
		byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}
}
