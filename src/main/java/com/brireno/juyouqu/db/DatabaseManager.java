/*
 * Every caller gets a FinalDb bound to the same single database file, so all objects stored
 * through afinal share one store.
 */
package com.brireno.juyouqu.db;

import android.content.Context;

import net.tsz.afinal.FinalDb;

/**
 * The app's object database (afinal).
 */
public class DatabaseManager {

    private static final String DB_NAME = "juyouqu.db";

    public static FinalDb create(Context context) {
        return FinalDb.create(context, DB_NAME);
    }
}
