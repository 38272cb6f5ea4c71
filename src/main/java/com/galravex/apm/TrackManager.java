/*
 * Keeps the tracking options, SDK start time and token permission status in static fields, and
 * serves as the registered track service. init stores the options and time, publishes a new
 * instance through SDKServiceUtil, then starts the STS token request. The answer to that request,
 * handled in xqf, moves the status from UNKNOWN to HAS_PERMISSION or NO_PERMISSION. The listener
 * factory turns each finished call that reportFilter lets through into an http_request event with
 * its url and status code.
 */
package com.galravex.apm;

import com.urlhttp.EventListener;
import com.galravex.apm.bean.TrackOptions;
import com.galravex.lib.authentication.SDKServiceUtil;
import com.galravex.lib.authentication.TrackModuleInterface;

import java.util.HashMap;
import java.util.Map;

import xqd.xqd.xqd.hyd.xqd_2;

public class TrackManager implements TrackModuleInterface {

    private static TrackOptions sTrackOptions;
    private static long sStartSDKTime;
    /**
     * volatile so that a status written by the token callback is seen by threads that call
     * initStatus.
     */
    private static volatile xqd_2 sInitStatus = xqd_2.UNKNOWN;

    public static TrackOptions getTrackOptions() {
        return sTrackOptions;
    }

    public static long getStartSDKTime() {
        return sStartSDKTime;
    }

    public static xqd_2 initStatus() {
        return sInitStatus;
    }

    public static void setInitStatus(xqd_2 status) {
        sInitStatus = status;
    }

    public static void init(TrackOptions trackOptions) {
        sTrackOptions = trackOptions;
        sStartSDKTime = System.currentTimeMillis();
        SDKServiceUtil.setTrackService(new TrackManager());
        ReportDataManager.get().startStsTokenRequest();
    }

    @Override
    public EventListener.Factory getURLHttpListener() {
        return call -> (request, statusCode) -> {
            if (!ReportDataManager.get().reportFilter(request.getUrl())) {
                Map<String, Object> content = new HashMap<>();
                content.put("url", request.getUrl());
                content.put("status_code", statusCode);
                ReportDataManager.get().reportSingleData("http_request", content);
            }
        };
    }
}
