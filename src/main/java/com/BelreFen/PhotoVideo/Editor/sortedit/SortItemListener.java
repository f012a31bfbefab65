package com.BelreFen.PhotoVideo.Editor.sortedit;

import android.view.View;

/**
 * Cell callbacks of SortGridAdapter: a tap on the photo, and a tap on its remove icon.
 */
public interface SortItemListener<T> {

    void onItemClick(View view, T item);

    void onRemoveClick(T item);
}
