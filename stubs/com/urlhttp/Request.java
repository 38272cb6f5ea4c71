// Stand-in for the com.urlhttp library: an HTTP request.
package com.urlhttp;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Request {

    String url;
    RequestBody body;
    final Map<String, String> headers = new LinkedHashMap<>();
    private final Set<String> removedHeaders = new HashSet<>();

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return body == null ? "GET" : "POST";
    }

    public void addHeader(Map<String, String> map) {
        if (map != null) {
            map.forEach((name, value) -> {
                if (!removedHeaders.contains(name)) {
                    headers.put(name, value);
                }
            });
        }
    }

    public static class Builder {
        private final Request request = new Request();

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder addHeader(Map<String, String> map) {
            request.addHeader(map);
            return this;
        }

        public Builder get(Map<String, Object> query) {
            if (query != null && !query.isEmpty()) {
                request.url += "?" + FormBody.encode(query);
            }
            return this;
        }

        public Builder post(RequestBody body) {
            request.body = body;
            return this;
        }

        public Builder removeHeader(String name) {
            request.headers.remove(name);
            request.removedHeaders.add(name);
            return this;
        }

        public Request build() {
            return request;
        }
    }
}
