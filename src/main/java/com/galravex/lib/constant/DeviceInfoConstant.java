/*
 * Builds device description maps from Build fields; the V2 variant also adds the Android ID.
 */
package com.galravex.lib.constant;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.galravex.lib.SDKContextHolder;

import java.util.HashMap;
import java.util.Map;

public final class DeviceInfoConstant {

    public static final DeviceInfoConstant INSTANCE = new DeviceInfoConstant();

    /**
     * Reads through the context held by SDKContextHolder, so before GMSDKUtil.init this yields an
     * empty string.
     */
    public String getANDROID_ID() {
        return getAndroidId(SDKContextHolder.getApplicationContext());
    }

    /**
     * Returns a new mutable HashMap on each call, which lets getDeviceInfoV2 add to it.
     */
    public static Map<String, Object> getDeviceInfo() {
        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("model", Build.MODEL);
        deviceInfo.put("os_ver", Build.VERSION.RELEASE);
        return deviceInfo;
    }

    public static Map<String, Object> getDeviceInfoV2(Context context) {
        Map<String, Object> deviceInfo = getDeviceInfo();
        deviceInfo.put("android_id", getAndroidId(context));
        return deviceInfo;
    }

    private static String getAndroidId(Context context) {
        // A null context gives an empty string instead of throwing; otherwise the value comes from
        // the secure settings provider.
        return context == null ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
