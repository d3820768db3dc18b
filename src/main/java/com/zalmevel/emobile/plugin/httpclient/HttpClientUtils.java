/*
 * Sends HTTP requests through one shared RestTemplate and returns the body as a string, or as a
 * Jackson tree in the ForJson variants. Every sender builds headers and a body, then goes through
 * exchange. GET parameters go into the query string and POST parameters into a form or multipart
 * body. getStr, getInt and getBoolean read fields from a parsed tree and fall back to defaults.
 */
package com.zalmevel.emobile.plugin.httpclient;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.springframework.core.io.Resource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * <p>http请求工具：返回响应正文，或解析为json</p>
 *
 */
public class HttpClientUtils {

	private static final ObjectMapper mapper = new ObjectMapper();

	private static final RestTemplate restTemplate;

	static {
		SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
		// A connection may take up to 10 seconds, and the wait for data up to 60 seconds, before
		// the call fails.
		factory.setConnectTimeout(10000);
		factory.setReadTimeout(60000);
		restTemplate = new RestTemplate(factory);
		// 响应正文按UTF-8读取
		restTemplate.getMessageConverters().add(0, new StringHttpMessageConverter(StandardCharsets.UTF_8));
	}

	/**
	 * 默认请求头（每次新建，可修改）
	 */
	public static HttpHeaders getDefaultHeaders() {
		HttpHeaders headers = new HttpHeaders();
		headers.setAccept(Arrays.asList(MediaType.APPLICATION_JSON, MediaType.ALL));
		return headers;
	}

	public static String get(String url) {
		return exchange(url, HttpMethod.GET, null, null);
	}

	public static JsonNode getForJson(String url, MultiValueMap<String, String> params, HttpHeaders headers) {
		StringBuilder uri = new StringBuilder(url);
		if (params != null) {
			// The first pair opens the query with '?' and later pairs use '&', so "/a" with
			// x=[1,2] gives "/a?x=1&x=2". A URL that already holds '?' gets '&' from the start.
			// Keys and values are encoded here, and a null value is sent as empty.
			params.forEach((k, values) -> values.forEach(v -> uri.append(uri.indexOf("?") < 0 ? '?' : '&')
					.append(URLEncoder.encode(k, StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(v == null ? "" : v, StandardCharsets.UTF_8))));
		}
		return toJson(exchange(uri.toString(), HttpMethod.GET, null, headers));
	}

	public static String post(String url) {
		return exchange(url, HttpMethod.POST, null, null);
	}

	/**
	 * json正文
	 */
	public static String post(String url, String json) {
		HttpHeaders headers = getDefaultHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		return exchange(url, HttpMethod.POST, json, headers);
	}

	/**
	 * 表单参数（Map）
	 */
	public static String post(String url, Object params) {
		return post(url, params, null);
	}

	public static String post(String url, Object params, HttpHeaders headers) {
		// The caller's headers are changed in place: a missing content type is set on that same
		// object, and one already set is kept.
		HttpHeaders h = headers == null ? getDefaultHeaders() : headers;
		if (h.getContentType() == null) {
			h.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
		}
		// params must be a Map, or the cast fails. toForm turns each value into its string.
		return exchange(url, HttpMethod.POST, toForm((Map<?, ?>) params), h);
	}

	public static JsonNode postForJson(String url, Map<String, Object> params, HttpHeaders headers) {
		return toJson(post(url, params, headers));
	}

	/**
	 * 上传文件：files的key为表单字段名
	 */
	public static String upload(String url, Map<String, Resource> files, Map<String, Object> params, HttpHeaders headers) {
		MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();
		if (files != null) {
			files.forEach(body::add);
		}
		if (params != null) {
			params.forEach((k, v) -> body.add(k, v == null ? "" : String.valueOf(v)));
		}
		HttpHeaders h = headers == null ? getDefaultHeaders() : headers;
		// This always overrides any content type already on the given headers.
		h.setContentType(MediaType.MULTIPART_FORM_DATA);
		return exchange(url, HttpMethod.POST, body, h);
	}

	public static String getStr(JsonNode node, String field) {
		JsonNode value = node == null ? null : node.get(field);
		if (value == null || value.isNull()) {
			return null;
		}
		// Objects and arrays come back as their JSON text. A missing field or a JSON null gives
		// null.
		return value.isValueNode() ? value.asText() : value.toString();
	}

	public static int getInt(JsonNode node, String field) {
		JsonNode value = node == null ? null : node.get(field);
		// A missing field gives 0, and so does a value that asInt cannot read as a number.
		return value == null ? 0 : value.asInt(0);
	}

	public static boolean getBoolean(JsonNode node, String field) {
		JsonNode value = node == null ? null : node.get(field);
		// This is true for a value Jackson reads as true or for the text "1". A missing field
		// gives false.
		return value != null && (value.asBoolean(false) || "1".equals(value.asText()));
	}

	private static MultiValueMap<String, String> toForm(Map<?, ?> params) {
		MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
		if (params != null) {
			params.forEach((k, v) -> form.add(String.valueOf(k), v == null ? "" : String.valueOf(v)));
		}
		return form;
	}

	private static String exchange(String url, HttpMethod method, Object body, HttpHeaders headers) {
		// URI.create rejects unencoded characters such as spaces, so get and post need a URL that
		// is already encoded. RestTemplate's default error handler turns a 4xx or 5xx status into
		// an exception.
		HttpEntity<Object> entity = new HttpEntity<>(body, headers == null ? getDefaultHeaders() : headers);
		// url须已编码（调用方自行编码参数），此处不再编码
		return restTemplate.exchange(URI.create(url), method, entity, String.class).getBody();
	}

	private static JsonNode toJson(String body) {
		// A blank body gives null instead of an error, so callers of getForJson and postForJson
		// must check for null.
		if (body == null || body.trim().isEmpty()) {
			return null;
		}
		try {
			return mapper.readTree(body);
		} catch (Exception e) {
			// The body goes into the message so the bad response can be read from the exception.
			throw new IllegalStateException("response is not json: " + body, e);
		}
	}
}
