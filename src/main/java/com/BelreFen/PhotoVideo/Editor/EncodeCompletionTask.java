/*
 * Turns one FFmpeg result into a code for MergeActivity's main-looper handler. Return code 0 with
 * a clip index as action sends 333, with action 555 sends 444, and any other action or a non-zero
 * return code sends 1000.
 */
package com.BelreFen.PhotoVideo.Editor;

import android.util.Log;

import java.util.concurrent.Callable;

/**
     * Maps an FFmpeg return code to the matching message for the activity's handler.
     */
    class EncodeCompletionTask implements Callable<Object> {
        final int returnCode;
        final EncodeCallback callback;

        EncodeCompletionTask(EncodeCallback callback, int returnCode) {
            this.callback = callback;
            this.returnCode = returnCode;
        }

        @Override
        public Object call() {
            if (returnCode == 0) {
                Log.e(MergeActivity.TAG, "Encode completed successfully");
                int sendCode = 1000;
                // Action ids 0 to clips.size()-1 are per-clip encodes. With 3 clips, ids 0, 1 and
                // 2 each send 333, and the handler counts them.
                if (callback.actionId < callback.activity.clips.size()) {
                    sendCode = 333;
                } else if (callback.actionId == 555) {
                    sendCode = 444;
                } else {
                    // A successful run with an unknown id is reported like a failure, so the
                    // progress dialog is still hidden.
                    callback.activity.handler.sendEmptyMessage(1000);
                    Log.e(MergeActivity.TAG, "Error:" + callback.actionId);
                    return null;

                }
                callback.activity.handler.sendEmptyMessage(sendCode);
            } else {
                Log.e(MergeActivity.TAG, String.format("Encode failed with rc=%d", returnCode));
                callback.activity.handler.sendEmptyMessage(1000);
            }
            return null;
        }
    }
