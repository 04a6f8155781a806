/*
 * Holds the headers that ServiceGenerator's interceptor adds to every request.
 */
package com.melsanor.comm_core.net;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre>
 *     desc   : 每个请求都带上的请求头（DEVICE、X-Api-Key），由 ServiceGenerator 加到请求上
 * </pre>
 */
public class HttpUtils {

    /**
     * A concurrent map, so threads can put headers while requests read it.
     */
    private static final Map<String, String> headers = new ConcurrentHashMap<>();

    public static Map<String, String> getHeaders() {
        return headers;
    }
}
