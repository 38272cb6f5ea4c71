/*
 * Returns the active network's type name, or none when no network is active; it uses the typed
 * getSystemService overload.
 */
package com.galravex.lib.util.deviceutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class GMNetworkUtils {

    public static String getNetworkType(Context context) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info == null ? "none" : info.getTypeName();
    }
}
