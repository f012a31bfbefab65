/*
 * Reorders a list of videos in place by their modification time.
 */
package com.BelreFen.PhotoVideo.Editor.library;

import java.util.ArrayList;

public class VideoSorter {
  // Bubble sort by date modified, newest first.
  public static void sortByDateModified(ArrayList<VideoItem> videos) {
    // A null or empty list is left as it is.
    if (videos != null && videos.size() != 0) {
      for (int i = 0; i < videos.size(); i++) {
        // After pass i the last i entries already hold the oldest dates, so each pass stops before
        // them.
        for (int j = 1; j < videos.size() - i; j++) {
          // Strict less-than leaves equal dates in their order; for dates [5, 9, 7] the first pass
          // swaps twice, giving [9, 7, 5].
          if (((VideoItem) videos.get(j - 1)).getDateModified() < ((VideoItem) videos.get(j))
              .getDateModified()) {
            VideoItem older = videos.get(j - 1);
            videos.set(j - 1, videos.get(j));
            videos.set(j, older);
          }
        }
      }
    }
  }
}
