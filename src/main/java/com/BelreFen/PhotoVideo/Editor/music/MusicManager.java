package com.BelreFen.PhotoVideo.Editor.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.List;

/**
 * Plays one song at a time with a MediaPlayer for the music list's preview. The current song stays
 * set after a stop: it is the song the user chose, read back with getSelectedTrack.
 */
public class MusicManager {
    private static final String TAG = MusicManager.class.getSimpleName();
    private static MusicManager instance;

    private MediaPlayer player;
    private MusicTrack currentSong;
    private boolean paused = false;

    public static MusicManager getInstance() {
        if (instance == null)
            instance = new MusicManager();
        return instance;
    }

    /**
     * Resumes the current song when it is paused; any other song is started from the beginning.
     */
    public void play(MusicTrack song) {
        if (song == null)
            return;
        if (paused && isCurrentSong(song)) {
            player.start();
            paused = false;
            return;
        }
        release();
        currentSong = song;
        player = new MediaPlayer();
        try {
            player.setDataSource(song.getPath());
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e(TAG, "Cannot play " + song.getPath(), e);
        }
    }

    public void pause(MusicTrack song) {
        if (isCurrentSong(song) && isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    /**
     * Stops and releases the player; the current song is kept. The context and flags are not
     * needed by the MediaPlayer (no service or notification here).
     */
    public void stop(Context context, boolean releasePlayer, boolean removeNotification) {
        release();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        paused = false;
    }

    public boolean isPlaying() {
        return player != null && !paused && player.isPlaying();
    }

    public MusicTrack getCurrentSong() {
        return currentSong;
    }

    // Songs are compared by MediaStore id, so a reloaded list still matches the current song.
    public boolean isCurrentSong(MusicTrack song) {
        return song != null && currentSong != null && currentSong.getId() == song.getId();
    }

    /**
     * Starts song as the current song; the list, source and playlist say where it was picked.
     */
    public void playSongs(List<MusicTrack> list, MusicTrack song, int sourceOrdinal, long playlistId) {
        paused = false;
        play(song);
    }

    /**
     * The current song, as a copy: the video maker rewrites its path (quoted, or the looped file),
     * which must not leak into the song kept here for the next pick.
     */
    public MusicTrack getSelectedTrack() {
        if (currentSong == null)
            return null;
        return new MusicTrack(currentSong.getId(), currentSong.getAlbumId(), currentSong.getTitle(),
                currentSong.getArtist(), currentSong.getDuration(), currentSong.getPath(), currentSong.getFileName());
    }
}
