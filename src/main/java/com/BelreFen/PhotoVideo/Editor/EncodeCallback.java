/*
 * Receives the end of one asynchronous FFmpeg run, logs that run's output, and passes the return
 * code and this callback's action id on as an EncodeCompletionTask through
 * BaseFfmpegActivity.submitTask.
 */
package com.BelreFen.PhotoVideo.Editor;

import android.util.Log;

import com.BelreFen.PhotoVideo.Editor.base.BaseFfmpegActivity;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;

class EncodeCallback implements ExecuteCallback {
    /**
     * Either a clip index for a per-clip encode or 555 for the final concat run;
     * EncodeCompletionTask branches on it.
     */
    final int actionId;
    final MergeActivity activity;

    EncodeCallback(MergeActivity activity, int actionId) {
        this.activity = activity;
        this.actionId = actionId;
    }

    @Override
    public void apply(long executionId, int rc) {
        Log.e(MergeActivity.TAG, "FFmpeg process output:");
        Config.printLastCommandOutput(Log.ERROR);
        BaseFfmpegActivity.submitTask(new EncodeCompletionTask(this, rc));
    }
}
