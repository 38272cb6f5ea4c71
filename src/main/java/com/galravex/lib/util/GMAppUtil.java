/*
 * Foreground flag written by the GMSDKUtil lifecycle callbacks; it is false until an activity
 * starts.
 */
package com.galravex.lib.util;

public class GMAppUtil {

    public static boolean isForeground = false;
}
