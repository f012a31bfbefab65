/*
 * Callback for a tap on an item, which receives the clicked view and its position.
 */
package com.BelreFen.PhotoVideo.Editor.g.c;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View v, int position);
}
