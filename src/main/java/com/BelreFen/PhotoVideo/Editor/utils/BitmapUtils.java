package com.BelreFen.PhotoVideo.Editor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap helpers: load scaled, resize, flip, rotate, tile and save.
 */
public class BitmapUtils {
    /** Side of the square a pattern tile is repeated over. */
    private static final int PATTERN_SIZE = 512;
    /** Longer side of the copy the background blur is computed from. */
    private static final int BLUR_SOURCE_SIZE = 512;

    /**
     * Repeats the tile over a PATTERN_SIZE square, starting at the top left corner.
     */
    public static Bitmap createPattern(Bitmap tile) {
        Bitmap pattern = Bitmap.createBitmap(PATTERN_SIZE, PATTERN_SIZE, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(pattern).drawRect(0, 0, PATTERN_SIZE, PATTERN_SIZE, paint);
        return pattern;
    }

    public static Bitmap flipHorizontal(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public static Bitmap flipVertical(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Positive degrees turn clockwise.
     */
    public static Bitmap rotate(Bitmap source, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Decodes the file subsampled by powers of two, then scales it so its longer side is at most
     * maxSize. Null when the file cannot be decoded.
     */
    public static Bitmap loadBitmap(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longer / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : resize(bitmap, maxSize);
    }

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A copy of at most BLUR_SOURCE_SIZE px on its longer side, so blurring stays fast.
     */
    public static Bitmap prepareBlurSource(Bitmap source) {
        return resize(source, BLUR_SOURCE_SIZE);
    }

    /**
     * Scales the bitmap down, keeping its aspect, so its longer side is at most maxSize; a smaller
     * bitmap is returned as it is.
     */
    public static Bitmap resize(Bitmap source, int maxSize) {
        int longer = Math.max(source.getWidth(), source.getHeight());
        if (longer <= maxSize) {
            return source;
        }
        float scale = (float) maxSize / longer;
        return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
    }

    /**
     * Writes PNG for a .png path and JPEG at quality 100 otherwise, creating the parent folders.
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(format, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e("BitmapUtils", "Cannot save " + path, e);
        }
    }

    /**
     * A copy 1/factor the size on each side; null in, null out.
     */
    public static Bitmap scaleDown(Bitmap source, int factor) {
        if (source == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / factor),
                Math.max(1, source.getHeight() / factor), true);
    }
}
