/*
 * Static slot for the track service; TrackManager.init fills it, and it is null before that.
 */
package com.galravex.lib.authentication;

public class SDKServiceUtil {

    private static TrackModuleInterface sTrackService;

    public static TrackModuleInterface getTrackService() {
        return sTrackService;
    }

    public static void setTrackService(TrackModuleInterface trackService) {
        sTrackService = trackService;
    }
}
