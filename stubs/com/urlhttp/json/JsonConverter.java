// Stand-in for the com.urlhttp library: maps, lists and values to JSON, via org.json.
package com.urlhttp.json;

import org.json.JSONObject;

public class JsonConverter {

    public static String objectToJson(Object object) {
        return String.valueOf(JSONObject.wrap(object));
    }
}
