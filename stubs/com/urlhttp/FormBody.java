// Stand-in for the com.urlhttp library: a url-encoded form body.
package com.urlhttp;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.StringJoiner;

public class FormBody {

    static String encode(Map<String, Object> map) {
        StringJoiner joiner = new StringJoiner("&");
        map.forEach((name, value) -> joiner.add(URLEncoder.encode(name, StandardCharsets.UTF_8)
                + "=" + URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8)));
        return joiner.toString();
    }

    public static class Builder extends RequestBody.Builder {

        public Builder addParameter(Map<String, Object> map) {
            contentType("application/x-www-form-urlencoded");
            addParameter(encode(map == null ? Map.of() : map).getBytes(StandardCharsets.UTF_8));
            return this;
        }
    }
}
