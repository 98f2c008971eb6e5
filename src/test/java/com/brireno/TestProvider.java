/*
 * Gives test content providers a base where every operation does nothing: creation succeeds,
 * queries, types and inserts answer null, and deletes and updates report zero rows, so subclasses
 * override only the calls they answer.
 */
package com.brireno;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Shared test helper: a content provider that holds nothing (no rows, no type, takes no changes);
 * the tests' stand-ins for system providers override only what they serve.
 */
public abstract class TestProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // A null cursor rather than an empty one, so a caller that queries here must handle null.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
