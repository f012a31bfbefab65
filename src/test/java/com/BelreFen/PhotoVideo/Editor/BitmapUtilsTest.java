/*
 * Checks BitmapUtils under Robolectric's native graphics, so pixels are really drawn. Each case
 * builds a bitmap with four distinct corner colours, and shape() packs its size and corners into
 * one array, so one assertArrayEquals catches a wrong size, turn or mirror. Saved files are
 * decoded again to read their format and scaled size.
 */
package com.BelreFen.PhotoVideo.Editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.BelreFen.PhotoVideo.Editor.utils.BitmapUtils;
import com.BelreFen.PhotoVideo.Editor.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

/** The bitmap rules the photo editor and the slideshow folder rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    private static final int R = Color.RED, G = Color.GREEN, B = Color.BLUE, W = Color.WHITE;

    /** w x h, grey, with the corners red, green / blue, white. */
    private static Bitmap cornered(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Grey inside keeps every non-corner pixel distinct from the four corner colours.
        bitmap.eraseColor(Color.GRAY);
        bitmap.setPixel(0, 0, R);
        bitmap.setPixel(w - 1, 0, G);
        bitmap.setPixel(0, h - 1, B);
        bitmap.setPixel(w - 1, h - 1, W);
        return bitmap;
    }

    /** Width, height, then the corners top left, top right, bottom left, bottom right. */
    private static int[] shape(Bitmap b) {
        int w = b.getWidth(), h = b.getHeight();
        return new int[]{w, h, b.getPixel(0, 0), b.getPixel(w - 1, 0), b.getPixel(0, h - 1), b.getPixel(w - 1, h - 1)};
    }

    @Test
    public void turnsAreClockwiseForPositiveDegreesAndFlipsMirror() {
        Bitmap photo = cornered(3, 2);
        // A clockwise quarter turn of the 3x2 photo gives 2x3: old bottom left (blue) to top left,
        // old top left (red) to top right, old bottom right (white) to bottom left, old top right
        // (green) to bottom right.
        assertArrayEquals(new int[]{2, 3, B, R, W, G}, shape(BitmapUtils.rotate(photo, 90)));
        assertArrayEquals(new int[]{2, 3, G, W, R, B}, shape(BitmapUtils.rotate(photo, -90)));
        assertArrayEquals(new int[]{3, 2, G, R, W, B}, shape(BitmapUtils.flipHorizontal(photo)));
        assertArrayEquals(new int[]{3, 2, B, W, R, G}, shape(BitmapUtils.flipVertical(photo)));
    }

    @Test
    public void resizeKeepsTheAspectAndSavedFilesLoadBackScaled() {
        Bitmap photo = cornered(64, 32);
        // 16 / 64 = 0.25, so 64x32 becomes 16x8; at 64 the longer side already fits and the same
        // object comes back.
        assertArrayEquals(new int[]{16, 8}, Arrays.copyOf(shape(BitmapUtils.resize(photo, 16)), 2));
        assertSame(photo, BitmapUtils.resize(photo, 64));
        // Integer division: 64 / 3 = 21 wide; 32 / 40 = 0 high is raised to 1.
        assertEquals(21, BitmapUtils.scaleDown(photo, 3).getWidth());
        assertEquals(1, BitmapUtils.scaleDown(photo, 40).getHeight());

        // Saved as PNG or JPEG by the extension, into folders made on the way; loaded back scaled.
        File folder = new File(FileUtils.getTempDirectory(), "a/b");
        BitmapUtils.saveBitmap(folder + "/x.png", photo);
        BitmapUtils.saveBitmap(folder + "/x.jpg", photo);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(folder + "/x.png", options);
        assertEquals("image/png", options.outMimeType);
        BitmapFactory.decodeFile(folder + "/x.jpg", options);
        assertEquals("image/jpeg", options.outMimeType);
        // For 64, 64 / 2 = 32 is under 64, so the sample stays 1 and the lossless PNG decodes
        // whole with exact corners.
        assertArrayEquals(new int[]{64, 32, R, G, B, W}, shape(BitmapUtils.loadBitmap(folder + "/x.png", 64)));
        // For 16, 64 / 2 and 64 / 4 reach 16 but 64 / 8 does not, so sample 4 decodes 16x8 and
        // resize leaves it.
        assertEquals(8, BitmapUtils.loadBitmap(folder + "/x.jpg", 16).getHeight());
    }

    @Test
    public void patternRepeatsTheTileFromTheTopLeft() {
        Bitmap tile = cornered(2, 2);
        Bitmap pattern = BitmapUtils.createPattern(tile);
        assertArrayEquals(new int[]{512, 512, R, G, B, W}, shape(pattern));
        // With a 2x2 tile, (101, 100) falls on tile column 1, row 0 (green) and (100, 101) on
        // column 0, row 1 (blue).
        assertEquals(G, pattern.getPixel(101, 100));
        assertEquals(B, pattern.getPixel(100, 101));
    }
}
