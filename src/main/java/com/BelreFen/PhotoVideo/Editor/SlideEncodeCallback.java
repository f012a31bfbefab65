/*
 * Receives the end of an FFmpeg run for VideoMakerActivity. It logs the command's output, hides
 * the progress dialog, and passes itself and the return code to a task on the shared one-at-a-time
 * worker queue.
 */
package com.BelreFen.PhotoVideo.Editor;

import android.util.Log;

import com.BelreFen.PhotoVideo.Editor.base.BaseFfmpegActivity;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;

class SlideEncodeCallback implements ExecuteCallback {
    final VideoMakerActivity activity;

    final int nextMessage;

    SlideEncodeCallback(VideoMakerActivity activity, int nextMessage) {
        this.activity = activity;
        this.nextMessage = nextMessage;
    }

    @Override
    public void apply(long executionId, int returnCode) {
        Config.printLastCommandOutput(Log.ERROR);
        activity.hideProgressDialog();
        BaseFfmpegActivity.submitTask(new EncodeResultTask(this, returnCode));
    }
}
