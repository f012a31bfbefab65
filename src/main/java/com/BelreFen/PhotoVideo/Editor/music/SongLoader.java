/*
 * Loads songs once per load call. The single-thread executor runs the query off the main thread,
 * one load after another in call order. The result is posted through a main-looper Handler to
 * whichever callback is set when it is delivered. The callback is static, so the last setCallback
 * call applies to every pending load.
 */
package com.BelreFen.PhotoVideo.Editor.music;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.BelreFen.PhotoVideo.Editor.util.TimeFormatter;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the device's songs from MediaStore on a background thread and hands the list to the
 * callback on the main thread.
 */
public class SongLoader {
    private static SongLoader instance;
    /**
     * Read on the main thread when a result arrives; if it is null at that moment, the result is
     * dropped.
     */
    private static SongCallback callback;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface SongCallback {
        void onSongsLoaded(ArrayList<MusicTrack> list);
    }

    public enum SongSource {
        All
    }

    public static SongLoader getInstance() {
        if (instance == null)
            instance = new SongLoader();
        return instance;
    }

    public static void setCallback(SongCallback songCallback) {
        callback = songCallback;
    }

    /**
     * Only the All source exists, and the app lists every song, so playlistId and filter are not
     * read.
     */
    public void load(final Context context, long playlistId, SongSource source, String filter) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<MusicTrack> list = query(context);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.onSongsLoaded(list);
                    }
                });
            }
        });
    }

    private ArrayList<MusicTrack> query(Context context) {
        ArrayList<MusicTrack> list = new ArrayList<>();
        // The cursor is read by index, so this order fixes the numbers used below: id 0, title 1,
        // artist 2, duration 3, data 4, album id 5, display name 6.
        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DISPLAY_NAME
        };
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        // Songs come back sorted by title, and only rows whose IS_MUSIC flag is non-zero are kept.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, selection, null, MediaStore.Audio.Media.TITLE + " ASC");
        // A null cursor gives an empty list, which is still posted to the callback.
        if (cursor == null)
            return list;
        while (cursor.moveToNext()) {
            // The arguments follow MusicTrack's order, not the projection's: album id comes from
            // index 5, and duration is read as a long and turned into its decimal string.
            list.add(new MusicTrack(cursor.getLong(0), cursor.getLong(5), cursor.getString(1),
                    cursor.getString(2), String.valueOf(cursor.getLong(3)), cursor.getString(4),
                    cursor.getString(6)));
        }
        cursor.close();
        return list;
    }

    // 65,000 ms gives "1:05".
    public static String formatDuration(long ms) {
        return TimeFormatter.formatMinutesSeconds(ms);
    }
}
