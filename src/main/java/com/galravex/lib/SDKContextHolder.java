/*
 * Holds the application context set by GMSDKUtil.init; it is null until that call.
 */
package com.galravex.lib;

import android.content.Context;

public class SDKContextHolder {

    private static Context sApplicationContext;

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static void setApplicationContext(Context context) {
        sApplicationContext = context;
    }
}
