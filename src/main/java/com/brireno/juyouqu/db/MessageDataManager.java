/*
 * Reads stored notices back from a private SQLite file that is opened on each call. Each row keeps
 * one notice as JSON, and the read turns every row into a NotificationDetailVO with Gson. The
 * cursor and the database are closed before the method returns.
 */
package com.brireno.juyouqu.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brireno.juyouqu.data.NotificationDetailVO;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Notices kept on the device: table notification of the message database, one JSON notice per
 * row, keyed by the notice id.
 */
public class MessageDataManager {

    private static final String DB_NAME = "message.db";

    /** The kept notices, newest (highest id) first. */
    public static List<NotificationDetailVO> getNotificationsFromDb(Context context) {
        List<NotificationDetailVO> list = new ArrayList<NotificationDetailVO>();
        SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        try {
            // Creating the table when it is missing lets the very first read on a fresh file
            // return an empty list instead of failing on an absent table.
            db.execSQL("CREATE TABLE IF NOT EXISTS notification (id INTEGER PRIMARY KEY, json TEXT)");
            Cursor cursor = db.rawQuery("SELECT json FROM notification ORDER BY id DESC", null);
            try {
                // One Gson instance serves every row of this read.
                Gson gson = new Gson();
                while (cursor.moveToNext()) {
                    list.add(gson.fromJson(cursor.getString(0), NotificationDetailVO.class));
                }
            } finally {
                cursor.close();
            }
        } finally {
            // Closed on every path, including a failing query or parse, so no handle stays open
            // between calls.
            db.close();
        }
        return list;
    }
}
