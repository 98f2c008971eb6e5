/*
 * Stores per-thread download progress in a private SQLite table, with one row per thread of a URL
 * holding its start, end and finished values. A progress update finds its row by the pair of URL
 * and thread id. A read returns the whole set for one URL in ascending thread id, and a delete
 * drops that set together. Every public method is synchronized on this one helper, so concurrent
 * threads take turns on the shared connection.
 */
package com.brireno.juyouqu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brireno.juyouqu.data.ThreadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress of the download threads, by file URL, so that a paused download goes on where it
 * stopped. The threads of a download write at the same time, hence synchronized.
 */
public class DownloadDBManager extends SQLiteOpenHelper {

    private static final String DB_NAME = "download.db";
    private static final String TABLE = "thread_info";

    public DownloadDBManager(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key or unique constraint, so inserting the same URL and thread id twice
        // leaves two rows, and both are then updated and returned.
        db.execSQL("CREATE TABLE " + TABLE + " (thread_id INTEGER, url TEXT, start INTEGER, end INTEGER,"
                + " finished INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insertThread(ThreadInfo info) {
        ContentValues values = new ContentValues();
        // The url column written here is what every later query, update and delete filters on.
        values.put("thread_id", info.getId());
        values.put("url", info.getUrl());
        values.put("start", info.getStart());
        values.put("end", info.getEnd());
        values.put("finished", info.getFinished());
        getWritableDatabase().insert(TABLE, null, values);
    }

    public synchronized void updateThread(String url, int threadId, int finished) {
        ContentValues values = new ContentValues();
        values.put("finished", finished);
        // Matches on both URL and thread id; if no such row exists nothing changes and no row is
        // created.
        getWritableDatabase().update(TABLE, values, "url = ? AND thread_id = ?",
                new String[]{url, String.valueOf(threadId)});
    }

    /** Forgets the threads of the download (it is finished). */
    public synchronized void deletetThread(String url) {
        // Removes every thread row of that URL at once; rows of other downloads are untouched.
        getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
    }

    /** The threads of the download, in thread order; empty if it never started. */
    public synchronized List<ThreadInfo> getThreads(String url) {
        List<ThreadInfo> list = new ArrayList<ThreadInfo>();
        // Ordering by thread_id gives the thread order; the four selected columns are read below
        // by index 0 to 3.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"thread_id", "start", "end", "finished"},
                "url = ?", new String[]{url}, null, null, "thread_id");
        try {
            while (cursor.moveToNext()) {
                // The url comes from the argument rather than from the row, since every matched
                // row has it.
                list.add(new ThreadInfo(cursor.getInt(0), url, cursor.getInt(1), cursor.getInt(2), cursor.getInt(3)));
            }
        } finally {
            // Closed in finally so a failing read still releases the cursor.
            cursor.close();
        }
        return list;
    }
}
