// Stand-in for MobileFFmpeg's (com.arthenica:mobile-ffmpeg) Config: keeps the output of the
// ffmpeg command that ended last and writes it to the Android log.
package com.arthenica.mobileffmpeg;

import android.util.Log;

public class Config {

    static final String TAG = "mobile-ffmpeg";

    /** Combined stdout and stderr of the command that ended last; set by FFmpeg. */
    static volatile String lastCommandOutput = "";

    /** Logs the last command's output, one log entry per line, at the given priority (Log.ERROR...). */
    public static void printLastCommandOutput(int logPriority) {
        for (String line : lastCommandOutput.split("[\r\n]+")) {
            if (!line.isEmpty()) {
                Log.println(logPriority, TAG, line);
            }
        }
    }
}
