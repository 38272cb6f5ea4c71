/*
 * Wraps one static URLHttpClient, which init() builds lazily with 10-second connect and read
 * timeouts, a StatisInterceptor and a HeaderInterceptor given device and User-Agent headers.
 * Instance methods turn a URL, callback, parameters and headers into a GET, form, JSON, protobuf
 * or multipart request and enqueue it. Each calls init() first, so callers need no separate setup.
 * The protected helpers build parameter maps: addParams adds SDK and device identifiers plus an
 * HMAC-SHA1 sign, and addBasicParams adds device and version fields. release() drops the client so
 * the next request rebuilds it.
 */
package com.galravex.lib.network.net;

import android.text.TextUtils;

import com.urlhttp.CallBack;
import com.urlhttp.EventListener;
import com.urlhttp.FormBody;
import com.urlhttp.JsonBody;
import com.urlhttp.MultipartBody;
import com.urlhttp.Request;
import com.urlhttp.RequestBody;
import com.urlhttp.URLHttpClient;
import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.SDKContextHolder;
import com.galravex.lib.authentication.SDKServiceUtil;
import com.galravex.lib.authentication.TrackModuleInterface;
import com.galravex.lib.constant.DeviceInfoConstant;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.oaid.OAIDConstants;
import com.galravex.lib.util.MD5Util;
import com.galravex.lib.util.deviceutils.GMAppVersionUtils;
import com.galravex.lib.util.deviceutils.GMNetworkUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HttpRequestHelper {

    /**
     * Shared by every instance; null until init() runs, and null again after release().
     */
    private static URLHttpClient mHttpClient;
    /**
     * Kept so addHeader and removeHeader can change headers after init. Before the first init both
     * calls do nothing because this is still null.
     */
    private static HeaderInterceptor mHeaderInterceptor;
    private static final int TIME_OUT_SECONDS = 10;
    /**
     * Makes init() return at once on repeat calls; release() clears it so the next request builds
     * a new client.
     */
    public static boolean mIsInit = false;

    public HttpRequestHelper() {

    }

    public static void init() {
        if (mIsInit) {
            return;
        }
        TrackModuleInterface moduleInterface = SDKServiceUtil.getTrackService();
        // The event listener factory comes from the track service when one is registered, and is
        // null otherwise.
        EventListener.Factory listenerFactory = moduleInterface != null ? moduleInterface.getURLHttpListener() : null;
        mHeaderInterceptor = new HeaderInterceptor();
        mHeaderInterceptor.addHeader("device", "android");
        //固定请求的UA
        mHeaderInterceptor.addHeader("User-Agent", SDKConstant.INSTANCE.getUSER_AGENT());
        mHttpClient = new URLHttpClient.Builder()
                .connectTimeOut(TIME_OUT_SECONDS, TimeUnit.SECONDS)
                .readTimeOut(TIME_OUT_SECONDS, TimeUnit.SECONDS)
                .eventListenerFactory(listenerFactory)
                .addInterceptor(new StatisInterceptor())
                .addInterceptor(mHeaderInterceptor)
                // 关闭log打印
                .openLog(false)
                .build();
        // Set only after build() returns, so if building throws, the next init() call tries again.
        mIsInit = true;
    }

    public static void addHeader(String key, String value) {
        if (mHeaderInterceptor != null) {
            mHeaderInterceptor.addHeader(key, value);
        }
    }

    public static void removeHeader(String key) {
        if (mHeaderInterceptor != null) {
            mHeaderInterceptor.removeHeader(key);
        }
    }

    /**
     * A null or empty URL returns without enqueuing and without invoking the callback; every send
     * method here does the same.
     */
    public void sendGetRequest(final String url, final CallBack back, Map<String, Object> map, Map<String, String> headerMap) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        init();

        Request request = new Request.Builder()
                .url(url)
                .addHeader(headerMap)
                .get(map)
                .build();
        mHttpClient.enqueue(request, back);
    }

    public void sendPostRequest(String url, final CallBack back, Map<String, Object> map, Map<String, String> headerMap) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        init();
        RequestBody body = new FormBody.Builder()
                .addParameter(map)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader(headerMap)
                .post(body)
                .build();
        mHttpClient.enqueue(request, back);
    }

    public void sendPostJsonRequest(String url, final CallBack back, Map<String, Object> map, Map<String, String> headerMap) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        init();
        RequestBody body = new JsonBody.Builder()
                .addParameter(map)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader(headerMap)
                .post(body)
                .build();
        mHttpClient.enqueue(request, back);
    }

    /**
     * The byte array is posted as-is under content type application/x-protobuf.
     */
    public void sendPostProtobufRequest(String url, final CallBack back, byte[] protobufArray, Map<String, String> headerMap) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        init();
        RequestBody body = new RequestBody.Builder()
                .contentType("application/x-protobuf")
                .addParameter(protobufArray)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader(headerMap)
                .post(body)
                .build();
        mHttpClient.enqueue(request, back);
    }

    public void sendPostFileRequest(String url, CallBack back, Map<String, Object> map, Map<String, String> headerMap) {
        // A null or empty map also returns early, with no request and no callback.
        if (TextUtils.isEmpty(url) || map == null || map.isEmpty()) {
            return;
        }
        init();
        // 上传文件默认 multipart/form-data的ContentType
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String fieldName = entry.getKey();
            Object fieldValue = entry.getValue();
            // A File value becomes its own part, typed application/octet-stream and named by the
            // file name; any other value is added as a plain form field.
            if (fieldValue instanceof File) {
                // 有文件，临时添加octet-stream ContentType
                File file = (File) fieldValue;
                bodyBuilder.addFormDataPart(fieldName, new RequestBody.Builder()
                        .contentType("application/octet-stream")
                        .addParameter(file.getName(), file)
                        .build());
            } else {
                bodyBuilder.addFormDataPart(fieldName, fieldValue);
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .addHeader(headerMap)
                // 文件上传，移除device Header
                .removeHeader("device")
                .post(bodyBuilder.build())
                .build();
        mHttpClient.enqueue(request, back);
    }

    /**
     * Adds SDK identifiers to the caller's map in place. Once GMSDKUtil reports it is initialised,
     * it also adds a URL-encoded JSON of device fields. It then signs a space-stripped copy and
     * returns that copy. If a step before replaceMap throws, the result is null; if signing
     * throws, the copy is returned without a sign entry.
     */
    protected Map<String, Object> addParams(Map<String, Object> map) {
        Map<String, Object> resultMap = null;
        try {
            if (map == null) {
                map = new HashMap<>();
            }
            map.put("appid", HttpConstant.SDK_APPID);
            map.put("game_id", HttpConstant.SDK_GAME_ID);
            map.put("promote_id", HttpConstant.SDK_PROMOTE_ID);
            map.put("promote_info", HttpConstant.SDK_PROMOTE_INFO);
            map.put("package_name", HttpConstant.SDK_PACK_NAME);
            map.put("oaid", OAIDConstants.OAID);
            map.put("imei", HttpConstant.IMEI);
            map.put("channel_id", HttpConstant.SDK_CHANNEL_ID);
            map.put("is_ad_bag", HttpConstant.SDK_IS_BAG);
            map.put("device_id", DeviceInfoConstant.INSTANCE.getANDROID_ID());

            //附加设备信息
            if (GMSDKUtil.INSTANCE.getInited()) {
                Map<String, Object> deviceInfoMap = new HashMap<>();
                deviceInfoMap.put("device",DeviceInfoConstant.getDeviceInfo());
                deviceInfoMap.put("net_type", GMNetworkUtils.getNetworkType(SDKContextHolder.getApplicationContext()));
                deviceInfoMap.put("sdk_ver", "1.3.0.2");
                deviceInfoMap.put("app_ver",  GMAppVersionUtils.getVersionName(SDKContextHolder.getApplicationContext()));
                deviceInfoMap.put("appid", SDKConstant.INSTANCE.getSDK_APP_ID());
                if (!"".equals(SDKConstant.INSTANCE.getSDK_CHANNEL())) {
                    deviceInfoMap.put("channel", SDKConstant.INSTANCE.getSDK_CHANNEL());
                }
                // URL-encoding turns the JSON's braces and commas into %7B, %7D and %2C, so the
                // brace removal and ", " replacement during signing leave this value intact.
                map.put("_device_info", URLEncoder.encode(new JSONObject(deviceInfoMap).toString(), "UTF-8"));
            }

            // The sign is computed over the space-stripped copy, so the returned values are
            // exactly the ones that were signed.
            resultMap = replaceMap(map);
            String signStr = MD5Util.getParamsSerializeString(resultMap);
            // If the serializer yields text such as {a=1, b=x}, these three replacements give
            // a=1&b=x. Because replaceMap removed every space from string values, no string value
            // can contribute a ", " that would be mistaken for a separator.
            signStr = signStr.replace(", ", "&");
            signStr = signStr.replace("{", "");
            signStr = signStr.replace("}", "");
            // The sign entry is added after hashing, so it is not part of its own input.
            String sign = MD5Util.hmacSha1Encrypt(signStr, HttpConstant.SDK_SHA1Key);
            resultMap.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMap;
    }

    //增加基础参数
    protected Map<String, Object> addBasicParams(Map<String, Object> map) {
        // Writes into the given map, replacing any keys of the same name, and returns it; a null
        // argument yields a fresh map. Unlike addParams, it adds no sign.
        if (map == null) {
            map = new HashMap<>();
        }
        //设备信息
        map.put("device", DeviceInfoConstant.getDeviceInfo());
        //网络类型
        map.put("net_type", GMNetworkUtils.getNetworkType(SDKContextHolder.getApplicationContext()));
        //SDK版本号
        map.put("sdk_ver", "1.3.0.2");
        //获取应用版本号
        map.put("app_ver", GMAppVersionUtils.getVersionName(SDKContextHolder.getApplicationContext()));
        map.put("appid", SDKConstant.INSTANCE.getSDK_APP_ID());
        String channel = SDKConstant.INSTANCE.getSDK_CHANNEL();
        if (!"".equals(channel)) {
            map.put("channel", channel);
        }
        return map;
    }

    /**
     * Returns the argument unchanged, null included.
     */
    protected Map<String, Object> addNoBasicParams(Map<String, Object> map) {
        return map;
    }

    /**
     * Removes every space from String values only, e.g. "a b c" becomes "abc". Other values are
     * copied by reference, and the caller's map is left untouched.
     */
    private Map<String, Object> replaceMap(Map<String, Object> paramMap) {
        Map<String, Object> tempMap = new HashMap<>();
        for (String key : paramMap.keySet()) {
            Object o = paramMap.get(key);
            if (o instanceof String) {
                String value = (String) o;
                tempMap.put(key, value.replaceAll(" ", ""));
            } else {
                tempMap.put(key, o);
            }
        }
        return tempMap;
    }

    /**
     * The next init() creates a new HeaderInterceptor, so headers added through addHeader before
     * release are not carried over. Headers added between release and that init go to the old
     * interceptor and are lost as well.
     */
    public static void release(){
        if(mHttpClient != null){
            mHttpClient.release();
            mHttpClient = null;
        }
        mIsInit = false;
    }
}
