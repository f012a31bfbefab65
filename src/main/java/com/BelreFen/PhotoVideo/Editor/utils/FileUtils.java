package com.BelreFen.PhotoVideo.Editor.utils;

import android.content.Context;
import android.os.Environment;

import com.BelreFen.PhotoVideo.Editor.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folders under external storage, and small file helpers. Each flow has its own folder so
 * they don't clobber each other: the picks' upright copies, the slideshow images, FFmpeg's
 * intermediate files and the saved videos.
 */
public class FileUtils {

    private static String getRootFolder() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.ROOT_PATH;
    }

    /** Saved videos: ROOT_PATH + VIDEO_FOLDER under external storage. */
    public static String getOutputFolder() {
        return getRootFolder() + AppConstants.VIDEO_FOLDER;
    }

    /** The slideshow images .0.jpg, .1.jpg, ... that the video maker reads. */
    public static String getImageFolder() {
        return getRootFolder() + "/.images";
    }

    /** The picks' upright copies made by the image picker. */
    public static String getTempDirectory() {
        return getRootFolder() + "/.picks";
    }

    /** FFmpeg's intermediate files. */
    public static String getTempFolder() {
        return getRootFolder() + "/.temp";
    }

    public static String getPrimaryDir() {
        return getRootFolder();
    }

    public static String getSecondaryDir() {
        return getTempFolder();
    }

    public static void prepareStorage() {
        createDirectory(getOutputFolder());
        createDirectory(getImageFolder());
        createDirectory(getTempDirectory());
        createDirectory(getTempFolder());
    }

    public static void createDirectory(String path) {
        new File(path).mkdirs();
    }

    /** Creates the folder if needed and deletes the files in it. */
    public static void prepareDir(String path) {
        File dir = new File(path);
        dir.mkdirs();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** A null path is ignored. */
    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /** "song.mp3" gives "mp3"; a name without a dot gives "". */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static void copyFile(String src, String dst) {
        try {
            copy(new FileInputStream(src), dst);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyAsset(Context context, String asset, String dst) {
        try {
            copy(context.getAssets().open(asset), dst);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Copies in to dst, creating its folders, and closes both streams. */
    private static void copy(InputStream in, String dst) throws IOException {
        try {
            new File(dst).getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
