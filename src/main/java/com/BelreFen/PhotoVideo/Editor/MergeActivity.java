/*
 * Lets the user trim a set of chosen videos and join them into one MP4. Clips are measured on a
 * background thread and then shown as a horizontal list, with one range bar per clip in a
 * ViewFlipper. The preview plays each clip's trimmed part and moves on through delayed handler
 * messages (111) timed to that length. On Next, a name is asked for and each clip is encoded by
 * FFmpeg into a temp file. Completions are counted through 333 messages, the temp files are
 * concatenated (action 555, reported as 444), and the result opens in a preview. The clips list,
 * currentIndex, resumePosition and the handler are shared by the playback, trimming and encoding
 * paths.
 */
package com.BelreFen.PhotoVideo.Editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.PhotoVideo.Editor.base.BaseActivity;
import com.BelreFen.PhotoVideo.Editor.base.BaseFfmpegActivity;
import com.BelreFen.PhotoVideo.Editor.dialog.SaveExitDialog;
import com.BelreFen.PhotoVideo.Editor.dialog.SaveExitListener;
import com.BelreFen.PhotoVideo.Editor.edit.color.ColorChangeListener;
import com.BelreFen.PhotoVideo.Editor.edit.color.LineColorPicker;
import com.BelreFen.PhotoVideo.Editor.edit.color.PaletteColors;
import com.BelreFen.PhotoVideo.Editor.gallerynew.ui.ToolbarView;
import com.BelreFen.PhotoVideo.Editor.joinandcut.rangebar.RangeBar;
import com.BelreFen.PhotoVideo.Editor.library.VideoItem;
import com.BelreFen.PhotoVideo.Editor.merge.ItemClickListener;
import com.BelreFen.PhotoVideo.Editor.merge.MergeAdapter;
import com.BelreFen.PhotoVideo.Editor.merge.MergeItem;
import com.BelreFen.PhotoVideo.Editor.utils.FfmpegCommands;
import com.BelreFen.PhotoVideo.Editor.utils.FileUtils;
import com.BelreFen.PhotoVideo.Editor.util.TimeFormatter;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.AdSize;
import com.libs.player.BetterVideoPlayer;
import com.libs.player.PlayerCallback;
import com.libs.player.PlayerProgressCallback;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import common.ads.core.AdConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MergeActivity extends BaseFfmpegActivity implements ToolbarView.OnNextClickListener, ToolbarView.OnBackClickListener {

    static final String TAG = MergeActivity.class.getSimpleName();

    /**
     * Filled on the loader thread and read on the main thread after message 222. A clip's list
     * index is also its flipper child index and its FFmpeg action id.
     */
    List<MergeItem> clips;
    private BetterVideoPlayer videoPlayer;

    private HashMap<String, ArrayList<Bitmap>> thumbnailCache;
    private SaveExitDialog confirmDialog;

    /**
     * The clip being played or edited. playClip, selectClip and startClipPlayback set it, and the
     * 111 branch advances from it.
     */
    private int currentIndex;
    /**
     * Time of the last seek made while a range bar is dragged, used to limit selectClip to one
     * call per 500 ms.
     */
    private long lastTickTime = 0;
    /**
     * Counts 333 completions for the current encode. encodeAllClips resets it to 0.
     */
    private int encodedCount = 0;
    /**
     * Per-clip encode outputs kept in clip order; concatClips joins them in this order.
     */
    private ArrayList<String> tempFiles = new ArrayList<>();
    private ViewFlipper clipFlipper;
    private MergeAdapter clipAdapter;
    private long resumePosition = 0L; // saves position on pause
    private String outputName = "";
    /**
     * Palette colour name passed to every clip command; the colour picker updates it.
     */
    private String backgroundColorName = "White";
    private ToolbarView toolbar;
    private RecyclerView recyclerView;
    /**
     * Set by concatClips and checked by the 444 branch.
     */
    private String outputPath;

    /**
     * Runs on the main looper, so the loader thread and the FFmpeg completions reach the UI only
     * through these codes.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 111) {
                hideProgressDialog();
                // playClip sets currentIndex before showClipAt reads it, so the range bar shown
                // belongs to the new clip. After the last clip, playback wraps to clip 0.
                if (clips.size() > currentIndex + 1) {
                    playClip(currentIndex + 1);
                    showClipAt(currentIndex);
                } else {
                    playClip(0);
                    showClipAt(0);
                }
            } else if (message.what == 222) {
                hideProgressDialog();
                // Loading is done, so the cache is released; loadClipsFromIntent creates a new one
                // on the next load.
                thumbnailCache.clear();
                thumbnailCache = null;
                setupClipList();
            } else if (message.what == 333) {
                // The last expected 333 starts the concat. With 3 clips, the counter goes 0→1,
                // then 1→2, and the third message (2 < 2 is false) concatenates.
                if (encodedCount < clips.size() - 1) {
                    encodedCount++;
                } else {
                    // Drops any other queued 333 messages before the concat starts.
                    this.removeMessages(333);
                    concatClips(tempFiles);
                }
            } else if (message.what == 444) {
                hideProgressDialog();
                // Success is judged by whether the concat output file exists.
                if (new File(outputPath).exists()) {
                    Log.e(TAG, "++++++Merge success");
                    openPreview(outputPath);
                } else {
                    Log.e(TAG, "++++++Merge failure");
                    showToast(getString(R.string.merge_fail));
                }
            } else {
                // Code 1000 comes from a failed or unrecognised FFmpeg result and only closes the
                // dialog. Any other code, such as -1 from a missing clip list, also finishes the
                // activity.
                if (message.what == 1000) {
                    hideProgressDialog();
                } else {
                    hideProgressDialog();
                    finish();
                }
                Log.e(TAG, "SOMETHING_EROR");
            }
        }
    };

    // ── Load clips ──────────────────────────────────────────────────────────
    private void loadClipsFromIntent(final Intent intent) {
        thumbnailCache = new HashMap<>();
        showProgressDialog(getString(R.string.str_load_video));
        // Metadata is read off the main thread, and the results reach the UI only through message
        // 222.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<VideoItem> videoItems = intent.getParcelableArrayListExtra(AppConstants.EXTRA_VIDEO_LIST);
                // With no list extra, -1 falls into the handler's default branch, which finishes
                // the activity.
                if (videoItems == null) {
                    handler.sendEmptyMessage(-1);
                    return;
                }
                clips = new ArrayList<>();
                for (VideoItem videoItem : videoItems) {
                    String path = videoItem.getPath();
                    final MergeItem clip = new MergeItem();
                    clip.setPath(path);
                    // A new clip is untrimmed: it starts at 0 and ends at its full duration in ms.
                    clip.setStartTime(0);
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(MergeActivity.this, Uri.fromFile(new File(path)));
                    long duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    try {
                        mediaMetadataRetriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    clip.setEndTime(duration);
                    clip.setDuration(duration);
                    clips.add(clip);
                }
                handler.sendEmptyMessage(222);
            }
        }).start();
    }

    // ── Show clip row ───────────────────────────────────────────────────────
    private void showClipAt(int index) {
        clipFlipper.setDisplayedChild(index);
        clipAdapter.selectPosition(index);
    }

    // ── Select clip for trim editing ────────────────────────────────────────
    private void selectClip(int clipIndex) {
        // Used while a range bar is dragged. It stops playback and any pending advance and shows
        // the clip's start frame without scheduling the next clip.
        cancelPendingAdvance();
        if (videoPlayer == null) return;
        if (videoPlayer.isPlaying()) videoPlayer.pause();
        currentIndex = clipIndex;
        MergeItem clip = clips.get(clipIndex);
        videoPlayer.seekTo((int) clip.getStartTime());
    }

    // ── Plays a clip from its start to its end, then advances ───────────────
    private void playClip(int clipIndex) {
        // A new source starts at 0; onPrepared then seeks to the clip's start time.
        videoPlayer.reset();
        cancelPendingAdvance();
        currentIndex = clipIndex;
        MergeItem clip = clips.get(clipIndex);
        if (clip.getStartTime() == clip.getEndTime()) {
            // Trimmed to zero length
            handler.sendEmptyMessageDelayed(111, 0);
            return;
        }
        if (videoPlayer != null) {
            videoPlayer.setSource(Uri.fromFile(new File(clip.getPath())));
            // The advance is timed from now by the trimmed length. For example, start 2,000 and
            // end 7,500 post message 111 in 5,500 ms.
            long duration = clip.getEndTime() - clip.getStartTime();
            handler.sendEmptyMessageDelayed(111, duration);
        }
    }

    private void openPreview(final String mPath) {
        // The preview activity opens only from the interstitial's action callback.
        showInterstitial(new BaseActivity.ActionCallback() {
            @Override
            public void onAction() {
                Intent intent = new Intent(MergeActivity.this, PreviewVideoActivity.class);
                intent.putExtra(AppConstants.EXTRA_VIDEO_PATH, mPath);
                startActivity(intent);
            }
        });
    }

    // ── Replays the trimmed part of a clip from its start position ──────────
    private void startClipPlayback(int clipIndex) {
        // Unlike playClip, this keeps the loaded source and only seeks, which suits replaying a
        // clip that is already shown after its range changes.
        cancelPendingAdvance();
        if (videoPlayer == null) return;
        if (!videoPlayer.isPlaying()) videoPlayer.start();
        currentIndex = clipIndex;
        MergeItem clip = clips.get(clipIndex);
        videoPlayer.seekTo((int) clip.getStartTime());
        long duration = clip.getEndTime() - clip.getStartTime();
        handler.sendEmptyMessageDelayed(111, duration);
    }

    // ── Pause / Resume ──────────────────────────────────────────────────────
    void pausePlayback() {
        // The position is saved only if the player was playing, so a second pause doesn't
        // overwrite it. The pending advance is always cancelled so the paused clip isn't replaced.
        if (videoPlayer.isPlaying()) {
            videoPlayer.pause();
            resumePosition = videoPlayer.getCurrentPosition();
        }
        cancelPendingAdvance();
    }

    private void resumePlayback() {
        // A resumePosition of 0 means nothing is saved; each saved position is used once.
        if (resumePosition <= 0 || videoPlayer == null) return;
        if (!videoPlayer.isPlaying()) videoPlayer.start();

        MergeItem clip = clips.get(currentIndex);
        videoPlayer.seekTo((int) resumePosition);

        // Remaining duration: clip end minus saved resume position, which is then used up
        long remaining = clip.getEndTime() - resumePosition;
        handler.sendEmptyMessageDelayed(111, remaining);
        resumePosition = 0;
    }
    // ── Player setup ────────────────────────────────────────────────────────
    private void setupVideoPlayer() {
        videoPlayer = findViewById(R.id.videoView);
        videoPlayer.setBackgroundColor(Color.WHITE);
        videoPlayer.setAutoPlay(true);
        videoPlayer.setCallback(new PlayerCallback(){
            @Override
            public void onBuffering(int percent) {
            }

            @Override
            public void onStarted(BetterVideoPlayer player) {
            }

            @Override
            public void onToggleControls(BetterVideoPlayer player, boolean playWhenReady) {

            }

            @Override
            public void onError(BetterVideoPlayer player, Exception exception) {

            }

            @Override
            public void onPrepared(BetterVideoPlayer player) {
                //start videoPlayer to trim position
                MergeItem clip = clips.get(currentIndex);
                // Every newly prepared source jumps to the current clip's trimmed start.
                if (videoPlayer != null) videoPlayer.seekTo((int) clip.getStartTime());

            }

            @Override
            public void onPaused(BetterVideoPlayer player) {
                // Any pause of the player also stops the timed advance to the next clip.
                cancelPendingAdvance();
            }

            @Override
            public void onPreparing(BetterVideoPlayer player) {

            }

            @Override
            public void onCompletion(BetterVideoPlayer player) {

            }
        });
        videoPlayer.setProgressCallback(new PlayerProgressCallback() {
            @Override
            public void onProgressPaused() {
                // A tap paused the preview: resumePlayback goes on from here.
                resumePosition = videoPlayer.getCurrentPosition();
                cancelPendingAdvance();
            }

            @Override
            public void onProgressUpdate(int position, int duration) {

            }

            @Override
            public void onProgressResumed() {
                resumePlayback();
            }
        });
    }

    // ── Setup UI ────────────────────────────────────────────────────────────
    private void setupClipList() {
        recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The first clip starts selected and plays at once, so clips must hold at least one item
        // here.
        clips.get(0).setSelected(true);

        clipAdapter = new MergeAdapter(this, clips, new ItemClickListener() {
            @Override
            public void onItemClick(int clipIndex) {
                // Tap clip row → show its range bar + play it
                showClipAt(clipIndex);
                playClip(clipIndex);
            }
        });
        recyclerView.setAdapter(clipAdapter);

        setupClipRangeBars();
        // Start playing first clip automatically
        playClip(0);
    }

    private void setupClipRangeBars() {
        // Bars are added in clip order, so flipper child i edits clip i, as showClipAt expects.
        final RangeBar[] rangeBars = new RangeBar[clips.size()];
        clipFlipper.removeAllViews();
        for (int i = 0; i < clips.size(); i++) {
            View item = getLayoutInflater().inflate(R.layout.item_ranger_bar, null);
            clipFlipper.addView(item);
            rangeBars[i] = (RangeBar) item;
        }

        // Starts the clock for the drag throttle.
        lastTickTime = System.currentTimeMillis();
        for (int i = 0; i < clips.size(); i++) {
            final MergeItem clip = clips.get(i);
            final int clipIndex = i;
            // One tick per 100 ms. Example: 12,345 ms gives 123 + 1 = 124
            // ticks, with pins 0 to 123.
            int durationInTenths = (int) (clip.getDuration() / 100);
            rangeBars[i].setTickCount(durationInTenths + 1);
            rangeBars[i].setConnectingLineColor(ContextCompat.getColor(this, R.color.colorAccent66));
            rangeBars[i].setBarColor(Color.TRANSPARENT);

            rangeBars[i].setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
                @Override
                public void onRangeChanging(RangeBar rangeBar, int leftPinIndex, int rightPinIndex) {
                    if (leftPinIndex > rightPinIndex) {
                        clip.setStartTime(leftPinIndex * 100);
                    }
                    // Pins map to multiples of 100 ms, except the last pin, which maps to the
                    // exact duration so the remainder isn't lost. For 12,345 ms, pin 123 equals
                    // 12,345/100 and gives 12,345 rather than 12,300.
                    clip.setStartTime(leftPinIndex == (clip.getDuration()) / 100
                            ? clip.getDuration() : leftPinIndex * 100);
                    clip.setEndTime(rightPinIndex == (clip.getDuration()) / 100
                            ? clip.getDuration() : rightPinIndex * 100);
                    // Seeking at most once every 500 ms keeps a drag from flooding the player with
                    // seeks.
                    if (System.currentTimeMillis() - lastTickTime > 500L) {
                        lastTickTime = System.currentTimeMillis();
                        selectClip(clipIndex);
                    }
                }

                @Override
                public void onRangeChangeFinished(RangeBar rangeBar, int leftPinIndex, int rightPinIndex) {
                    if (leftPinIndex > rightPinIndex) {
                        clip.setStartTime(leftPinIndex * 100);
                    }
                    // Uses the same mapping as during the drag, so the final range doesn't depend
                    // on which updates the throttle skipped.
                    clip.setStartTime(leftPinIndex == (clip.getDuration()) / 100
                            ? clip.getDuration() : leftPinIndex * 100);
                    clip.setEndTime(rightPinIndex == (clip.getDuration()) / 100
                            ? clip.getDuration() : rightPinIndex * 100);
                    //调节过滑块后，重新播放剪裁部分
                    startClipPlayback(clipIndex);
                }

                @Override
                public void onRangeTooShort() {
                    showToast(getString(R.string.min_duration_cut));
                }

            });
        }
        clipFlipper.setDisplayedChild(0);
    }

    private void initViews() {
        RelativeLayout rlPlayerVideo = findViewById(R.id.rlPlayerVideo);
        // The player height and the screen size come from AdConfig.
        rlPlayerVideo.getLayoutParams().height = AdConfig.playerHeight;
        int height = (AdConfig.screenHeight - AdConfig.playerHeight
                - dpToPx(50) - dpToPx(60)) / 3;
        clipFlipper = findViewById(R.id.vp_list_ranger_merge);
        recyclerView = findViewById(R.id.recycler_video_select);

        final Intent intent = getIntent();
        // The extra defaults to true, meaning merge mode; false relabels the screen for trimming.
        if (!intent.getBooleanExtra(AppConstants.EXTRA_MULTI_SELECT, true)) {
            toolbar.setNextText(getString(R.string.trim_btn));
            toolbar.setTitleText(getResources().getString(R.string.cut_video_activity_name));
        } else {
            toolbar.setNextText(getString(R.string.merge_btn));
        }
        LineColorPicker lineColorPick = findViewById(R.id.lineColorPick);
        final int colors[] = PaletteColors.COLORS;
        lineColorPick.setColors(colors);
        lineColorPick.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                // Index 12 is the fallback when the colour isn't in the palette. If a colour
                // appears twice, the last index wins.
                int position = 12;
                for (int i = 0; i < colors.length; ++i) {
                    if (colors[i] == color) position = i;
                }
                videoPlayer.setBackgroundColor(color);
                backgroundColorName = PaletteColors.COLOR_NAMES[position];
            }
        });
        lineColorPick.setSelectedColor(8);
        // The player is set up before loading starts, because the 222 message that ends loading
        // calls playClip.
        setupVideoPlayer();
        loadClipsFromIntent(intent);
        confirmDialog = new SaveExitDialog(this);
        confirmDialog.setExitMode(true);

        loadBanner(R.id.admobBanner, AppConstants.BANNER_AD_UNIT_ID, AdSize.BANNER);

        initAds();
    }

    // ── Encode all clips (split into pieces) ────────────────────────────────
    private void encodeAllClips() {
        // Playback and any pending advance stop first, so the preview doesn't move on during
        // encoding.
        pausePlayback();
        tempFiles.clear();
        encodedCount = 0;
        cancelPendingAdvance();
        showProgressDialog(getString(R.string.str_merge_video));
        FileUtils.prepareDir(FileUtils.getImageFolder());
        // Sums the trimmed lengths. Clips trimmed to 3,000 and 4,500 ms give 7,500.
        totalDuration = 0;

        for (int i = 0; i < clips.size(); i++) {
            MergeItem clip = clips.get(i);
            totalDuration += clip.getEndTime() - clip.getStartTime();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(clips.get(i).getPath());
            int clipRotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            int videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Each clip gets a temp file named by its index. This local outputPath is separate
            // from the field that concatClips sets.
            final String outputPath = FileUtils.getImageFolder() + "/.merge_temp_" + i + ".mp4";
            // A quarter turn (90 or 270) swaps width and height; 0 and 180 keep them. Example:
            // 1920×1080 with rotation 90 is encoded as PORTRAIT. Equal sides stay SQUARE.
            int orientation = FfmpegCommands.SQUARE;
            if (videoHeight > videoWidth) {
                orientation = (clipRotation % 180 == 0) ? FfmpegCommands.PORTRAIT : FfmpegCommands.LANDSCAPE;
            } else if (videoHeight < videoWidth) {
                orientation = (clipRotation % 180 == 0) ? FfmpegCommands.LANDSCAPE : FfmpegCommands.PORTRAIT;
            }

            String inputPath = clip.getPath();
            String inputPathWithSpace = inputPath;
            // A path containing spaces is wrapped in double quotes before it goes into the command
            // string.
            if (inputPathWithSpace.contains(" ")) {
                inputPathWithSpace = "\"" + inputPathWithSpace + "\"";
            }
            Log.e(TAG, "heightVideo = " + videoHeight + ", widthVideo = " + videoWidth);
            Log.e(TAG, "rotation = " + clipRotation);
            Log.e(TAG, "inputPath = " + inputPathWithSpace + ", value = " + orientation);

            String cmd;
            // An untrimmed clip uses the overload without times; otherwise the start and end are
            // formatted as timecodes.
            if (clip.getStartTime() == 0 && clip.getEndTime() == clip.getDuration()) {
                cmd = FfmpegCommands.buildClipCommand(orientation, inputPathWithSpace, outputPath,
                        AppConstants.OUTPUT_SIZE, backgroundColorName);
            } else {
                cmd = FfmpegCommands.buildClipCommand(orientation,
                        TimeFormatter.formatTimecode((int) clip.getStartTime()),
                        inputPathWithSpace,
                        TimeFormatter.formatTimecode((int) clip.getEndTime()),
                        outputPath, AppConstants.OUTPUT_SIZE, backgroundColorName);
            }
            // Encodes run asynchronously. Action id i marks a clip encode, so each successful
            // completion sends 333.
            runFfmpegCommand(cmd, i);
            // Paths are added in loop order, so tempFiles follows clip order whatever order the
            // encodes finish in.
            tempFiles.add(outputPath);
        }
    }

    private void runFfmpegCommand(final String command, int actionId) {
        FFmpeg.executeAsync(command, new EncodeCallback(this, actionId));
    }

    private void concatClips(ArrayList<String> mp4Files) {
        // Any earlier list file is deleted before a new one is written.
        FileUtils.deleteFile(FileUtils.getImageFolder() + "/" + AppConstants.CONCAT_LIST_FILE);

        PrintWriter writer = null;
        try {
            writer = new PrintWriter(FileUtils.getImageFolder() + "/" + AppConstants.CONCAT_LIST_FILE);
            for (int i = 0; i < mp4Files.size(); i++) {
                // Writes one line per file in the form file '<path>', in tempFiles order.
                writer.write("file '" + mp4Files.get(i) + "'");
                writer.println();
            }
            writer.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) writer.close();
        }

        //join and encode
        outputPath = FileUtils.getOutputFolder() + "/" + outputName + ".mp4";
        // Action id 555 makes a successful completion send 444.
        runFfmpegCommand(FfmpegCommands.buildConcatCommand(FileUtils.getImageFolder()
                + "/" + AppConstants.CONCAT_LIST_FILE, outputPath), 555);
    }

    private void showOutputNameDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.type_name_video);
        // The name may be 0 to 30 characters long.
        builder.inputRange(0, 30, R.color.colorAccent);
        builder.negativeText(R.string.cancel);
        builder.input(getString(R.string.app_name),
                null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog materialDialog, CharSequence input) {
                        String inputText = input.toString();
                        // Empty input becomes the app name without spaces plus the current time in
                        // ms.
                        if (input.length() == 0) {
                            inputText = getString(R.string.app_name).replace(" ",
                                    "") + System.currentTimeMillis();
                        }

                        //Check name exits and show warning (the name as saved, without spaces)
                        if (new File(FileUtils.getOutputFolder() + "/" + inputText.replace(" ", "") + ".mp4").exists()) {
                            showToast(getString(R.string.type_name_exited));
                            // A taken name shows a toast and reopens the dialog, until a free name
                            // is entered or the dialog is cancelled.
                            showOutputNameDialog();
                        } else {
                            outputName = inputText.replace(" ", "");
                            encodeAllClips();
                        }
                    }
                });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void cancelPendingAdvance() {
        // Only message 111 is removed; encode and load messages stay queued.
        handler.removeMessages(111);
    }
    // ── Toolbar callbacks ───────────────────────────────────────────────────

    @Override
    public void onNextClick() {
        showOutputNameDialog();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        SaveExitListener saveClickListener = new SaveExitListener() {
            @Override
            public void onNo() {

            }

            @Override
            public void onSave() {
                //Exit Activity
                if (videoPlayer != null) {
                    videoPlayer.release();
                }
                finish();
            }
        };
        confirmDialog.setListener(saveClickListener);
        confirmDialog.show();
        // Any running FFmpeg execution is cancelled as soon as the dialog is shown, before the
        // user chooses.
        FFmpeg.cancel();
    }

    // ── Lifecycle ───────────────────────────────────────────────────────────
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.merge_video_activity);
        logScreen(TAG);
        toolbar = findViewById(R.id.mMainToolbar);
        toolbar.setOnBackClickListener((ToolbarView.OnBackClickListener) this);
        toolbar.setOnNextClickListener((ToolbarView.OnNextClickListener) this);
        toolbar.setTitleText(getString(R.string.merge_video_activity_name));
        initViews();
        afterCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelPendingAdvance();
        // All remaining messages and callbacks are dropped, so no handler branch runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        if (videoPlayer != null) videoPlayer.release();
    }

    @Override
    protected void onPause() {
        // Saves the position and cancels the advance; playback resumes through onProgressResumed,
        // not through onResume.
        pausePlayback();
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumeAds();
        super.onResume();
    }
}
