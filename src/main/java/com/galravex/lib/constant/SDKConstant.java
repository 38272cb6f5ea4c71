/*
 * Singleton for channel and user-agent strings set at runtime, plus the app id taken from
 * HttpConstant.
 */
package com.galravex.lib.constant;

import com.galravex.lib.network.net.HttpConstant;

public final class SDKConstant {

    public static final SDKConstant INSTANCE = new SDKConstant();

    private String SDK_CHANNEL = "";
    private String USER_AGENT = "";

    public String getSDK_APP_ID() {
        // Not stored here: this reads HttpConstant.SDK_APPID on every call, so later assignments
        // to it show through.
        return HttpConstant.SDK_APPID;
    }

    public String getSDK_CHANNEL() {
        return SDK_CHANNEL;
    }

    public void setSDK_CHANNEL(String channel) {
        SDK_CHANNEL = channel;
    }

    public String getUSER_AGENT() {
        return USER_AGENT;
    }

    public void setUSER_AGENT(String userAgent) {
        USER_AGENT = userAgent;
    }
}
