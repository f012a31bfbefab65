// Stand-in for the BetterVideoPlayer library's (com.libs.player) PlayerProgressCallback: playback
// progress, on the main thread.
package com.libs.player;

public interface PlayerProgressCallback {

    /** The user paused playback (tapped the player while it was playing). */
    void onProgressPaused();

    /** Position and duration in ms, about every 100 ms while playing. */
    void onProgressUpdate(int position, int duration);

    /** The user resumed playback (tapped the player while it was paused). */
    void onProgressResumed();
}
