/*
 * Queries the device's external image store on one background thread and turns each row into an
 * EditData, newest first, optionally grouping them into albums by bucket. Results and errors reach
 * the LoadCallback on that worker thread, so callers must move them to the UI thread themselves.
 * Loads run one at a time in the order submitted. shutdown drops the executor, and the next load
 * lazily creates a new one.
 */
package com.BelreFen.PhotoVideo.Editor.g.b;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.BelreFen.PhotoVideo.Editor.g.d.Album;
import com.BelreFen.PhotoVideo.Editor.g.d.EditData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaLoader {

    /**
     * Column order matters because LoadTask reads columns by index into this array: 0 is the id, 1
     * the display name, 2 the file path, 3 the bucket id and 4 the bucket name.
     */
    private final String[] projection = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
    };
    private Context context;

    public MediaLoader(Context context) {
        this.context = context;
    }

    /**
     * Searches linearly by bucket id, so grouping costs one scan of the albums found so far for
     * each image. Returns null when no album matches.
     */
    private Album findAlbum(List<Album> albums, String bucketId) {
        for (Album album : albums) {
            if (album.getBucketId().equals(bucketId))
                return album;
        }
        return null;
    }

    private ExecutorService executor;

    private ExecutorService getExecutor() {
        if (executor == null)
            executor = Executors.newSingleThreadExecutor();
        return executor;
    }

    /**
     * ExecutorService.shutdown refuses new tasks but lets a queued or running load finish, so its
     * callback can still fire afterwards.
     */
    void shutdown() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    void load(boolean separateAlbums, LoadCallback callback) {
        getExecutor().execute(new LoadTask(separateAlbums, callback));
    }

    private class LoadTask implements Runnable {

        private boolean separateAlbums;
        private LoadCallback callback;

        LoadTask(boolean separateAlbums, LoadCallback callback) {
            this.separateAlbums = separateAlbums;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Rows are sorted by DATE_ADDED ascending. The loop below walks backwards from the
            // last row so that items come out newest first.
            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null,
                    MediaStore.Images.Media.DATE_ADDED);

            List<EditData> items = new ArrayList<>();
            // Each run has its own list, so a load still running on an old thread can't mix into it.
            List<Album> albums = new ArrayList<>();
            try {
                // A null cursor is reported as an error, and onLoaded is not called for this run.
                if (cursor == null) {
                    callback.onError(new NullPointerException());
                } else {
                    if (cursor.moveToLast()) {
                        do {
                            long id = cursor.getLong(cursor.getColumnIndex(projection[0]));
                            String name = cursor.getString(cursor.getColumnIndex(projection[1]));
                            String path = cursor.getString(cursor.getColumnIndex(projection[2]));
                            String bucketId = cursor.getString(cursor.getColumnIndex(projection[3]));
                            String bucketName = cursor.getString(cursor.getColumnIndex(projection[4]));

                            // The bucket id stands in for a missing display name. Album then
                            // receives an empty string for any id or name that is still null.
                            if (bucketName == null)
                                bucketName = bucketId;

                            EditData data = new EditData( id, name, path, false, 0, path );
                            items.add(data);

                            // When albums are not separated, no album list is handed on (null), and
                            // items holds every image.
                            if (separateAlbums) {
                                Album album = findAlbum(albums, bucketId);
                                if (album == null) {
                                    album = new Album(bucketId == null ? "" : bucketId, bucketName == null ? "" : bucketName);
                                    albums.add(album);
                                }

                                album.getItems().add(data);
                            }

                        } while (cursor.moveToPrevious());
                    }

                    // This callback runs on the worker thread. The finally block closes the cursor
                    // even if the callback throws.
                    callback.onLoaded(items, separateAlbums ? albums : null);
                }
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
        }
    }
}
