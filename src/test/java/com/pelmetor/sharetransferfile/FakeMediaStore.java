/*
 * Stands in for the media provider under MediaStore.AUTHORITY. Tests call install, then addPhoto
 * and addVideo to fill in-memory tables keyed by content URI, and the app's queries read those
 * rows back. The tables are static and outlive a test, so install clears them before registering
 * the provider.
 */
package com.pelmetor.sharetransferfile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A device's media index: rows of photos and videos, answered for the columns asked, with a
 * "_data LIKE ?" selection honoured as a path prefix.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Keyed by the URI's string form; each row maps column names to values, and rows keep the
     * order they were added in.
     */
    private static final Map<String, List<Map<String, Object>>> TABLES = new HashMap<>();

    public static void install() {
        TABLES.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    public static void addPhoto(String path, long size, long dateTaken) {
        Map<String, Object> row = row(path, size);
        row.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        table(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).add(row);
    }

    public static void addVideo(String path, long size, long duration) {
        Map<String, Object> row = row(path, size);
        row.put(MediaStore.Video.Media.DURATION, duration);
        table(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).add(row);
    }

    private static Map<String, Object> row(String path, long size) {
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.MediaColumns.DATA, path);
        // The display name is the text after the last slash, so "/sdcard/DCIM/a.jpg" gives
        // "a.jpg"; a path with no slash is its own name.
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        row.put(MediaStore.MediaColumns.SIZE, size);
        return row;
    }

    private static List<Map<String, Object>> table(Uri uri) {
        // An unknown URI gets an empty table on first use, so a query for it returns an empty
        // cursor instead of failing.
        List<Map<String, Object>> rows = TABLES.get(uri.toString());
        if (rows == null) {
            rows = new ArrayList<>();
            TABLES.put(uri.toString(), rows);
        }
        return rows;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The projection must be given, because MatrixCursor takes its columns from it.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : table(uri)) {
            // The selection text itself is never read: any non-null selection filters on
            // selectionArgs[0] minus its last character, so "/sdcard/DCIM/%" keeps paths starting
            // with "/sdcard/DCIM/". The sort order is ignored, so rows come back in the order
            // added.
            if (selection != null && !((String) row.get(MediaStore.MediaColumns.DATA))
                    .startsWith(selectionArgs[0].substring(0, selectionArgs[0].length() - 1))) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A column the row lacks comes back as null.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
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

    /**
     * Writes are accepted and ignored; tables are filled only through the static adders.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
