/*
 * Reports the outcome of one media load: either an error, or the loaded items together with an
 * album list that may be null.
 */
package com.BelreFen.PhotoVideo.Editor.g.b;

import com.BelreFen.PhotoVideo.Editor.g.d.Album;
import com.BelreFen.PhotoVideo.Editor.g.d.EditData;

import java.util.List;

public interface LoadCallback {

    void onError(Throwable error);

    void onLoaded(List<EditData> items, List<Album> albums);
}
