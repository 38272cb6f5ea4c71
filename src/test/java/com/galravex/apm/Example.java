/*
 * Runs the whole flow once against a BackendStub server and prints the result. It configures the
 * SDK, inits tracking, sends a custom event and a request that gets a 404, then pushes the stored
 * events. Fixed sleeps give the asynchronous token and upload calls time to finish, so the
 * printout can differ on a slow machine.
 */
package com.galravex.apm;

import backend.BackendStub;
import com.galravex.apm.bean.TrackOptions;
import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.network.net.*;
import java.util.Map;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        BackendStub backend = new BackendStub("app", "key");
        // Comes first because the database code reads the context that this stores.
        GMSDKUtil.INSTANCE.init(RuntimeEnvironment.getApplication());
        HttpConstant.BASE_URL = backend.url();
        HttpConstant.SDK_APPID = "app";
        HttpConstant.SDK_SHA1Key = "key";
        SDKConstant.INSTANCE.setSDK_CHANNEL("store");
        SDKConstant.INSTANCE.setUSER_AGENT("demo-game/1.0");
        TrackOptions options = new TrackOptions();
        options.userId = "player-7";
        options.serverId = "s1";
        TrackManager.init(options);
        Thread.sleep(1000);
        ReportDataManager.get().reportSingleData("level_up", Map.of("level", 2, "class", "mage"));
        // BackendStub serves no /missing context, so the JDK server answers 404.
        new HttpRequestHelper().sendGetRequest(backend.url() + "/missing", null, null, null);
        Thread.sleep(1000);
        ReportDataManager.get().reportDataFromDB();
        Thread.sleep(1000);
        System.out.println("status: " + TrackManager.initStatus() + "\nlog store got: " + backend.logs);
    }
}
