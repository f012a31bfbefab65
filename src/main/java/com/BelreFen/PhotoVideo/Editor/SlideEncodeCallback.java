package com.BelreFen.PhotoVideo.Editor;

import com.BelreFen.PhotoVideo.Editor.base.BaseActivity2;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;

class SlideEncodeCallback implements ExecuteCallback {
    final VideoMakerActivity activity;

    final int nextMessage;

    SlideEncodeCallback(VideoMakerActivity activity, int next) {
        this.activity = activity;
        this.nextMessage = next;
    }

    @Override
    public void apply(long executionId, int returnCode) {
        // log priority 6 (ERROR)
        Config.printLastCommandOutput(6);
        activity.hideProgressDialog();
        BaseActivity2.submitTask(new EncodeResultTask(this, returnCode));
    }
}
