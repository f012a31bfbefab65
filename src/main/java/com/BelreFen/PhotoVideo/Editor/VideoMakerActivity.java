/*
 * Builds a slideshow video from numbered JPEGs in the image folder, previews it, and lets the user
 * add music, a border frame or an effect before saving it to the output folder. Each encoding step
 * goes through encodeVideo with a message code, and on success messageHandler runs the next step
 * on the main thread. Picking music goes to onActivityResult, then to an optional audio loop
 * (110), then to muxing (112). Saving goes through showNameDialog to exportVideo, which either
 * re-encodes with the border (113) or copies the current video, then opens the preview. The flags
 * hasMusic and hasBorder choose which temp file is the current source.
 */
package com.BelreFen.PhotoVideo.Editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.PhotoVideo.Editor.base.BaseActivity;
import com.BelreFen.PhotoVideo.Editor.base.BaseFfmpegActivity;
import com.BelreFen.PhotoVideo.Editor.dialog.SaveExitDialog;
import com.BelreFen.PhotoVideo.Editor.dialog.SaveExitListener;
import com.BelreFen.PhotoVideo.Editor.filter.FilterAdapter;
import com.BelreFen.PhotoVideo.Editor.gallerynew.ui.ToolbarView;
import com.BelreFen.PhotoVideo.Editor.utils.BitmapUtils;
import com.BelreFen.PhotoVideo.Editor.utils.FfmpegCommands;
import com.BelreFen.PhotoVideo.Editor.utils.FileUtils;
import com.BelreFen.PhotoVideo.Editor.util.StickerCatalog;
import com.BelreFen.PhotoVideo.Editor.music.MusicManager;
import com.BelreFen.PhotoVideo.Editor.music.MusicTrack;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.libs.player.BetterVideoPlayer;

