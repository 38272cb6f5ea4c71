/*
 * Singleton that stores the application context and tracks whether any activity is visible. init
 * must run before anything reads SDKContextHolder. It registers lifecycle callbacks that count
 * started activities and set GMAppUtil.isForeground from that count, then marks the singleton
 * inited.
 */
package com.galravex.lib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galravex.lib.util.GMAppUtil;

public final class GMSDKUtil {

    public static final GMSDKUtil INSTANCE = new GMSDKUtil();

    private boolean inited;
    private int startedActivities;

    public boolean getInited() {
        return inited;
    }

    public void init(Application application) {
        SDKContextHolder.setApplicationContext(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) {
                // Starts and stops pair up, so the count is the number of visible activities; for
                // example, two starts and one stop leave 1, which sets foreground to true.
                GMAppUtil.isForeground = ++startedActivities > 0;
            }

            public void onActivityStopped(Activity activity) {
                GMAppUtil.isForeground = --startedActivities > 0;
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
        // Set only after registration; the test resets it by reflection to exercise addParams
        // before init.
        inited = true;
    }
}
