/*
 * Shows a finished video. It reads the file path from the launching intent and plays it in a
 * square player two thirds of the screen width. Share buttons send the file with a store link as
 * text. It also loads a banner and one promoted app icon, shows a full-screen ad, and keeps the
 * playback position across pause and resume. The player is released when leaving by back and again
 * on destroy.
 */
package com.BelreFen.PhotoVideo.Editor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.BelreFen.PhotoVideo.Editor.base.BaseActivity;
import com.BelreFen.PhotoVideo.Editor.gallerynew.ui.ToolbarView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;
import com.libs.player.BetterVideoPlayer;

import java.io.File;
import java.util.List;

import common.ads.core.AdConfig;
import common.ads.core.model.AdInfo;

public class PreviewVideoActivity extends BaseActivity implements View.OnClickListener, ToolbarView.OnBackClickListener, ToolbarView.OnTitleClickListener {

    /**
     * Position saved by onPause; 0 means nothing to resume.
     */
    private int savedPosition;
    private BetterVideoPlayer videoPlayer;
    private String sharePath;

    /**
     * Auto-play is switched on before the source is set, so playback starts once the source loads.
     */
    private void playVideo(String videoPath) {
        videoPlayer = (BetterVideoPlayer) findViewById(R.id.videoView);
        videoPlayer.setAutoPlay(true);
        videoPlayer.setSource(Uri.fromFile(new File(videoPath)));
    }

    @Override
    public void onTitleClick() {
        onBackPressed();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Releases the player and finishes without calling super, so back always closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (videoPlayer != null)
            videoPlayer.release();
        finish();
    }

    /**
     * Each share builds the same text: the store link prefix followed by this app's package name.
     * Three buttons send to a fixed app package and the last uses the general share. With no video
     * path, no button does anything.
     */
    @Override
    public void onClick(View v) {
        String message;
        switch (v.getId()) {
            case R.id.btnShareFace:
                if (sharePath != null) {
                    message = AdConfig.storeLinkPrefix + getPackageName();
                    shareVideoToApp(sharePath, getString(R.string.app_name), message, AppConstants.FACEBOOK_PACKAGE);
                }
                break;
            case R.id.btnShareYoutube:
                if (sharePath != null) {
                    message = AdConfig.storeLinkPrefix + getPackageName();
                    shareVideoToApp(sharePath, getString(R.string.app_name), message, AppConstants.YOUTUBE_PACKAGE);
                }
                break;
            case R.id.btnShareInsta:
                if (sharePath != null) {
                    message = AdConfig.storeLinkPrefix + getPackageName();
                    shareVideoToApp(sharePath, getString(R.string.app_name), message, AppConstants.INSTAGRAM_PACKAGE);
                }
                break;
            case R.id.btnShareMore:
                if (sharePath != null) {
                    message = AdConfig.storeLinkPrefix + getPackageName();
                    shareVideo(sharePath, getString(R.string.app_name), message);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle b) {
        // Runs before super.onCreate; this class later reads AdConfig.screenWidth and
        // storeLinkPrefix.
        AdConfig.init(this);
        super.onCreate(b);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview_video);
        ToolbarView toolbarView = (ToolbarView) findViewById(R.id.mMainToolbar);
        toolbarView.setOnBackClickListener(this);
        toolbarView.setOnTitleClickListener(this);
        toolbarView.setTitleText(getString(R.string.preview_activity_name));
        toolbarView.hideNext();
        RelativeLayout rlPlayer = (RelativeLayout) findViewById(R.id.rlPlayerVideo);
        // Divides before multiplying in integers: a width of 1080 gives 360 * 2 = 720, and 1081
        // gives 720 as well.
        rlPlayer.getLayoutParams().height = (AdConfig.screenWidth / 3) * 2;
        rlPlayer.getLayoutParams().width = (AdConfig.screenWidth / 3) * 2;
        TextView tvSavePath = (TextView) findViewById(R.id.tvSavePath);
        // Tells the user the folder the video is saved in, built from the root path and video
        // folder constants.
        String savePath = getString(R.string.video_save_des) + AppConstants.ROOT_PATH + AppConstants.VIDEO_FOLDER + "/";
        tvSavePath.setText(savePath);
        // Get Path
        Intent intent = getIntent();
        if (intent != null) {
            String exportPath = intent.getStringExtra(AppConstants.EXTRA_VIDEO_PATH);
            // If the extra is absent, nothing plays, sharePath stays null and every share button
            // does nothing.
            sharePath = exportPath;
            if (exportPath != null) {
                playVideo(exportPath);
                scanMediaFile(exportPath);
            }
        }
        findViewById(R.id.btnShareFace).setOnClickListener(this);
        findViewById(R.id.btnShareInsta).setOnClickListener(this);
        findViewById(R.id.btnShareYoutube).setOnClickListener(this);
        findViewById(R.id.btnShareMore).setOnClickListener(this);

        loadAds();
        showFullScreenAd(1);
    }

    private void loadAds() {
        this.loadBanner(R.id.admobBanner, AppConstants.BANNER_AD_UNIT_ID, AdSize.BANNER);
        ImageView imgAds = (ImageView) findViewById(R.id.imgAds);
        AdInfo adInfo = null;
        List<AdInfo> promoApps = ((MyApplication) getApplicationContext()).getPromoApps();
        // Promote the first enabled app that is not this one
        if (promoApps.size() > 0) {
            for (int i = 0; i < promoApps.size(); i++) {
                AdInfo candidate = promoApps.get(i);
                if ((!candidate.getPackageName().equals(getPackageName()))) {
                    if (candidate.isEnabled()) {
                        adInfo = candidate;
                        break;
                    }
                }
            }
        }
        final View includeLayout = findViewById(R.id.includeMain);
        // With no promo app found, the whole included ad area is hidden. Otherwise the icon loads
        // from the icon base URL plus the icon name, with a half-size thumbnail first and full
        // disk caching, and a tap opens that app's store page.
        if (adInfo != null) {
            final String adPackage = adInfo.getPackageName();
            RequestBuilder builder = Glide.with(this).load(AdConfig.iconBaseUrl + adInfo.getIcon());
            builder.thumbnail(0.5f);
            ((RequestBuilder) builder.diskCacheStrategy(DiskCacheStrategy.ALL)).into(imgAds);
            imgAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAppInStore(adPackage);
                }
            });
        } else {
            includeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Released here as well for exits that do not go through onBackPressed.
        if (videoPlayer != null)
            videoPlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            if (videoPlayer.isPlaying()) {
                // The position is saved only when the condition above holds; onResume plays on
                // from it once and clears it.
                savedPosition = videoPlayer.getCurrentPosition();
                videoPlayer.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            // A saved position of 0 counts as nothing saved, so playback is not restarted in that
            // case.
            if (savedPosition > 0) {
                videoPlayer.seekTo(savedPosition);
                videoPlayer.start();
                savedPosition = 0;
            }
        }
    }
}
