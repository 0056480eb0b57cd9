/*
 * Test content provider that records each inserted _data path in order and answers a query with a
 * one-column _id cursor for the path given as its first selection argument.
 */
package com.mivorio.dev873484.app1003850;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The media store of a phone that the app targets (API 28), which takes a file's path in _data;
 * Robolectric's own refuses it. Rows are found by that path.
 */
final class MediaStoreStandIn extends ContentProvider {
    final List<String> paths = new ArrayList<>();
    final List<Cursor> cursors = new ArrayList<>();

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString("_data"));
        // Ids start at 1, so the first insert returns the uri with 1 appended.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
        // The selection text is ignored. An unknown path gives indexOf -1, so id 0 and an empty
        // cursor. With paths [a, b], a query for b gives id 2, the id its insert returned.
        int id = paths.indexOf(selectionArgs[0]) + 1;
        if (id > 0) {
            cursor.addRow(new Object[] {id});
        }
        // Every cursor handed out is kept for tests to inspect.
        cursors.add(cursor);
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
