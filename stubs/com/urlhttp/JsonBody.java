// Stand-in for the com.urlhttp library: a JSON body.
package com.urlhttp;

import com.urlhttp.json.JsonConverter;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class JsonBody {

    public static class Builder extends RequestBody.Builder {

        public Builder addParameter(Map<String, Object> map) {
            contentType("application/json; charset=utf-8");
            addParameter(JsonConverter.objectToJson(map == null ? Map.of() : map).getBytes(StandardCharsets.UTF_8));
            return this;
        }
    }
}
