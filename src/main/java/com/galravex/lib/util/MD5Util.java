/*
 * Signing helpers: a key-sorted string form of a map, and an HMAC-SHA1 digest as lowercase hex.
 */
package com.galravex.lib.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MD5Util {

    public static String getParamsSerializeString(Map<String, Object> map) {
        // TreeMap sorts the keys, so equal entries always give equal text; for example, {b=2, a=1}
        // becomes {a=1, b=2}.
        return new TreeMap<>(map).toString();
    }

    public static String hmacSha1Encrypt(String text, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        // %040x pads with zeros to 40 hex digits, the SHA-1 length, because BigInteger drops
        // leading zero bytes.
        return String.format("%040x", new BigInteger(1, mac.doFinal(text.getBytes(StandardCharsets.UTF_8))));
    }
}
