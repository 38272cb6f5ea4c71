/*
 * Returns the app's version name from the package manager, or an empty string if its own package
 * is not found.
 */
package com.galravex.lib.util.deviceutils;

import android.content.Context;
import android.content.pm.PackageManager;

public class GMAppVersionUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
