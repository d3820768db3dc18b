// Stand-in for AWS Secrets Manager and the EC2 instance metadata service, kept in memory; the class comment says what it serves.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for AWS Secrets Manager (JSON 1.1 protocol) and for the EC2 instance metadata service that
 * hands the instance role's credentials to SecretsManagerRetriever.
 * <ul>
 * <li>HTTPS (self-signed certificate made at start with keytool), POST / with X-Amz-Target
 * secretsmanager.CreateSecret {Name, SecretString}, PutSecretValue {SecretId, SecretString} and
 * GetSecretValue {SecretId}; it keeps the secrets it is sent and answers them. A request whose SigV4
 * Authorization names an access key it did not hand out gets 400 UnrecognizedClientException.</li>
 * <li>HTTP instance metadata: PUT /latest/api/token, GET /latest/meta-data/iam/security-credentials/
 * (the role) and .../ROLE (new access key, secret and token, kept as handed out).</li>
 * </ul>
 * Run: java stubs.AwsSecretsManagerServer PORT METADATA_PORT; start the program's JVM with
 * -Dcom.amazonaws.regions.RegionUtils.fileOverride=regions.xml (the region of
 * csdev/aslk2861624/aslk2861624.properties, default cn-north-1, with the secretsmanager Hostname
 * 127.0.0.1:PORT), -Dcom.amazonaws.sdk.disableCertChecking=true and
 * -Dcom.amazonaws.sdk.ec2MetadataServiceEndpointOverride=http://127.0.0.1:METADATA_PORT.
 */
public class AwsSecretsManagerServer {

	public static final String ROLE = "emobile-instance-role";
	/** secret name -> SecretString */
	public static final Map<String, String> SECRETS = new ConcurrentHashMap<>();
	/** access key id -> secret access key, handed out by the metadata service */
	public static final Map<String, String> CREDENTIALS = new ConcurrentHashMap<>();
	/** X-Amz-Target of every API request received */
	public static final List<String> TARGETS = Collections.synchronizedList(new ArrayList<>());

	private final HttpsServer api;
	private final HttpServer metadata;

	private AwsSecretsManagerServer(HttpsServer api, HttpServer metadata) {
		this.api = api;
		this.metadata = metadata;
	}

	public static void main(String[] args) throws Exception {
		AwsSecretsManagerServer aws = start(Integer.parseInt(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("AWS Secrets Manager stand-in on https://127.0.0.1:" + aws.port() + ", instance metadata on http://127.0.0.1:"
				+ aws.metadataPort());
	}

	/** starts on the ports given (0 = any free port) */
	public static AwsSecretsManagerServer start(int port, int metadataPort) throws Exception {
		HttpsServer api = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		api.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
		api.createContext("/", AwsSecretsManagerServer::handleApi);
		api.start();
		HttpServer metadata = HttpServer.create(new InetSocketAddress("127.0.0.1", metadataPort), 0);
		metadata.createContext("/latest/", AwsSecretsManagerServer::handleMetadata);
		metadata.start();
		return new AwsSecretsManagerServer(api, metadata);
	}

	public int port() {
		return api.getAddress().getPort();
	}

	public int metadataPort() {
		return metadata.getAddress().getPort();
	}

	public void stop() {
		api.stop(0);
		metadata.stop(0);
	}

	static SSLContext selfSigned() throws Exception {
		Path dir = Files.createTempDirectory("aws-stub");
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

	private static void handleApi(HttpExchange ex) throws IOException {
		String target = String.valueOf(ex.getRequestHeaders().getFirst("X-Amz-Target"));
		TARGETS.add(target);
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JsonObject in = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
		String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
		// Only the access key id named in the Authorization header is checked, not the SigV4
		// signature or the session token, unlike Secrets Manager.
		boolean known = CREDENTIALS.keySet().stream().anyMatch(key -> auth.contains("Credential=" + key + "/"));
		JsonObject out = new JsonObject();
		String name = in.has("SecretId") ? in.get("SecretId").getAsString() : in.has("Name") ? in.get("Name").getAsString() : null;
		if (!known) {
			out.addProperty("__type", "UnrecognizedClientException");
			out.addProperty("message", "The security token included in the request is invalid.");
		} else if (name != null && in.has("SecretString")
				&& (target.endsWith(".CreateSecret") || target.endsWith(".PutSecretValue") && SECRETS.containsKey(name))) {
			// CreateSecret overwrites a secret that already exists, where Secrets Manager answers
			// ResourceExistsException.
			SECRETS.put(name, in.get("SecretString").getAsString());
			// Real ARNs carry the region, the account and a random suffix after the name; here the
			// name follows a fixed prefix, and a SecretId given as an ARN is not matched.
			out.addProperty("ARN", "arn:aws-cn:secretsmanager:local:000000000000:secret:" + name);
			out.addProperty("Name", name);
			out.addProperty("VersionId", UUID.randomUUID().toString());
		} else if (name != null && target.endsWith(".GetSecretValue") && SECRETS.containsKey(name)) {
			out.addProperty("ARN", "arn:aws-cn:secretsmanager:local:000000000000:secret:" + name);
			out.addProperty("Name", name);
			out.addProperty("SecretString", SECRETS.get(name));
			// A new VersionId on every read, whereas Secrets Manager keeps one id per stored
			// version; CreatedDate below is likewise the time of the request.
			out.addProperty("VersionId", UUID.randomUUID().toString());
			JsonArray stages = new JsonArray();
			stages.add("AWSCURRENT");
			out.add("VersionStages", stages);
			out.addProperty("CreatedDate", System.currentTimeMillis() / 1000);
		} else {
			out.addProperty("__type", "ResourceNotFoundException");
			out.addProperty("Message", "Secrets Manager can't find the specified secret.");
		}
		send(ex, out.has("__type") ? 400 : 200, "application/x-amz-json-1.1", out.toString());
	}

	private static void handleMetadata(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String prefix = "/latest/meta-data/iam/security-credentials/";
		// The token is never checked afterwards, and the TTL header that IMDSv2 requires is not
		// needed here.
		if ("PUT".equals(ex.getRequestMethod()) && "/latest/api/token".equals(path)) {
			send(ex, 200, "text/plain", UUID.randomUUID().toString());
		} else if (prefix.equals(path)) {
			send(ex, 200, "text/plain", ROLE);
		} else if ((prefix + ROLE).equals(path)) {
			// Each read hands out a new key that stays valid, whereas the metadata service returns
			// the same credentials until they rotate.
			String key = "ASIA" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
			String secret = UUID.randomUUID().toString();
			CREDENTIALS.put(key, secret);
			JsonObject out = new JsonObject();
			out.addProperty("Code", "Success");
			out.addProperty("Type", "AWS-HMAC");
			out.addProperty("AccessKeyId", key);
			out.addProperty("SecretAccessKey", secret);
			out.addProperty("Token", UUID.randomUUID().toString());
			out.addProperty("Expiration", "2099-12-31T00:00:00Z");
			send(ex, 200, "application/json", out.toString());
		} else {
			send(ex, 404, "text/plain", "not found");
		}
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
