/*
 * Lists the mp4 files in the output folder as rows of a RecyclerView, or shows the empty-state
 * layout when there are none. onCreate sets up the toolbar, the list and the banner, then reads
 * the folder through runTask. On the worker thread, loadVideos fills the videos field and reads
 * each file's duration from its metadata. The list reaches an adapter only in onPostExecute on the
 * main thread, after reading has finished. The adapter calls onAllVideosDeleted when its last row
 * goes.
 */
package com.BelreFen.PhotoVideo.Editor;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.PhotoVideo.Editor.base.BaseActivity;
import com.BelreFen.PhotoVideo.Editor.gallerynew.ui.ToolbarView;
import com.BelreFen.PhotoVideo.Editor.library.MyVideoAdapter;
import com.BelreFen.PhotoVideo.Editor.library.VideoItem;
import com.BelreFen.PhotoVideo.Editor.library.VideoSorter;
import com.BelreFen.PhotoVideo.Editor.utils.FileUtils;
import com.google.android.gms.ads.AdSize;

import common.ads.core.callback.TaskCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * My videos: the mp4 files of the output folder, newest first. Each row's menu shares or deletes
 * its file (MyVideoAdapter); with none left, the empty state shows.
 */
public class StudioVideoActivity extends BaseActivity implements ToolbarView.OnBackClickListener {
    private static final String TAG = StudioVideoActivity.class.getSimpleName();

    private RecyclerView videoRecycler;
    private LinearLayout noVideoLayout;
    /**
     * Filled by loadVideos on the worker thread, and read only afterwards in onPostExecute.
     */
    private final ArrayList<VideoItem> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studio_video);
        logScreen(TAG);

        ToolbarView mMainToolbar = findViewById(R.id.mMainToolbar);
        mMainToolbar.setTitleText(getString(R.string.my_video_activity_name));
        mMainToolbar.hideNext();
        mMainToolbar.setOnBackClickListener(this);

        videoRecycler = findViewById(R.id.recycler_video);
        videoRecycler.setLayoutManager(new LinearLayoutManager(this));
        noVideoLayout = findViewById(R.id.ll_no_video);

        loadBanner(R.id.admobBanner, AppConstants.BANNER_AD_UNIT_ID, AdSize.BANNER);

        // The files are read on a worker thread; the list reaches the adapter only afterwards.
        runTask(new TaskCallback() {
            @Override
            public void doInBackground(boolean isAdClose) {
                loadVideos();
            }

            @Override
            public void onPostExecute() {
                if (videos.isEmpty()) {
                    onAllVideosDeleted();
                } else {
                    videoRecycler.setAdapter(new MyVideoAdapter(StudioVideoActivity.this, videos));
                }
            }
        });
    }

    private void loadVideos() {
        File[] files = new File(FileUtils.getOutputFolder()).listFiles();
        // listFiles gives null when the folder does not exist or cannot be read; the list then
        // stays empty, and onPostExecute shows the empty state.
        if (files == null) return;
        for (File file : files) {
            // endsWith is case-sensitive, so only a lowercase ".mp4" suffix counts; "clip.MP4" is
            // skipped.
            if (!file.getName().endsWith(".mp4")) continue;
            VideoItem video = new VideoItem();
            video.setPath(file.getAbsolutePath());
            video.setName(file.getName());
            video.setDateModified(file.lastModified());
            // Each file is opened to read its metadata, which is one reason the whole scan runs
            // off the main thread.
            video.setDuration(readDuration(file.getAbsolutePath()));
            videos.add(video);
        }
        // Sorted once, after every file is in, using the dateModified set above.
        VideoSorter.sortByDateModified(videos);
    }

    // 0 when the file has no readable duration.
    private long readDuration(String path) {
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The duration metadata is a string of milliseconds, such as "12500" for 12.5 s. A
            // missing key leaves 0, and a file the retriever cannot open throws; that is logged
            // and also leaves 0.
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (value != null) duration = Long.parseLong(value);
        } catch (Exception e) {
            Log.e(TAG, "No duration for " + path);
        }
        // Release is in its own try so it runs whether setDataSource succeeded or threw, freeing
        // the retriever in both cases; it is declared to throw IOException.
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Shows the empty state; MyVideoAdapter calls it when its last video is deleted.
     */
    public void onAllVideosDeleted() {
        // Also called from onPostExecute when the first scan finds nothing, so the same state
        // covers "never had videos" and "deleted the last one".
        videoRecycler.setVisibility(View.GONE);
        noVideoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackClick() {
        finish();
    }
}