import common.ads.core.AdConfig;
import common.ads.core.callback.TaskCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class VideoMakerActivity extends BaseFfmpegActivity implements View.OnClickListener, ToolbarView.OnBackClickListener, ToolbarView.OnNextClickListener {

    /**
     * Also used as the log tag by EncodeResultTask.
     */
    static final String TAG = VideoMakerActivity.class.getSimpleName();
    private ImageView songArtImage;
    private TextView songNameText;
    private TextView artistNameText;
    /**
     * Half of the screen height left after the square video area and the 50dp and 60dp bars. It is
     * set in onCreate before initViews, which sizes the lists with it.
     */
    private int sideMargin = 0;
    /**
     * Shown when the frame or effect list has at most one item. Tapping it reloads both lists.
     */
    private TextView checkDataView;
    private AppBarLayout frameAppBar;
    private LinearLayout musicLayout;
    private AppBarLayout effectAppBar;
    private BetterVideoPlayer videoPlayer;
    /**
     * Silent slideshow in the temp folder, written by buildSlideVideo.
     */
    private String slideVideoPath = null;
    /**
     * Slideshow with music muxed in. It stays null until mergeVideoAudio first runs, and playVideo
     * ignores null.
     */
    private String tempVideoPath = null;
    /**
     * Looped copy of the song, built by mergeAudioList when the song is shorter than the video.
     */
    private String mergeAudioPath = null;
    /**
     * TabLayout position, compared with the Tab indexes.
     */
    private int selectedTab = 0;

    /**
     * The indexes match the order setupTabs adds the tabs (Theme, Music, Effect), so the Theme tab
     * opens the frame panel.
     */
    private enum Tab {
        FRAME(0), MUSIC(1), EFFECT(2);

        public int index;

        Tab(int i) {
            index = i;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Seconds shown per image, read from the intent in buildSlideVideo. The default is 1.
     */
    private float slideDuration = 1.0f;
    /**
     * Set by setBorderImage. When true, exportVideo re-encodes with borderPath instead of copying
     * the file.
     */
    private boolean hasBorder = false;
    private Button changeMusicButton, deleteMusicButton;
    private String borderPath = "";
    private List<Integer> frameList = new ArrayList<>();
    private MusicTrack selectedSong;
    private boolean hasMusic = false;
    private List<Integer> effectList = new ArrayList<>();
    /**
     * Becomes true once the preview activity is launched. It switches the exit dialog's mode, and
     * after it onSave just closes the screen.
     */
    private boolean previewReady = false;
    /**
     * Saved in onPause only while the video is playing, and restored in onResume. It starts at 0.
     */
    private int playbackPosition;
    private SaveExitDialog exitDialog;
    /**
     * Output file name without spaces, set by the name dialog before any export.
     */
    private String videoName = "";
    /**
     * Set only by applyBorder. Code 113 opens it.
     */
    protected String outputPath;
    // 110: audio looped, 111: slideshow built, 112: music added, 113: border applied
    Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message inputMessage) {
            // Pointing the song at the looped file makes mergeVideoAudio mux that loop instead of
            // the original short track.
            if (inputMessage.what == 110) {
                selectedSong.setPath(mergeAudioPath);
                mergeVideoAudio(slideVideoPath);
            } else if (inputMessage.what == 111) {
                playVideo(slideVideoPath);
            } else if (inputMessage.what == 112) {
                // From now on the muxed temp video is the source for export, border removal and
                // border encoding.
                hasMusic = true;
                playVideo(tempVideoPath);
            } else if (inputMessage.what == 113) {
                // The border encode already wrote into the output folder, so no copy step follows.
                openPreview(outputPath);
            } else {
                Log.e(TAG, "Nothing!");
            }
        }
    };

    /**
     * Other panels are not hidden. The chosen one is made visible and brought to the front, so it
     * stacks over the rest.
     */
    private void showSelectedTool() {
        if (selectedTab == Tab.FRAME.getIndex()) {
            showFramePanel();
        } else if (selectedTab == Tab.MUSIC.getIndex()) {
            showMusicPanel();
        } else if (selectedTab == Tab.EFFECT.getIndex()) {
            showEffectPanel();
        }
    }

    /**
     * Needs videoName set by the name dialog. With a border, the music or silent video is
     * re-encoded straight into the output folder and messageHandler opens the preview on code 113.
     * Without one, the current source file is copied to exportPath.
     */
    private void exportVideo() {
        if (hasBorder) {
            applyBorder(hasMusic ? tempVideoPath : slideVideoPath);
        } else {
            String exportPath = FileUtils.getOutputFolder() + "/" + videoName + ".mp4";
            showProgressDialog(getString(R.string.str_create_complete));
            runTask(new TaskCallback() {
                @Override
                public void onPostExecute() {
                    hideProgressDialog();
                    openPreview(exportPath);
                }

                @Override
                public void doInBackground(boolean isSuccess) {
                    FileUtils.copyFile(hasMusic ? tempVideoPath : slideVideoPath, exportPath);
                }
            });
        }
    }

    /**
     * Images are counted from the folder listing but addressed as .0.jpg, .1.jpg and so on. The
     * folder must therefore hold exactly that many files, numbered from 0 with no gaps.
     */
    private void buildSlideVideo() {
        FileUtils.prepareDir(FileUtils.getTempFolder());
        File[] imageFiles = new File(FileUtils.getImageFolder()).listFiles();
        // A missing folder (listFiles returns null) counts as zero images.
        int imageCount = imageFiles != null ? imageFiles.length : 0;
        Log.e(TAG, "Size images: " + imageCount);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < imageCount; i++) {
            paths.add(FileUtils.getImageFolder() + "/." + i + ".jpg");
        }
        slideDuration = getIntent().getFloatExtra(SortAndEditActivity.EXTRA_SENT_DURATION, 1f);
        // videoDuration is in ms and is later compared with the song length. Example: 5 images at
        // 2 s give 2*5*1000 + 0.1*5*1000 = 10500 ms; 5 images at 1 s give 5000 ms.
        if (slideDuration == 1) {
            videoDuration = (int) (slideDuration * imageCount * 1000);
        } else {
            videoDuration = (int) (slideDuration * imageCount * 1000 + .1f * imageCount * 1000);
        }
        slideVideoPath = FileUtils.getTempFolder() + "/.slide_video_tmp.mp4";
        String command;
        // A single image uses the one-file command. Otherwise ffmpeg reads the .%d.jpg pattern,
        // where %d is the image index.
        if (imageCount == 1) {
            command = FfmpegCommands.imageToVideo(FileUtils.getImageFolder() + "/.0.jpg", slideVideoPath, slideDuration, AppConstants.VIDEO_SIZE);
        } else {
            String filePath = FileUtils.getImageFolder() + "/.%d.jpg";
            command = FfmpegCommands.imagesToVideo(slideDuration, .2f, filePath, slideVideoPath, AppConstants.VIDEO_SIZE);
        }
        // On success, code 111 makes messageHandler play slideVideoPath in the player.
        encodeVideo(command, 111);
    }

    private void openMusicPicker() {
        Intent musicListIntent = new Intent(this, MusicActivity.class);
        // Request code 3 is the one onActivityResult handles.
        startActivityForResult(musicListIntent, 3);
    }

    private void setupFilterList() {
        // Height left below the video square, both bars and sideMargin. Example: a 1080x1920
        // screen where dpToPx gives 150 and 180 makes sideMargin (1920-1410)/2 = 255, so imageSize
        // = 1920-(150+180+255+1080) = 255.
        int imageSize = AdConfig.screenHeight - (dpToPx(50) + dpToPx(60) + sideMargin + AdConfig.screenWidth);
        RecyclerView mRvFilters = findViewById(R.id.recycler_filter_video);
        mRvFilters.getLayoutParams().height = imageSize;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        FilterAdapter adapter = new FilterAdapter(this, effectList, imageSize, true);
        mRvFilters.setLayoutManager(layoutManager);
        mRvFilters.setItemAnimator(new DefaultItemAnimator());
        mRvFilters.setAdapter(adapter);
    }

    private void setupFrameList() {
        // With one item or none the list is not built, and checkDataView stays available to reload
        // it.
        if (frameList.size() > 1) {
            checkDataView.setVisibility(View.GONE);
            int imageSize = AdConfig.screenHeight - (dpToPx(50) + dpToPx(60) + sideMargin + AdConfig.screenWidth);
            RecyclerView mRvFrames = findViewById(R.id.recycler_frame_video);
            mRvFrames.getLayoutParams().height = imageSize;

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            FilterAdapter adapter = new FilterAdapter(this, frameList, imageSize, false);
            mRvFrames.setLayoutManager(layoutManager);
            mRvFrames.setItemAnimator(new DefaultItemAnimator());
            mRvFrames.setAdapter(adapter);
        }
    }

    /**
     * The delete button starts hidden because hasMusic is false until a song is chosen.
     */
    private void bindMusicViews() {
        findViewById(R.id.rlAddMusic).setOnClickListener(this);
        changeMusicButton = findViewById(R.id.btnMusicChange);
        deleteMusicButton = findViewById(R.id.btnDeleteMusic);
        deleteMusicButton.setOnClickListener(this);
        if (!hasMusic)
            deleteMusicButton.setVisibility(View.GONE);
        changeMusicButton.setOnClickListener(this);
        songNameText = findViewById(R.id.txt_playesongname);
        artistNameText = findViewById(R.id.txt_songartistname);
        songArtImage = findViewById(R.id.img_bottom_slideone);
    }

    private void setupVideoPlayer() {
        videoPlayer = findViewById(R.id.videoView);
        // Autoplay makes each prepare in playVideo start playback.
        videoPlayer.setAutoPlay(true);
    }

    private void setupTabs() {
        TabLayout tabLayout = findViewById(R.id.tabsToolsMenu);
        // Reselecting a tab reopens its panel, since panels are only stacked and never hidden.
        if (tabLayout != null) {
            tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary), ContextCompat.getColor(this, R.color.textColorPrimary));
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorAccent));
            TabLayout.Tab tabTheme = tabLayout.newTab();
            tabTheme.setText("Theme");
            tabTheme.setIcon(R.drawable.ic_blur);
            tabLayout.addTab(tabTheme);

            TabLayout.Tab tabMusic = tabLayout.newTab();
            tabMusic.setText("Music");
            tabMusic.setIcon(R.drawable.ic_texture);
            tabLayout.addTab(tabMusic);

            TabLayout.Tab tabEffect = tabLayout.newTab();
            tabEffect.setText("Effect");
            tabEffect.setIcon(R.drawable.ic_crop);
            tabLayout.addTab(tabEffect);

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    showSelectedTool();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    selectedTab = tab.getPosition();
                    showSelectedTool();
                }
            });
        }
    }

    private void setupVideoView() {
        RelativeLayout mRlVideoView = findViewById(R.id.rlVideoView);
        // The video area is a square as wide as the screen. buildSlideVideo starts the first
        // encode immediately, while the screen opens.
        mRlVideoView.getLayoutParams().height = AdConfig.screenWidth;
        setupVideoPlayer();
        buildSlideVideo();
    }

    /**
     * The view lookups come first because loadFrames and loadEffects use checkDataView. Encoding
     * starts only after the music views exist.
     */
    private void initViews() {
        frameAppBar = findViewById(R.id.appBarFrame);
        musicLayout = findViewById(R.id.llVideoMusic);
        effectAppBar = findViewById(R.id.appBarEffect);
        checkDataView = findViewById(R.id.tvCheckData);
        checkDataView.setOnClickListener(this);
        setupTabs();
        bindMusicViews();
        loadFrames();
        loadEffects();
        setupVideoView();
        exitDialog = new SaveExitDialog(this);
        loadBanner(R.id.admobBanner, AppConstants.BANNER_AD_UNIT_ID, AdSize.BANNER);
        initAds();
        loadAds();
    }

    /**
     * The list is replaced by theme group 1 (effects), while loadFrames takes group 0. Clearing
     * the old list first affects only the old instance.
     */
    private void loadEffects() {
        effectList.clear();
        effectList = StickerCatalog.wrapAsList(StickerCatalog.themeGroups().get(1).getItems());
        setupFilterList();
    }

    private void loadFrames() {
        frameList.clear();
        frameList = StickerCatalog.wrapAsList(StickerCatalog.themeGroups().get(0).getItems());
        setupFrameList();
    }

    /**
     * An empty name becomes the app name without spaces plus the current millis. Otherwise spaces
     * are removed, so "My Trip" becomes MyTrip.mp4. If that file already exists, a toast shows and
     * the dialog reopens. If not, the export starts.
     */
    private void showNameDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(R.string.type_name_video);
        // Input is limited to 0 to 30 characters.
        builder.inputRange(0, 30, R.color.colorAccent);
        builder.negativeText(R.string.cancel);
        builder.input(getString(R.string.app_name), null, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                if (input.length() == 0) {
                    videoName = getString(R.string.app_name).replace(" ", "") + System.currentTimeMillis();
                } else {
                    videoName = input.toString().replace(" ", "");
                }
                File mOutputFile = new File(FileUtils.getOutputFolder() + "/" + videoName + ".mp4");
                if (mOutputFile.exists()) {
                    showToast(getString(R.string.type_name_exited));
                    showNameDialog();
                } else {
                    exportVideo();
                }
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction which) {
                materialDialog.dismiss();
            }
        });
        builder.show();
    }

    private void showEffectPanel() {
        if (effectList.size() > 1) {
            checkDataView.setVisibility(View.GONE);
            effectAppBar.setVisibility(View.VISIBLE);
            effectAppBar.bringToFront();
        } else {
            checkDataView.setVisibility(View.VISIBLE);
            checkDataView.bringToFront();
        }
    }

    private void showFramePanel() {
        if (frameList.size() > 1) {
            checkDataView.setVisibility(View.GONE);
            frameAppBar.setVisibility(View.VISIBLE);
            frameAppBar.bringToFront();
        } else {
            checkDataView.setVisibility(View.VISIBLE);
            checkDataView.bringToFront();
        }
    }

    private void showMusicPanel() {
        musicLayout.setVisibility(View.VISIBLE);
        musicLayout.bringToFront();
    }

    /**
     * Writes an ffmpeg concat list with one "file '<path>'" line per entry and concatenates the
     * entries into mergeAudioPath. The output keeps the song's extension, so song.mp3 becomes
     * .merge_audio_file.mp3. Old list and output files are deleted first so that results from an
     * earlier song cannot remain.
     */
    private void mergeAudioList(ArrayList<String> paths, String mAudioName) {
        String mListFilePath = FileUtils.getTempFolder() + "/" + AppConstants.AUDIO_LIST_FILE;
        mergeAudioPath = FileUtils.getTempFolder() + "/.merge_audio_file." + FileUtils.getExtension(mAudioName);
        FileUtils.deleteFile(mListFilePath);
        FileUtils.deleteFile(mergeAudioPath);
        PrintWriter pw = null;
        try {
            pw = new PrintWriter(mListFilePath);
            for (int i = 0; i < paths.size(); i++) {
                pw.write("file '" + paths.get(i) + "'");
                pw.println();
            }
            pw.flush();

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } finally {
            if (pw != null) {
                pw.close();
            }
        }
        String command = FfmpegCommands.buildConcatCommand(mListFilePath, mergeAudioPath);
        // On success, code 110 makes messageHandler mux the merged audio.
        encodeVideo(command, 110);
    }

    /**
     * The preview opens in the interstitial's callback, and previewReady is set only there.
     */
    private void openPreview(final String inputFile) {
        showInterstitial(new BaseActivity.ActionCallback() {
            @Override
            public void onAction() {
                previewReady = true;
                Intent detailsIntent = new Intent(VideoMakerActivity.this, PreviewVideoActivity.class);
                detailsIntent.putExtra(AppConstants.EXTRA_VIDEO_PATH, inputFile);
                startActivity(detailsIntent);
            }
        });
    }

    private void playVideo(String path) {
        // A null path, such as tempVideoPath before any music, leaves the player as it is.
        if (path != null) {
            videoPlayer.stop();
            videoPlayer.setSource(Uri.fromFile(new File(path)));
            videoPlayer.prepare();
        }
    }

    /**
     * A null track resets the art and text and clears hasMusic. It does not change the button
     * visibility; onClick does that for the delete case.
     */
    public void updateMusicInfo(MusicTrack musicTrack) {
        if (musicTrack != null) {
            // Album art is looked up in MediaStore by the song's media id; the default art shows
            // when none exists.
            String albumArtUri = "content://media/external/audio/media/" + musicTrack.getId() + "/albumart";
            Glide.with(this)
                    .load(albumArtUri)
                    .error(R.mipmap.bg_default_album_art)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(songArtImage);
            songNameText.setText(musicTrack.getTitle());
            artistNameText.setText(musicTrack.getArtist());
            deleteMusicButton.setVisibility(View.VISIBLE);
            changeMusicButton.setVisibility(View.GONE);
            hasMusic = true;
        } else {
            Glide.with(this)
                    .load(R.mipmap.bg_default_album_art)
                    .error(R.mipmap.bg_default_album_art)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(songArtImage);
            songNameText.setText("");
            artistNameText.setText("");
            hasMusic = false;
        }
    }

    /**
     * Each call shows the dialog; SlideEncodeCallback hides it when the command ends, whatever the
     * result.
     */
    public void encodeVideo(String command, int msgValue) {
        // msgValue is one of the handler codes 110 to 113, which selects the next step after this
        // command.
        showProgressDialog("Encoding video");
        BaseFfmpegActivity.executeCommand(new SlideEncodeCallback(this, msgValue), command);
    }

    @Override
    public void onNextClick() {
        showNameDialog();
    }

    public void mergeVideoAudio(String slideVideo) {
        // The previous muxed video is removed before it is rebuilt under the same name.
        FileUtils.deleteFile(tempVideoPath);
        tempVideoPath = FileUtils.getTempFolder() + "/.temp_video_audio.mp4";
        // A path containing a space is wrapped in double quotes before it goes into the command
        // string.
        if (selectedSong.getPath().contains(" "))
            selectedSong.setPath("\"" + selectedSong.getPath() + "\"");
        String command = FfmpegCommands.addAudio(slideVideo, selectedSong.getPath(), tempVideoPath);
        encodeVideo(command, 112);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    public void applyBorder(String videoPath) {
        // Encodes straight into the output folder under videoName. Code 113 then opens this file
        // in the preview.
        outputPath = FileUtils.getOutputFolder() + "/" + videoName + ".mp4";
        String command = FfmpegCommands.addBorder(videoPath, borderPath, outputPath);
        encodeVideo(command, 113);
    }

    public void setBorderImage(String s) {
        // Null removes the border and replays the current source: the muxed video if music was
        // added, otherwise the silent slideshow.
        if (s == null) {
            videoPlayer.setBorder(android.R.color.transparent);
            hasBorder = false;
            if (hasMusic) {
                playVideo(tempVideoPath);
            } else {
                playVideo(slideVideoPath);
            }
            return;
        }
        hasBorder = true;
        borderPath = s;
        Bitmap borderImage = BitmapUtils.loadBitmap(s);
        videoPlayer.setBorder(borderImage);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Only a successful result that has data counts. The chosen track is read from the
        // MusicManager singleton, not from the intent.
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                selectedSong = MusicManager.getInstance().getSelectedTrack();
                if (selectedSong != null) {
                    updateMusicInfo(selectedSong);
                    // Duration is parsed as a decimal string and compared in ms with
                    // videoDuration. A stored length of 0 is unknown: the song is muxed as it is.
                    long songDuration = Long.parseLong(selectedSong.getDuration());
                    if (songDuration > 0 && songDuration < videoDuration) {
                        ArrayList<String> paths = new ArrayList<>();
                        // Integer division, then extraCopies+1 copies, always longer than the video.
                        // Example: 10500 ms video, 4000 ms song: 10500/4000 = 2, so 3 copies =
                        // 12000 ms.
                        int extraCopies = (int) (videoDuration / songDuration);
                        for (int i = 0; i <= extraCopies; i++) {
                            paths.add(selectedSong.getPath());
                        }
                        // The file name is passed so the merged file keeps the song's extension.
                        mergeAudioList(paths, selectedSong.getFileName());
                    } else {
                        // A song at least as long as the video, or of unknown length, is muxed
                        // directly onto the slideshow.
                        mergeVideoAudio(slideVideoPath);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Before a preview exists, Save asks for a name and exports. After it, Save releases the
     * player and closes like No.
     */
    @Override
    public void onBackPressed() {
        SaveExitListener mSaveExitListener = new SaveExitListener() {
            @Override
            public void onNo() {
                if (videoPlayer != null)
                    videoPlayer.release();
                finish();
            }

            @Override
            public void onSave() {
                if (previewReady) {
                    if (videoPlayer != null)
                        videoPlayer.release();
                    finish();
                } else {
                    showNameDialog();
                }
            }
        };

        if (previewReady) {
            exitDialog.setExitMode(true);
        } else {
            exitDialog.setExitMode(false);
        }
        exitDialog.setListener(mSaveExitListener);
        exitDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Deleting music returns the player to the silent slideshow. tvCheckData reloads both
        // theme lists.
        switch (v.getId()) {
            case R.id.rlAddMusic:
            case R.id.btnMusicChange:
                openMusicPicker();
                break;
            case R.id.btnDeleteMusic:
                deleteMusicButton.setVisibility(View.GONE);
                changeMusicButton.setVisibility(View.VISIBLE);
                updateMusicInfo((MusicTrack) null);
                playVideo(slideVideoPath);
                hasMusic = false;
                break;
            case R.id.tvCheckData:
                loadEffects();
                loadFrames();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AdConfig.init runs before any AdConfig.screenWidth or screenHeight read in this class.
        AdConfig.init(this);
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_maker);

        ToolbarView mToolbarView = findViewById(R.id.mMainToolbar);
        mToolbarView.setOnBackClickListener(this);
        mToolbarView.setOnNextClickListener(this);
        mToolbarView.setTitleText(getString(R.string.video_maker_name));
        mToolbarView.setNextText(getString(R.string.strSave));
        // Example: on a 1080x1920 screen where dpToPx gives 150 and 180, 1920-(1080+150+180) =
        // 510, so sideMargin is 255.
        int remainingHeight = AdConfig.screenHeight - (AdConfig.screenWidth + dpToPx(50) + dpToPx(60));
        sideMargin = remainingHeight / 2;
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null)
            videoPlayer.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When the video is paused or stopped, the last saved position is kept.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            playbackPosition = videoPlayer.getCurrentPosition();
            videoPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        resumeAds();
        super.onResume();
        if (videoPlayer != null) {
            // Runs on every resume, including the first one, where it seeks to 0.
            videoPlayer.seekTo(playbackPosition);
            videoPlayer.start();
        }
    }
}
