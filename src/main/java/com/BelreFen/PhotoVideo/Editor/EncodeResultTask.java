/*
 * Handles the end of an encoding command: on a zero return code it forwards the callback's pending
 * message code to the activity's main-looper messageHandler, where the next step of the video
 * pipeline runs. A non-zero code is only logged, so the pipeline stops there.
 */
package com.BelreFen.PhotoVideo.Editor;

import android.util.Log;

import java.util.concurrent.Callable;

class EncodeResultTask implements Callable<Object> {
    final SlideEncodeCallback callback;
    final int returnCode;

    EncodeResultTask(SlideEncodeCallback callback, int returnCode) {
        this.callback = callback;
        this.returnCode = returnCode;
    }

    @Override
    public Object call() {
        if (this.returnCode == 0) {
            Log.e(VideoMakerActivity.TAG, "Encode completed successfully; playing video.");
            int select_msg;
            // Only the four codes messageHandler acts on are forwarded. Any other value returns
            // without sending anything.
            if (callback.nextMessage == 112) {
                select_msg = 112;
            } else if (callback.nextMessage == 113) {
                select_msg = 113;
            } else if (callback.nextMessage == 110) {
                select_msg = 110;
            } else if (callback.nextMessage == 111)
                select_msg = 111;
            else
                return null;

            callback.activity.messageHandler.sendEmptyMessage(select_msg);
        } else {
            Log.e(VideoMakerActivity.TAG, String.format("Encode failed with rc=%d", this.returnCode));
        }

        return null;
    }
}
