/*
 * Contract for running one HTTP call with typed input data and a typed result. Execute may throw
 * LanxinErrorException or IOException. The default addHeaders helper copies a header map onto an
 * Apache HttpRequest for implementations to use when they build their request.
 */
package com.zalmevel.sdk.lanxin.common.http;

import com.zalmevel.sdk.lanxin.api.LanxinApiPathConsts;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpRequest;

/**
 * 请求执行器
 *
 */
public interface RequestExecutor<T, E> {

    /**
     * 执行
     *
     * @param uri  uri
     * @param data 数据
     * @return 结果
     */
    T execute(String uri, E data,
              Map<String, ?> headers) throws LanxinErrorException, IOException;

    /**
     * 添加请求头（跳过STAFF_ID）
     *
     * @param httpRequest 请求
     * @param headers 请求头
     */
    default void addHeaders(HttpRequest httpRequest, Map<String, ?> headers) {
        // A null or empty map adds no headers.
        if (MapUtils.isNotEmpty(headers)) {
            for (Map.Entry<String, ?> entry : headers.entrySet()) {
                String name = entry.getKey();
                Object value = entry.getValue();
                // An entry is skipped when its name is blank, when it equals STAFF_ID, or when its
                // value is null, so STAFF_ID never becomes an HTTP header.
                if (StringUtils.isNotBlank(name) && !StringUtils.equals(LanxinApiPathConsts.STAFF_ID, name) && value != null) {
                    // A collection becomes one header per element under the same name. For
                    // example, name X with [a, b] adds X: a and X: b, and blank elements are left
                    // out.
                    if (value instanceof Collection) {
                        for (Object element : ((Collection) value)) {
                            String headerValue = element.toString();
                            if (StringUtils.isNotBlank(headerValue)) {
                                httpRequest.addHeader(name, headerValue);
                            }
                        }
                    } else {
                        // Any other value is sent as its toString text and is skipped if that text
                        // is blank.
                        String headerValue = value.toString();
                        if (StringUtils.isNotBlank(headerValue)) {
                            httpRequest.addHeader(name, headerValue);
                        }
                    }
                }
            }
        }
    }
}
