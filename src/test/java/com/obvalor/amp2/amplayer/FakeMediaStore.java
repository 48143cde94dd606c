/*
 * An in-memory content provider for the "media" authority, keeping rows per URI path in one static
 * map. The add methods append rows, and query returns every row of a path in insertion order as a
 * MatrixCursor with the asked-for columns. Selection, its arguments and the sort order are
 * ignored, so the code under test receives whole tables and does its own filtering and sorting.
 * register() empties the tables and clears refused, so each test starts blank. Because the state
 * is static, subclasses see the same rows.
 */
package com.obvalor.amp2.amplayer;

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
 * Test stand-in for the media provider: rows the test adds for audio, video and images, answered
 * with the columns a query asks for.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Keyed by URI path, so audio, video and images each have their own list; a query on any other
     * path gets no rows.
     */
    private static final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    /** Set by a test: every query throws, as the device's provider does without the storage permission. */
    public static boolean refused;

    public static void register() {
        tables.clear();
        refused = false;
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    private static void add(Uri uri, Object... keyValues) {
        // Ids count from 1 within each table: the third picture added gets _id 3.
        List<Map<String, Object>> rows = tables.computeIfAbsent(uri.getPath(), k -> new ArrayList<>());
        Map<String, Object> row = new HashMap<>();
        row.put("_id", rows.size() + 1);
        // The arguments must come in name and value pairs.
        for (int i = 0; i < keyValues.length; i += 2) row.put((String) keyValues[i], keyValues[i + 1]);
        rows.add(row);
    }

    public static void addAudio(String path, String title, String artist, String album, long duration) {
        // Every song gets album_id 1 and year 2000; only path, title, artist, album and duration
        // vary.
        add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data", path, "title", title, "artist", artist,
                "album", album, "album_id", 1, "year", 2000, "duration", duration);
    }

    public static void addVideo(String path, String title, long duration) {
        add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data", path, "_display_name", title, "duration", duration);
    }

    public static void addImage(String path) {
        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data", path);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // With refused set, every query fails as a provider without the storage permission would.
        if (refused) throw new SecurityException("Permission Denial: reading " + uri);
        List<Map<String, Object>> rows = tables.get(uri.getPath());
        if (rows == null) rows = new ArrayList<>();
        // A null projection takes the first row's keys, whose order follows the HashMap; an empty
        // table then gives a cursor with only _id.
        if (projection == null) projection = rows.isEmpty() ? new String[]{"_id"} : rows.get(0).keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[projection.length];
            // A column a row lacks comes back null rather than failing.
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes change nothing: insert returns null, and delete and update report zero rows.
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
