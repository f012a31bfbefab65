// Stand-in for the BetterVideoPlayer library's (com.libs.player) PlayerCallback: player events,
// all called on the main thread.
package com.libs.player;

public interface PlayerCallback {

    void onStarted(BetterVideoPlayer player);

    void onPaused(BetterVideoPlayer player);

    void onPreparing(BetterVideoPlayer player);

    void onPrepared(BetterVideoPlayer player);

    /** percent of the source buffered so far. */
    void onBuffering(int percent);

    void onError(BetterVideoPlayer player, Exception e);

    void onCompletion(BetterVideoPlayer player);

    /** A tap on the player toggled playback; playing is the state after the tap. */
    void onToggleControls(BetterVideoPlayer player, boolean playing);
}
