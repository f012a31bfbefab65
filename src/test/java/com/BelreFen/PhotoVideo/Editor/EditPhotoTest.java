/*
 * Reaches the photo editor as a user would: a 64x32 JPEG with four coloured quadrants is listed in
 * Sort and edit, its cell is clicked, and the Intent that screen starts for a result opens
 * EditPhotoActivity. Tabs, grid items, sliders and touches are then fed to the views, with the
 * main looper idled after each step so posted work runs. Results are read from the saved file or
 * from the edit canvas drawn into a bitmap, with colours compared per channel because JPEG and
 * scaling shift them.
 */
package com.BelreFen.PhotoVideo.Editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.PhotoVideo.Editor.edit.CropperView;
import com.BelreFen.PhotoVideo.Editor.g.d.EditData;
import com.BelreFen.PhotoVideo.Editor.utils.FileUtils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The photo editor, opened from Sort and edit on a 64x32 photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPhotoTest {

    private static final int RED = Color.RED, GREEN = Color.GREEN, BLUE = Color.BLUE, WHITE = Color.WHITE;
    /**
     * Colours expected where the sticker of group 0, item 0 and the second item of the second
     * pattern tab are drawn.
     */
    private static final int SMILE_YELLOW = 0xFFF2D748, HEART_PATTERN = 0xFFF25D48;

    private File photo;

    /** Quadrants red, green / blue, white; tapped in Sort and edit, whose Intent starts the editor. */
    private EditPhotoActivity openEditor() throws Exception {
        // FFmpeg stacks four 32x16 colour sources two by two into one 64x32 frame: red, lime on
        // top, blue, white below; lime is pure green, as Color.GREEN.
        photo = TestDevice.ffmpeg(new File(FileUtils.getTempDirectory(), "edit.jpg"),
                "-f", "lavfi", "-i", "color=c=red:s=32x16", "-f", "lavfi", "-i", "color=c=lime:s=32x16",
                "-f", "lavfi", "-i", "color=c=blue:s=32x16", "-f", "lavfi", "-i", "color=c=white:s=32x16",
                "-filter_complex", "[0][1]hstack[t];[2][3]hstack[b];[t][b]vstack", "-frames:v", "1");
        ArrayList<EditData> picks = new ArrayList<>();
        picks.add(new EditData(1, "photo", photo.getPath(), false, 0, photo.getPath()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SortAndEditActivity.class)
                .putParcelableArrayListExtra("ARRAY_IMAGE", picks);
        SortAndEditActivity sort = Robolectric.buildActivity(SortAndEditActivity.class, intent).setup().get();
        RecyclerView grid = sort.findViewById(R.id.dynamic_grid);
        // Grid cells can appear after setup, so the test waits for the first before clicking its
        // photo.
        TestDevice.waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        // The editor is built from the very Intent Sort and edit started, so it gets that screen's
        // extras unchanged.
        Intent sent = shadowOf(sort).getNextStartedActivityForResult().intent;
        EditPhotoActivity edit = Robolectric.buildActivity(EditPhotoActivity.class, sent).setup().get();
        CropperView cropper = edit.findViewById(R.id.image_crop);
        // Every test waits for the photo to reach the cropper before editing.
        TestDevice.waitFor(() -> cropper.getImageView().getDrawable() != null);
        return edit;
    }

    private static void selectTab(Activity activity, int tabsId, int position) {
        ((TabLayout) activity.findViewById(tabsId)).getTabAt(position).select();
        // Tab listeners may post work to the main thread; idling runs it before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void addSticker(Activity edit, int group, int position) {
        selectTab(edit, R.id.tabsToolsMenu, 3);
        selectTab(edit, R.id.tabsSticker, group);
        ((GridView) edit.findViewById(R.id.gridSticker)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put down and lifted (after moving to x2, y2); true when a view took it. */
    private static boolean touch(View view, float x, float y, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        // Only the down event's result is returned: it tells whether any view took the gesture.
        boolean taken = view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Move and up follow 10 ms apart, all sharing the down time t.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return taken;
    }

    private static boolean tap(View view, float x, float y) {
        return touch(view, x, y, x, y);
    }

    /** The edit canvas as the next frame draws it (and Save saves it). */
    private static Bitmap canvas(Activity edit) {
        // Idling first lets pending changes reach the views so the bitmap matches the next frame.
        shadowOf(Looper.getMainLooper()).idle();
        View canvas = edit.findViewById(R.id.rlPlayerVideo);
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean near(int expected, int actual) {
        // Each channel may differ by at most 39; alpha is ignored.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    private static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual) + " is not near " + Integer.toHexString(expected), near(expected, actual));
    }

    @Test
    public void saveWritesTheTurnedFlippedFilledPhotoWithAStickerOverItsFile() throws Exception {
        EditPhotoActivity edit = openEditor();
        selectTab(edit, R.id.tabsToolsMenu, 5);
        selectTab(edit, R.id.tabsTools, 3); // right: blue red / white lime
        selectTab(edit, R.id.tabsTools, 4); // horizontal: red blue / lime white
        selectTab(edit, R.id.tabsTools, 0); // fill: the 32x64 photo covers the square canvas
        addSticker(edit, 0, 0);

        edit.findViewById(R.id.mIconNext).performClick();
        TestDevice.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        // The turned 32x64 photo fills the 320 px square, so its quadrant borders fall near 160;
        // points at 20 and 300 across, 60 and 260 down sit well inside each quadrant, and the
        // centre shows the sticker.
        assertEquals(320, saved.getWidth());
        assertNear(RED, saved.getPixel(20, 60));
        assertNear(BLUE, saved.getPixel(300, 60));
        assertNear(GREEN, saved.getPixel(20, 260));
        assertNear(WHITE, saved.getPixel(300, 260));
        assertNear(SMILE_YELLOW, saved.getPixel(160, 160));
    }

    @Test
    public void blurSliderPatternAndColourChangeTheBackground() throws Exception {
        EditPhotoActivity edit = openEditor();
        // The 64x32 photo fits inside the square canvas; the background shows above and below it.
        View slider = edit.findViewById(R.id.seekbarBlur);
        // Dragged from the middle to the left end; there the background at the left edge matches
        // the photo's left column, red above it and blue below.
        touch(slider, slider.getWidth() / 2f, 5, 0, 5);
        assertNear(RED, canvas(edit).getPixel(2, 40));
        assertNear(BLUE, canvas(edit).getPixel(2, 300));
        // A quarter of the way along, blur mixes colours and the top-left pixel no longer reads as
        // red.
        touch(slider, 1, 5, slider.getWidth() / 4f, 5);
        assertFalse(near(RED, canvas(edit).getPixel(2, 40)));

        selectTab(edit, R.id.tabsToolsMenu, 1);
        selectTab(edit, R.id.tabsPattern, 1);
        RecyclerView patterns = edit.findViewById(R.id.recycler_pattern);
        // Pattern cells appear after the tab loads; the second cell is clicked.
        TestDevice.waitFor(() -> patterns.getChildCount() > 1);
        patterns.getChildAt(1).performClick();
        assertNear(HEART_PATTERN, canvas(edit).getPixel(2, 40));

        selectTab(edit, R.id.tabsToolsMenu, 2);
        View picker = edit.findViewById(R.id.lineColorPick);
        int[] colors = edit.getResources().getIntArray(R.array.color_items);
        // 9.5 swatch widths lands mid-way in the tenth colour, taking swatches as equal: with 20
        // colours on a 400 px picker, x = 190, inside 180..200.
        tap(picker, picker.getWidth() * 9.5f / colors.length, 5);
        // A plain colour is compared exactly, above the photo and at the bottom right corner.
        assertEquals(colors[9], canvas(edit).getPixel(2, 40));
        assertEquals(colors[9], canvas(edit).getPixel(300, 300));
    }

    @Test
    public void stickersFromTheGroupsMoveScaleComeToTopAndDelete() throws Exception {
        EditPhotoActivity edit = openEditor();
        ViewGroup stickers = edit.findViewById(R.id.rlMainSticker);
        addSticker(edit, 0, 0);
        addSticker(edit, 3, 79); // the last food sticker; both are 48 px, centred: 136..184
        View first = stickers.getChildAt(0);
        View second = stickers.getChildAt(1);

        // Nothing covers 160, 260 yet, so the tap is not taken.
        assertFalse(tap(stickers, 160, 260));
        // The drag starts where both stickers overlap and moves the second, which then spans
        // 136..184 across and 236..284 down.
        touch(stickers, 160, 160, 160, 260); // the second moves down 100 px
        assertTrue(tap(stickers, 160, 260));
        // x = 116 is left of 136, outside the moved sticker.
        assertFalse(tap(stickers, 116, 260));
        // The corner at 184, 284 moves 24 px further out on each axis; with the centre kept at
        // 160, 260 the half side grows from 24 to 48, so it spans 112..208 across and now covers x
        // = 116.
        touch(stickers, 184, 284, 208, 308); // its scale handle: twice the size about its centre
        assertTrue(tap(stickers, 116, 260));

        tap(stickers, 150, 150); // the first, now in edit
        tap(stickers, 184, 136); // its bring-to-top handle
        // Brought to top, the first is now the last child, drawn over the second.
        assertSame(first, stickers.getChildAt(1));
        tap(stickers, 136, 136); // its delete handle
        assertEquals(1, stickers.getChildCount());
        assertSame(second, stickers.getChildAt(0));
    }

    @Test
    public void textPanelAddsTheTypedTextAndBackLeavesThePhotoAlone() throws Exception {
        EditPhotoActivity edit = openEditor();
        // Bytes before any edit, compared at the end to show Back writes nothing.
        byte[] before = Files.readAllBytes(photo.toPath());
        ViewGroup stickers = edit.findViewById(R.id.rlMainSticker);
        selectTab(edit, R.id.tabsToolsMenu, 4);
        // Finishing with no text typed adds no sticker and leaves the text panel showing.
        edit.findViewById(R.id.imgSetFinish).performClick();
        assertEquals(0, stickers.getChildCount());
        assertTrue(edit.findViewById(R.id.viewText).isShown());

        ((EditText) edit.findViewById(R.id.edtMain)).setText("Hi");
        ((ViewGroup) edit.findViewById(R.id.llListFont)).getChildAt(1).findViewById(R.id.txt_name).performClick();
        edit.findViewById(R.id.imgSetColor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View picker = edit.findViewById(R.id.lineColorPickText);
        int[] colors = edit.getResources().getIntArray(R.array.color_items);
        // Same tenth-swatch tap as for the background colour.
        tap(picker, picker.getWidth() * 9.5f / colors.length, 5);
        View size = edit.findViewById(R.id.sliderAlphaText);
        // Drags the size slider across its whole width.
        touch(size, 1, 5, size.getWidth() - 1, 5);
        edit.findViewById(R.id.imgSetFinish).performClick();
        assertEquals(1, stickers.getChildCount());
        assertFalse(edit.findViewById(R.id.viewText).isShown());

        // The text, drawn in the chosen colour, is more than 60 px tall at the chosen size.
        Bitmap drawn = canvas(edit);
        int top = drawn.getHeight(), bottom = 0;
        // Only pixels of exactly the chosen colour count, so anti-aliased edges are skipped; if
        // none match, bottom stays 0 and top the height, and the check fails.
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                if (drawn.getPixel(x, y) == colors[9]) {
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        assertTrue("text from " + top + " to " + bottom, bottom - top > 60);

        // Back must finish with a cancelled result and leave the file byte for byte as before.
        edit.findViewById(R.id.mIconBack).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        assertArrayEquals(before, Files.readAllBytes(photo.toPath()));
    }
}
