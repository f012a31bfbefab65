/*
 * Callback for a tap on an album, which receives the tapped Album.
 */
package com.BelreFen.PhotoVideo.Editor.g.c;

import com.BelreFen.PhotoVideo.Editor.g.d.Album;

public interface AlbumClickListener {

    void onAlbumClick(Album album);
}
