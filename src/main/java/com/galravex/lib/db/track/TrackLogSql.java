/*
 * Queues events as JSON text in a private SQLite database so they can be sent later. Each call
 * opens the database, creates the table if needed, runs one statement and closes it through
 * try-with-resources. query returns every row, and delete empties the whole table.
 */
package com.galravex.lib.db.track;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galravex.lib.SDKContextHolder;

import java.util.ArrayList;
import java.util.List;

public final class TrackLogSql {

    public static final TrackLogSql INSTANCE = new TrackLogSql();

    /**
     * Needs a context in SDKContextHolder, so this throws if GMSDKUtil.init has not run.
     */
    private SQLiteDatabase open() {
        SQLiteDatabase db = SDKContextHolder.getApplicationContext()
                .openOrCreateDatabase("track_log.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS track_log (id INTEGER PRIMARY KEY AUTOINCREMENT, param_json TEXT)");
        return db;
    }

    public void insert(String paramJson) {
        try (SQLiteDatabase db = open()) {
            db.execSQL("INSERT INTO track_log (param_json) VALUES (?)", new Object[]{paramJson});
        }
    }

    public List<TrackLogEntity> query() {
        List<TrackLogEntity> list = new ArrayList<>();
        // ORDER BY id gives insertion order, because AUTOINCREMENT ids only grow.
        try (SQLiteDatabase db = open(); Cursor cursor = db.rawQuery("SELECT id, param_json FROM track_log ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                list.add(new TrackLogEntity(cursor.getLong(0), cursor.getString(1)));
            }
        }
        return list;
    }

    public void delete() {
        try (SQLiteDatabase db = open()) {
            db.execSQL("DELETE FROM track_log");
        }
    }
}
