/*
 * Reads status_code from an event map as an int, giving 0 when it is missing or not a Number.
 */
package xqd.xqd.xqd.xqd.xqd;

import java.util.Map;

public class g {

    public static class xqe {

        public static int getStatusCode(Map<String, Object> content) {
            Object statusCode = content.get("status_code");
            return statusCode instanceof Number ? ((Number) statusCode).intValue() : 0;
        }
    }
}
