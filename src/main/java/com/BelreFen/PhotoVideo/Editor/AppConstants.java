package com.BelreFen.PhotoVideo.Editor;

/**
 * Keys, names and sizes shared by the screens.
 */
public class AppConstants {
    public static final String BANNER_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";

    // Intent extras
    /** true: join several videos (multi-select, merge); false: cut one video (single select, trim). */
    public static final String EXTRA_MULTI_SELECT = "EXTRA_MULTI_SELECT";
    public static final String EXTRA_VIDEO_LIST = "EXTRA_VIDEO_LIST";
    public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";
    public static final String EXTRA_EDIT_DATA = "EXTRA_EDIT_DATA";

    // Folders under external storage; the output folder is ROOT_PATH + VIDEO_FOLDER.
    public static final String ROOT_PATH = "/PhotoVideoEditor";
    public static final String VIDEO_FOLDER = "/Videos";

    // FFmpeg concat list files and the copied border image
    public static final String AUDIO_LIST_FILE = ".audio_list.txt";
    public static final String CONCAT_LIST_FILE = ".concat_list.txt";
    public static final String BORDER_FILE_NAME = "border.png";

    /** Side of the square slideshow video, in pixels. */
    public static final int VIDEO_SIZE = 640;
    /** Longer side of a joined or cut video, in pixels. */
    public static final int OUTPUT_SIZE = 640;

    public static final String PRIVACY_POLICY_URL = "https://belrefen.github.io/privacy-policy.html";
    public static final String MORE_APPS_URL = "https://play.google.com/store/apps/developer?id=BelreFen";

    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String YOUTUBE_PACKAGE = "com.google.android.youtube";
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
}
