// Stand-in for the blur library (com.moviemaker.libs.blur) the app was built with: a plain-Java
// blur, three box-blur passes each way (which together approach a gaussian), on the bitmap's pixels.
package com.moviemaker.libs.blur;

import android.graphics.Bitmap;

public class BlurProcessor {

    /**
     * Blurs src so each pixel mixes with its neighbours up to about radius pixels away (radius is
     * at least 1). With canReuseInBitmap and a mutable src, src itself is blurred and returned;
     * otherwise a blurred ARGB_8888 copy is returned and src is left as it was. Null gives null.
     */
    public static Bitmap blur(Bitmap src, int radius, boolean canReuseInBitmap) {
        if (src == null) return null;
        Bitmap bitmap = canReuseInBitmap && src.isMutable()
                ? src : src.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Three passes of radius r reach 3r pixels out in all.
        int r = Math.max(1, Math.round(Math.max(1, radius) / 3f));
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, h, w, w, 1, r);   // rows
            boxBlur(temp, pixels, w, h, 1, w, r);   // columns
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One box pass over `lines` lines of `length` pixels: line l starts at l * lineStep and its
     * pixels are `step` apart. Each output pixel is the mean, per ARGB channel, of the 2r+1
     * pixels around it; pixels past the ends repeat the edge pixel.
     */
    private static void boxBlur(int[] in, int[] out, int lines, int length, int lineStep,
                                int step, int r) {
        int size = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            int alpha = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[start + clamp(i, length) * step];
                alpha += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (alpha / size) << 24 | (red / size) << 16
                        | (green / size) << 8 | (blue / size);
                // Slide the window one pixel: drop its first pixel, add the next one.
                int leaving = in[start + clamp(i - r, length) * step];
                int entering = in[start + clamp(i + r + 1, length) * step];
                alpha += (entering >>> 24) - (leaving >>> 24);
                red += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                green += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                blue += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
