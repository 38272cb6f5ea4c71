/*
 * One row read back from the track_log table: its autoincrement id and the stored event JSON text.
 */
package com.galravex.lib.db.track;

public class TrackLogEntity {

    private final long id;
    private final String paramJson;

    public TrackLogEntity(long id, String paramJson) {
        this.id = id;
        this.paramJson = paramJson;
    }

    public String getParamJson() {
        return paramJson;
    }

    @Override
    public String toString() {
        return id + ":" + paramJson;
    }
}
