/*
 * Mutable holder of the user and server ids given to TrackManager.init.
 */
package com.galravex.apm.bean;

public class TrackOptions {

    public String userId;
    public String serverId;
}
