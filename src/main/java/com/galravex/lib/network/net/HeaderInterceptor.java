/*
 * Adds its stored headers to every request it sees. The concurrent map lets other threads change
 * the headers between requests, and Request.addHeader skips any name the builder removed.
 */
package com.galravex.lib.network.net;

import com.urlhttp.Interceptor;
import com.urlhttp.Request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HeaderInterceptor implements Interceptor {

    private final Map<String, String> mHeaders = new ConcurrentHashMap<>();

    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    public void removeHeader(String key) {
        mHeaders.remove(key);
    }

    @Override
    public Request intercept(Request request) {
        request.addHeader(mHeaders);
        return request;
    }
}
