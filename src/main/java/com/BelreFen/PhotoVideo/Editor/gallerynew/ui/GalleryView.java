/*
 * The screen-side calls a gallery presenter makes: loading state, errors, the empty state, and the
 * media list either alone or with its albums, where the album list may be null.
 */
package com.BelreFen.PhotoVideo.Editor.gallerynew.ui;

import com.BelreFen.PhotoVideo.Editor.g.d.Album;
import com.BelreFen.PhotoVideo.Editor.g.d.EditData;

import java.util.List;

public interface GalleryView extends BaseView {

    void showError(Throwable error);

    void showMedia(List<EditData> media);

    void showMediaAndAlbums(List<EditData> media, List<Album> albums);

    void showLoading(boolean isLoading);

    void showEmpty();
}
