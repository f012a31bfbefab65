package com.BelreFen.PhotoVideo.Editor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The device around the app in tests: a media store (a content provider for "media" serving the
 * rows a test adds to the images, audio or video table), real media files made with Debian's
 * ffmpeg, and waiting for work that ends on the main thread.
 */
public class TestDevice {

    private static final Map<String, List<Map<String, Object>>> TABLES = new LinkedHashMap<>();

    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<Map<String, Object>> rows = new ArrayList<>(table(uri));
            if (sortOrder != null) {
                final String[] order = sortOrder.split(" ");
                Comparator<Map<String, Object>> byColumn = Comparator.comparing(
                        row -> (Comparable) row.get(order[0]), Comparator.nullsFirst(Comparator.naturalOrder()));
                rows.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? byColumn.reversed() : byColumn);
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, Object> row : rows) {
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (String column : projection) {
                    builder.add(row.get(column));
                }
            }
            return cursor;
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

    private static List<Map<String, Object>> table(Uri uri) {
        String name = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
        return TABLES.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /**
     * Registers the media store, empty. Each test has its own external storage folder, so the roots
     * that FileProvider caches statically are forgotten too.
     */
    public static void installMediaStore() throws ReflectiveOperationException {
        TABLES.clear();
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** Adds a row to the table of the given content Uri: column, value, column, value... */
    public static void addMedia(Uri tableUri, Object... columnsAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
        }
        table(tableUri).add(row);
    }

    /** Runs Debian's ffmpeg with the given arguments and fails the test when it fails. */
    public static File ffmpeg(File output, String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-hide_banner", "-loglevel", "error"));
        command.addAll(Arrays.asList(args));
        command.add(output.getAbsolutePath());
        output.getParentFile().mkdirs();
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            fail("ffmpeg failed: " + command);
        }
        return output;
    }

    /** Runs the main looper until the condition holds: work off the main thread ends on it. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
