/*
 * Mutable static configuration read by the request code; the tests assign BASE_URL, SDK_APPID and
 * SDK_SHA1Key before TrackManager.init.
 */
package com.galravex.lib.network.net;

public class HttpConstant {

    public static String BASE_URL = "";
    public static String SDK_APPID = "";
    public static String SDK_GAME_ID = "";
    public static String SDK_PROMOTE_ID = "";
    public static String SDK_PROMOTE_INFO = "";
    public static String SDK_PACK_NAME = "";
    public static String IMEI = "";
    public static String SDK_CHANNEL_ID = "";
    public static String SDK_IS_BAG = "";
    public static String SDK_SHA1Key = "";
}
