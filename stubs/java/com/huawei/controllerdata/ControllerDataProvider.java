/*
 * Stand-in for the device's controller data provider (content://com.huawei.controllerdata/), part of
 * the device, not of the game. It keeps rows (player_num, input_device_id) in memory: insert() adds
 * one, query() takes a "<column> = ?" selection. A run registers it as the host would:
 * Robolectric.buildContentProvider(ControllerDataProvider.class).create("com.huawei.controllerdata").
 */
package com.huawei.controllerdata;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps inserted rows as copies in an in-memory list and answers a query with a MatrixCursor over
 * the projection, or over both columns when it is null; matches() takes the text before '=' as one
 * column name and compares that row value's string form with args[0].
 */
public class ControllerDataProvider extends ContentProvider {
    private static final String[] COLUMNS = {"player_num", "input_device_id"};

    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private static boolean matches(ContentValues row, String selection, String[] args) {
        if (selection == null)
            return true;
        String col = selection.substring(0, selection.indexOf('=')).trim();
        return String.valueOf(row.get(col)).equals(args[0]);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String[] cols = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(cols);
        for (ContentValues row : rows) {
            if (!matches(row, selection, args))
                continue;
            Object[] values = new Object[cols.length];
            for (int i = 0; i < cols.length; i++)
                values[i] = row.get(cols[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        rows.add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException("delete");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException("update");
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/controllerdata";
    }
}
