/*
 * Converts message-server JSON replies into mutable maps with one shared ObjectMapper, so callers
 * read plain maps and lists instead of JsonNode.
 */
package com.zalmevel.emobile.module.msg.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>消息服务返回的json转为Map（嵌套对象为Map，数组为List）</p>
 *
 */
public class JsonNodeToMapConverter {

	private static final ObjectMapper mapper = new ObjectMapper();

	public static Map<String, Object> convert(JsonNode node) {
		// A null node from a failed request, or a non-object node such as an array, gives an empty
		// HashMap, never null.
		if (node == null || !node.isObject()) {
			return new HashMap<>();
		}
		return mapper.convertValue(node, new TypeReference<HashMap<String, Object>>() {});
	}
}
