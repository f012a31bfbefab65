/*
 * Holds one song's MediaStore fields for listing and playback. Every field is fixed at
 * construction except the path, which setPath can replace.
 */
package com.BelreFen.PhotoVideo.Editor.music;

/**
 * One song from MediaStore audio. The duration is kept as the decimal string of its length in ms.
 */
public class MusicTrack {
    private long id;
    private long albumId;
    private String title;
    private String artist;
    /**
     * Milliseconds as text: a 65-second song holds "65000", not a formatted time.
     */
    private String duration;
    private String path;
    private String fileName;

    public MusicTrack(long id, long albumId, String title, String artist, String duration, String path, String fileName) {
        this.id = id;
        this.albumId = albumId;
        this.title = title;
        this.artist = artist;
        this.duration = duration;
        this.path = path;
        this.fileName = fileName;
    }

    public long getId() {
        return id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }
}
