/*
 * Builds Gson instances for the Lanxin API with HTML escaping off and one adapter factory. For the
 * token and send-result types, reading unwraps the {errCode, errMsg, data} envelope by lifting
 * data's members to the top level, so one class maps both levels. Every other type deserializes
 * normally.
 */
package com.zalmevel.sdk.lanxin.util.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.zalmevel.sdk.lanxin.bean.LanxinAccessToken;
import com.zalmevel.sdk.lanxin.bean.LanxinMessageSendResult;
import com.zalmevel.sdk.lanxin.bean.LanxinUserToken;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 蓝信 Gson 构造器.
 * 网关应答为 {errCode, errMsg, data}；appToken、userToken、消息发送结果由整个应答解析，
 * 其字段取自 data（data 中没有的取顶层）。
 */
public class LanxinGsonBuilder {

	/**
	 * 由整个应答解析的对象
	 */
	private static final List<Class<?>> WHOLE_RESPONSE_TYPES = Arrays.asList(LanxinAccessToken.class,
			LanxinUserToken.class, LanxinMessageSendResult.class);

	private static final GsonBuilder INSTANCE = new GsonBuilder().disableHtmlEscaping()
			.registerTypeAdapterFactory(new WholeResponseAdapterFactory());

	public static Gson create() {
		// Each call builds a new Gson from the shared builder, so repeated calls pay the setup
		// cost again.
		return INSTANCE.create();
	}

	private static class WholeResponseAdapterFactory implements TypeAdapterFactory {

		@Override
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
			// Returning null tells Gson this factory doesn't handle the type; the check matches
			// the raw class exactly, so subclasses are not unwrapped.
			if (!WHOLE_RESPONSE_TYPES.contains(type.getRawType())) {
				return null;
			}
			// getDelegateAdapter skips this factory, so the delegate is the normal adapter and
			// reading does not recurse back here.
			TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
			TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
			return new TypeAdapter<T>() {
				@Override
				public void write(JsonWriter out, T value) throws IOException {
					// Writing is unchanged: the output is the flat object, not an envelope.
					delegate.write(out, value);
				}

				@Override
				public T read(JsonReader in) throws IOException {
					JsonElement element = elementAdapter.read(in);
					if (element != null && element.isJsonObject()) {
						JsonObject whole = element.getAsJsonObject();
						JsonElement data = whole.get("data");
						if (data != null && data.isJsonObject()) {
							JsonObject merged = whole.deepCopy();
							merged.remove("data");
							for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject().entrySet()) {
								// Members of data override top-level ones with the same name, e.g.
								// {errCode:0, data:{appToken:"t"}} reads as {errCode:0,
								// appToken:"t"}; deepCopy leaves the parsed tree untouched.
								merged.add(entry.getKey(), entry.getValue());
							}
							element = merged;
						}
					}
					// Non-object input, or an object without an object data member, goes to the
					// delegate as it is.
					return delegate.fromJsonTree(element);
				}
			};
		}
	}
}
