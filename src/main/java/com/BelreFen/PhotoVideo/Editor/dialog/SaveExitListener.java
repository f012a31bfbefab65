/*
 * Callbacks that SaveExitDialog fires for its Save or Exit button and for its No button.
 */
package com.BelreFen.PhotoVideo.Editor.dialog;

public interface SaveExitListener {
    void onSave();
    void onNo();
}
