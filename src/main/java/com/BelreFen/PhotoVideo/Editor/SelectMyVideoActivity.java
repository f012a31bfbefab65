/*
 * Lets the user pick videos from the device's media store, either one video or a list of up to
 * seven, and passes the choice to MergeActivity. onCreate reads the multi-select flag and sets up
 * the toolbar, then loadVideos queries MediaStore on a worker thread, reads each video's duration,
 * sorts the list and posts a result code to VideoListHandler. The handler runs on the main thread
 * and either shows the empty-state layout or builds the grid through setupVideoGrid. In single
 * mode a grid tap opens MergeActivity at once; in multi mode taps append to selectedVideos, shown
 * in a horizontal strip, and the toolbar's Next sends the list.
 */
package com.BelreFen.PhotoVideo.Editor;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.ads.core.AdConfig;

import com.BelreFen.PhotoVideo.Editor.base.BaseActivity;
import com.BelreFen.PhotoVideo.Editor.gallerynew.ui.ToolbarView;
import com.BelreFen.PhotoVideo.Editor.library.SelectedVideoAdapter;
import com.BelreFen.PhotoVideo.Editor.library.VideoGridAdapter;
import com.BelreFen.PhotoVideo.Editor.library.VideoItem;
import com.BelreFen.PhotoVideo.Editor.library.VideoSorter;
import com.google.android.gms.ads.AdSize;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SelectMyVideoActivity extends BaseActivity implements View.OnClickListener, ToolbarView.OnBackClickListener, ToolbarView.OnNextClickListener {
    private static final String TAG = SelectMyVideoActivity.class.getSimpleName();

    private GridView videoGrid;

    /**
     * Filled only by the loader thread and handed to the grid adapter only after message 100, so
     * grid positions index straight into this list in its sorted order.
     */
    private ArrayList<VideoItem> allVideos = new ArrayList<>();
    private RecyclerView selectedRecycler;
    /**
     * The same list instance is given to SelectedVideoAdapter and put into the MergeActivity
     * intent, so it is cleared and appended in place rather than replaced.
     */
    private ArrayList<VideoItem> selectedVideos;
    private LinearLayout noVideoLayout;

    private SelectedVideoAdapter selectedAdapter;

    /**
     * True means multi-select; the intent extra overrides it and defaults to true when absent.
     */
    private boolean selectMode = true;

    /**
     * Created during construction on the main thread, so its messages, and the view changes they
     * trigger, run on that thread's looper.
     */
    private final Handler loadHandler = new VideoListHandler(SelectMyVideoActivity.this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AdConfig.init(this);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which would otherwise throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.select_video_activity);

        logScreen(TAG);

        ToolbarView mMainToolbar = findViewById(R.id.mMainToolbar);
        mMainToolbar.setOnBackClickListener(this);
        mMainToolbar.setOnNextClickListener(this);

        selectMode = getIntent().getBooleanExtra(AppConstants.EXTRA_MULTI_SELECT, true);

        LinearLayout bottomFunc = findViewById(R.id.ll_bottom);

        // Single mode needs neither Next nor the bottom bar, because a grid tap moves straight on.
        if (!selectMode) {
            mMainToolbar.setTitleText(getResources().getString(R.string.select_video_activity_name));
            mMainToolbar.hideNext();
            bottomFunc.setVisibility(View.GONE);
        } else {
            mMainToolbar.setTitleText(getResources().getString(R.string.select_videos_activity_name));
        }

        videoGrid = findViewById(R.id.gridViewVideo);
        noVideoLayout = findViewById(R.id.ll_no_video);
        selectedRecycler = findViewById(R.id.recycler_video_select);

        Button createFunc = findViewById(R.id.btn_create);
        createFunc.setOnClickListener(this);

        loadBanner(R.id.admobBanner, AppConstants.BANNER_AD_UNIT_ID, AdSize.BANNER);

        // Must exist before loadVideos, because setupVideoGrid later hands this list to the
        // selection adapter.
        selectedVideos = new ArrayList<>();

        loadVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any 100 or 101 message still queued, so the handler does not rebuild the views of
        // a finished activity.
        loadHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows a progress dialog and starts a worker thread; the dialog is hidden by the handler for
     * both message 100 and message 101.
     */
    public void loadVideos() {
        showProgressDialog("Loading all videos");

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {

                    Uri uriExternal = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media._ID, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.DATA};
                    // Rows arrive newest first by DATE_TAKEN, but the list is re-sorted by
                    // modification date after loading.
                    cursor = getApplicationContext().getContentResolver().query(uriExternal, projection, null, null, MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC");
                    // A missing column makes getColumnIndexOrThrow throw, and a null cursor fails
                    // here too; both reach the outer catch and end as message 101.
                    int pathColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    int nameColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                    int idColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                    int dateModifiedColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
                    // Reads the same DATA column as the path, so the bucket holds the full file
                    // path.
                    int bucketColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    while (cursor.moveToNext()) {

                        String pathVideo = cursor.getString(pathColumnIndex);
                        String nameVideo = cursor.getString(nameColumnIndex);
                        int idVideo = cursor.getInt(idColumnIndex);
                        long modifiedDateVideo = cursor.getLong(dateModifiedColumnIndex);
                        String bucket = cursor.getString(bucketColumnIndex);
                        Log.e("pathVideo", pathVideo);
                        Log.e("nameVideo", nameVideo);
                        Log.e("idVideo", idVideo + "");
                        Log.e("modifiedDate", modifiedDateVideo + "");
                        VideoItem video = new VideoItem();
                        video.setId(idVideo);
                        video.setDateModified(modifiedDateVideo);
                        video.setPath(pathVideo);
                        video.setName(nameVideo);
                        video.setBucket(bucket);
                        // Each row uses its own retriever, released right after reading the
                        // duration, even when the file can't be opened.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        String duration = null;
                        try {
                            retriever.setDataSource(SelectMyVideoActivity.this, Uri.parse(pathVideo));
                            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        } finally {
                            retriever.release();
                        }
                        Log.e(TAG, "Duration time: " + duration);
                        // A video whose duration can't be read is left out; the others still load.
                        if (duration == null) continue;
                        // The duration string is parsed as a long; a value that is not a number
                        // throws into the outer catch, which drops every video and shows the empty
                        // state.
                        video.setDuration(Long.parseLong(duration));
                        allVideos.add(video);
                    }
                    cursor.close();

                    // The grid shows the videos in the order produced here.
                    VideoSorter.sortByDateModified(allVideos);
                    // 100: videos found, 101: nothing to show
                    if (allVideos.size() > 0)
                        loadHandler.sendEmptyMessage(100);
                    else
                        loadHandler.sendEmptyMessage(101);
                } catch (Exception e) {
                    // Any failure ends here: the cursor is closed if it was opened, and message
                    // 101 shows the empty layout.
                    if (cursor != null) cursor.close();
                    Log.e(TAG, e.getMessage());
                    loadHandler.sendEmptyMessage(101);
                }
            }
        });
        thread.start();
    }

    private void setupVideoGrid() {
        int w_screen = AdConfig.screenWidth;
        // If dpToPx(1f) returns 3, a 1080-pixel screen gives (1080 - 12) / 3 = 356 pixels per
        // column.
        int columnWidth = (w_screen - dpToPx(1f) * 4) / 3; // three columns with four 1dp gaps
        videoGrid.setNumColumns(3);
        videoGrid.setColumnWidth(columnWidth);
        final VideoGridAdapter adapter = new VideoGridAdapter(this, allVideos, columnWidth);
        videoGrid.setAdapter(adapter);
        videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // Single mode replaces any earlier pick with the tapped video and leaves at once.
                if (!selectMode) {
                    selectedVideos.clear();
                    selectedVideos.add(allVideos.get(pos));
                    startMergeActivity();
                } else {
                    // Caps the selection at seven videos, so an eighth tap only shows the limit
                    // toast; the same video can be added more than once.
                    if (selectedVideos.size() < 7) {

                        selectedVideos.add(allVideos.get(pos));
                        selectedAdapter.notifyDataSetChanged();
                        // Scrolls the strip to the newest entry at index size - 1, posted 100 ms
                        // after the data change is signalled.
                        selectedRecycler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                selectedRecycler.scrollToPosition(selectedVideos.size() - 1);
                            }
                        }, 100);
                    } else showToast(getString(R.string.max_video_merge));
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        selectedRecycler.setLayoutManager(layoutManager);
        // Shares selectedVideos, so the notifyDataSetChanged call in the click handler is what
        // refreshes the strip.
        selectedAdapter = new SelectedVideoAdapter(this, selectedVideos);
        selectedRecycler.setAdapter(selectedAdapter);

    }

    private void startMergeActivity() {
        // An empty selection shows the minimum-count toast and opens nothing.
        if (selectedVideos.size() > 0) {
            Intent intent = new Intent(SelectMyVideoActivity.this, MergeActivity.class);
            // putParcelableArrayListExtra requires VideoItem to be Parcelable; the selection mode
            // travels with the list.
            intent.putParcelableArrayListExtra(AppConstants.EXTRA_VIDEO_LIST, selectedVideos);
            intent.putExtra(AppConstants.EXTRA_MULTI_SELECT, selectMode);
            startActivity(intent);
        } else {
            showToast(getString(R.string.min_video_merge));
        }
    }

    @Override
    public void onNextClick() {
        startMergeActivity();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Only the create button is handled; it opens PickImageActivity.
        switch (view.getId()) {
            case R.id.btn_create:
                Intent intent = new Intent(this, PickImageActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Handles the result of loading videos; holds the activity weakly.
     */
    private static class VideoListHandler extends Handler {
        /**
         * The weak reference keeps a queued message from holding the activity; once the activity
         * has been collected, the message is ignored.
         */
        private final WeakReference<SelectMyVideoActivity> activityRef;

        VideoListHandler(SelectMyVideoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SelectMyVideoActivity activity = activityRef.get();

            if (null != activity) {

                super.handleMessage(msg);

                // Any code other than 100 or 101 is ignored.
                switch (msg.what) {
                    case 101:
                        activity.hideProgressDialog();
                        // Message 101 swaps the grid for the no-video layout.
                        activity.noVideoLayout.setVisibility(View.VISIBLE);
                        activity.videoGrid.setVisibility(View.GONE);
                        break;
                    case 100:
                        activity.hideProgressDialog();
                        activity.setupVideoGrid();
                        break;
                }
            }
        }
    }
}
