// Stand-in for MobileFFmpeg's (com.arthenica:mobile-ffmpeg) ExecuteCallback: what FFmpeg.executeAsync
// calls, on the main thread, when a command has ended.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {

    /** returnCode is ffmpeg's exit code: 0 on success, non-zero on failure or cancel. */
    void apply(long executionId, int returnCode);
}
