package com.BelreFen.PhotoVideo.Editor.base;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the screens that run FFmpeg: the command and task helpers, and the durations they
 * compute, in ms.
 */
public class BaseFfmpegActivity extends BaseActivity {

    private static final ExecutorService TASKS = Executors.newSingleThreadExecutor();

    protected long videoDuration;
    protected long totalDuration;

    /** Runs the command asynchronously; the callback gets its return code on the main thread. */
    public static void executeCommand(ExecuteCallback callback, String command) {
        FFmpeg.executeAsync(command, callback);
    }

    /** Runs the task on a worker thread, one at a time in submission order. */
    public static void submitTask(Callable<Object> task) {
        TASKS.submit(task);
    }

    /** Loads the native ads of the screen; the stand-in has none. */
    public void loadAds() {
    }

    /** Resumes the ads of the screen; the stand-in has none. */
    public void resumeAds() {
    }

    /** Ad setup once the screen is built; the stand-in has none. */
    public void afterCreate() {
    }
}
