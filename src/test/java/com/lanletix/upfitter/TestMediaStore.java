/*
 * Serves as the MediaStore content provider in Robolectric tests. Tests fill the static image and
 * video row lists, and install() clears them and registers the provider under the "media"
 * authority. query then returns the matching list as a cursor with two columns.
 */
package com.lanletix.upfitter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The device's MediaStore in the tests: the images and videos (path, date) that a test has put there. */
public class TestMediaStore extends ContentProvider {

    /**
     * These lists are shared by every instance and every test, and they persist until install()
     * clears them. Each row must hold exactly two values, the file path and then the modification
     * date, in the order of the cursor columns built in query.
     */
    public static final List<Object[]> images = new ArrayList<>();
    public static final List<Object[]> videos = new ArrayList<>();

    /** Empties the store and puts it in place of MediaStore's provider. */
    public static void install() {
        // Clearing here keeps rows from an earlier test out of this one. Tests must add their rows
        // after install, or it wipes them.
        images.clear();
        videos.clear();
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Projection, selection, arguments and sort order are all ignored, so every query gets
        // both columns and every row of the chosen list, in insertion order.
        MatrixCursor rows = new MatrixCursor(new String[]{"_data", "date_modified"});
        // Any URI whose path contains "video" reads the video rows, and every other URI reads the
        // images.
        for (Object[] row : uri.getPath().contains("video") ? videos : images) {
            rows.addRow(row);
        }
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are dropped, so media only appears when a test adds to the lists directly.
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
