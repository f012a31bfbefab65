/*
 * Callback that receives the colour a picker reports, as an ARGB int.
 */
package com.BelreFen.PhotoVideo.Editor.edit.color;

public interface ColorChangeListener {
    void onColorChanged(int color);
}
