/*
 * Reports the adapter position of a tapped item; MergeAdapter calls it when a row is tapped.
 */
package com.BelreFen.PhotoVideo.Editor.merge;

public interface ItemClickListener {
  void onItemClick(int position);
}
