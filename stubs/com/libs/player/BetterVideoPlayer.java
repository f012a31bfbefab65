// Stand-in for the BetterVideoPlayer library (com.libs.player): a FrameLayout that plays a video
// with android.media.MediaPlayer on a SurfaceView (sized to the video's aspect, centred, so the
// view's background colour shows around it) and draws a border image over it. It has no control
// bar: a tap on the view pauses or resumes playback. Everything runs on the main thread.
package com.libs.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class BetterVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SurfaceView videoView;
    private final ImageView borderView;
    private MediaPlayer player;
    private SurfaceHolder surface;   // null until the surface exists
    private Uri source;
    private boolean autoPlay;
    private boolean preparing;
    private boolean prepared;
    private int videoWidth;
    private int videoHeight;
    private PlayerCallback callback;
    private PlayerProgressCallback progressCallback;

    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) return;
            if (progressCallback != null) {
                progressCallback.onProgressUpdate(player.getCurrentPosition(), player.getDuration());
            }
            handler.postDelayed(this, 100);
        }
    };

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new SurfaceView(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                // The largest size with the video's aspect that fits the space given.
                int w = MeasureSpec.getSize(widthSpec);
                int h = MeasureSpec.getSize(heightSpec);
                if (videoWidth > 0 && videoHeight > 0) {
                    if (w * videoHeight > h * videoWidth) w = h * videoWidth / videoHeight;
                    else h = w * videoHeight / videoWidth;
                }
                setMeasuredDimension(w, h);
            }
        };
        videoView.getHolder().addCallback(this);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        borderView = new ImageView(context);
        borderView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(borderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public void setProgressCallback(PlayerProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    /** Drops what was playing and prepares the new source; it starts when ready if autoPlay. */
    public void setSource(Uri uri) {
        stop();
        source = uri;
        prepare();
    }

    /** Prepares the source asynchronously; does nothing without a source or if already done. */
    public void prepare() {
        if (source == null || preparing || prepared) return;
        if (player == null) createPlayer();
        try {
            player.reset();
            player.setDataSource(getContext(), source);
            if (surface != null) player.setDisplay(surface);
            preparing = true;
            if (callback != null) callback.onPreparing(this);
            player.prepareAsync();
        } catch (Exception e) {
            // IOException, or IllegalArgument/IllegalState for a source MediaPlayer can't take.
            preparing = false;
            if (callback != null) callback.onError(this, e);
        }
    }

    public void start() {
        if (!prepared || player.isPlaying()) return;
        player.start();
        handler.removeCallbacks(progressTicker);
        handler.post(progressTicker);
        if (callback != null) callback.onStarted(this);
    }

    public void pause() {
        if (!isPlaying()) return;
        player.pause();
        handler.removeCallbacks(progressTicker);
        if (callback != null) callback.onPaused(this);
    }

    /** Stops playback; the source is kept, so prepare() plays it again. */
    public void stop() {
        handler.removeCallbacks(progressTicker);
        if (player != null && (preparing || prepared)) player.reset();
        preparing = false;
        prepared = false;
    }

    /** Stops playback and forgets the source. */
    public void reset() {
        stop();
        source = null;
    }

    /** Frees the MediaPlayer; a later setSource makes a new one. */
    public void release() {
        stop();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Milliseconds; ignored until prepared. */
    public void seekTo(int position) {
        if (prepared) player.seekTo(position);
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    /** Milliseconds; 0 until prepared. */
    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    /** Draws the image over the whole video area (null removes it). */
    public void setBorder(Bitmap border) {
        borderView.setImageBitmap(border);
    }

    /** Fills the border layer with a colour resource; android.R.color.transparent clears it. */
    public void setBorder(int colorRes) {
        borderView.setImageDrawable(new ColorDrawable(getContext().getColor(colorRes)));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        if (player != null) player.setDisplay(null);
    }

    private void createPlayer() {
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (!preparing) return;   // stopped while preparing
                preparing = false;
                prepared = true;
                if (callback != null) callback.onPrepared(BetterVideoPlayer.this);
                if (autoPlay) start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressTicker);
                if (callback != null) callback.onCompletion(BetterVideoPlayer.this);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stop();
                if (callback != null) {
                    callback.onError(BetterVideoPlayer.this, new Exception("MediaPlayer error " + what + ", extra " + extra));
                }
                return true;
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (callback != null) callback.onBuffering(percent);
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                videoView.requestLayout();
            }
        });
    }

    private void togglePlayback() {
        if (isPlaying()) {
            pause();
            if (progressCallback != null) progressCallback.onProgressPaused();
        } else if (prepared) {
            start();
            if (progressCallback != null) progressCallback.onProgressResumed();
        } else {
            return;
        }
        if (callback != null) callback.onToggleControls(this, isPlaying());
    }
}
