/*
 * Drives the Sort and edit screen through its real views. open() makes three solid-colour JPEGs
 * with ffmpeg and starts the activity with them as EditData, cell() flushes the pending layout
 * before it fetches a grid cell, and dragFirstPastSecond() moves the first photo with the grid's
 * ItemTouchHelper. The first test sets the slide time in the duration dialog, taps Next, then
 * checks the written files, their colours and the Intent given to the video maker. The second test
 * checks tap-to-edit, the refresh after the edit result, and removing photos down to the last one.
 */
package com.BelreFen.PhotoVideo.Editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.PhotoVideo.Editor.g.d.EditData;
import com.BelreFen.PhotoVideo.Editor.utils.FileUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Sort the picks, then write them in grid order into the slideshow folder for the video maker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SortAndEditTest {

    /**
     * This is the grid's starting order: index i names both the copy ".i.jpg" and its colour.
     */
    private static final String[] COLOURS = {"red", "green", "blue"};

    /** Opens Sort and edit with upright copies, as PickImageActivity sends them: red, green, blue. */
    private SortAndEditActivity open() throws Exception {
        ArrayList<EditData> picks = new ArrayList<>();
        for (int i = 0; i < COLOURS.length; i++) {
            // Each copy is a single 64x48 frame of one colour, written in the temp directory as
            // ".0.jpg", ".1.jpg" and ".2.jpg".
            File copy = TestDevice.ffmpeg(new File(FileUtils.getTempDirectory(), "." + i + ".jpg"),
                    "-f", "lavfi", "-i", "color=" + COLOURS[i] + ":s=64x48", "-frames:v", "1");
            // Ids start at 1, and the same copy's path fills both path arguments.
            picks.add(new EditData(i + 1, COLOURS[i], copy.getPath(), false, 0, copy.getPath()));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SortAndEditActivity.class)
                .putParcelableArrayListExtra("ARRAY_IMAGE", picks);
        // setup() runs create, start and resume and makes the window visible, so the grid gets
        // laid out.
        return Robolectric.buildActivity(SortAndEditActivity.class, intent).setup().get();
    }

    private static View cell(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition only finds holders that are laid out, so the queued
        // layout frame must run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // runs the pending layout frame
        // If no holder is bound at this position after the idle, this line throws a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void touch(RecyclerView grid, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both the down time and the event time are now, with no meta state. Sending the event
        // through dispatchTouchEvent lets the ItemTouchHelper's touch listener see it.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Drags the first photo with the grid's ItemTouchHelper past the middle of the second one. */
    private static void dragFirstPastSecond(RecyclerView grid) {
        View first = cell(grid, 0);
        // The touch point is the centre of the first cell, in grid coordinates.
        float y = first.getTop() + first.getHeight() / 2f, x = first.getLeft() + first.getWidth() / 2f;
        ItemTouchHelper helper = null;
        // ItemTouchHelper attaches itself as an item decoration, so it is looked up among the
        // decorations. The last match wins, and if there is none, startDrag below throws.
        for (int i = 0; i < grid.getItemDecorationCount(); i++) {
            if (grid.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) grid.getItemDecorationAt(i);
            }
        }
        // The DOWN comes before startDrag so the helper has a touch point for the drag to start
        // from.
        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        helper.startDrag(grid.getChildViewHolder(first));
        // This moves right by one and a half cell widths, which puts the dragged cell's centre
        // past the middle of the cell beside it.
        touch(grid, MotionEvent.ACTION_MOVE, x + first.getWidth() * 1.5f, y);
        touch(grid, MotionEvent.ACTION_MOVE, x + first.getWidth() * 1.5f, y);
        // UP ends the drag, so the helper releases the dragged holder.
        touch(grid, MotionEvent.ACTION_UP, x + first.getWidth() * 1.5f, y);
    }

    @Test
    public void nextWritesThePhotosInGridOrderForTheVideoMaker() throws Exception {
        SortAndEditActivity sort = open();
        RecyclerView grid = sort.findViewById(R.id.dynamic_grid);
        // After the drag, the grid order is green, red, blue.
        dragFirstPastSecond(grid);

        sort.findViewById(R.id.btnTime).performClick();
        MaterialDialog durations = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The idle lets the dialog's list lay out its rows before a row is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        durations.getRecyclerView().findViewHolderForAdapterPosition(4).itemView.performClick(); // "2s"
        // Only the positive button applies the choice. The label then shows it as "Time(2s)".
        durations.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Time(2s)", ((TextView) sort.findViewById(R.id.tvTime)).getText().toString());
        sort.findViewById(R.id.btnTime).performClick(); // "0.5s", then Cancel: 2 s stays
        MaterialDialog again = (MaterialDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        again.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        // NEGATIVE drops the "0.5s" choice, and the assertion below checks that the label kept 2
        // s.
        again.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("Time(2s)", ((TextView) sort.findViewById(R.id.tvTime)).getText().toString());

        File folder = new File(FileUtils.getImageFolder());
        folder.mkdirs();
        // A leftover ".3.jpg" is planted here. Because the assertion below expects exactly three
        // files, Next must clear the folder before it writes.
        new File(folder, ".3.jpg").createNewFile();
        sort.findViewById(R.id.mIconNext).performClick();
        // The progress dialog is kept now and read after the work ends.
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        // This idles the main looper until the maker's Intent has been started.
        TestDevice.waitFor(() -> shadowOf(sort).peekNextStartedActivity() != null);
        Intent maker = shadowOf(sort).getNextStartedActivity();

        // "3/3" shows that all three photos were counted as written.
        assertEquals("3/3", ((TextView) progress.findViewById(R.id.txtPercent)).getText().toString());
        String[] written = folder.list();
        // File.list() gives no set order, so the names are sorted before comparing.
        Arrays.sort(written);
        assertArrayEquals(new String[]{".0.jpg", ".1.jpg", ".2.jpg"}, written);
        int[] expected = {0xFF00FF00, 0xFFFF0000, 0xFF0000FF}; // green, red, blue after the drag
        for (int i = 0; i < 3; i++) {
            // (32, 24) is the centre of each 64x48 frame. ".0.jpg" must hold the first photo in
            // grid order.
            int pixel = BitmapFactory.decodeFile(new File(folder, written[i]).getPath()).getPixel(32, 24);
            assertEquals(expected[i], PickImageTest.nearest(pixel));
        }
        assertEquals(VideoMakerActivity.class.getName(), maker.getComponent().getClassName());
        // The slide time travels as a float in seconds, and a delta of 0 asks for an exact 2.
        assertEquals(2f, maker.getFloatExtra(SortAndEditActivity.EXTRA_SENT_DURATION, 0f), 0f);
    }

    @Test
    public void tapOpensTheEditorAndRemovingStopsAtTheLastPhoto() throws Exception {
        SortAndEditActivity sort = open();
        RecyclerView grid = sort.findViewById(R.id.dynamic_grid);
        // Cell 1 is the green photo, whose copy is ".1.jpg".
        cell(grid, 1).findViewById(R.id.iv_photo).performClick();
        Intent edit = shadowOf(sort).getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), edit.getComponent().getClassName());
        // The tapped photo's EditData travels to the editor under AppConstants.EXTRA_EDIT_DATA.
        EditData photo = edit.getParcelableExtra(AppConstants.EXTRA_EDIT_DATA);
        assertTrue(photo.getPath().endsWith("/.1.jpg"));
        // A one-element array lets the anonymous observer write the start position it receives.
        int[] refreshed = {-1};
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                refreshed[0] = start;
            }
        });
        // The result is delivered for the editor request. The activity must then report a change
        // starting at position 1, the photo that was edited.
        shadowOf(sort).receiveResult(edit, Activity.RESULT_OK, new Intent());
        assertEquals(1, refreshed[0]);

        // Three taps remove the first cell each time. Only two photos can go: the count stays at 1
        // and the last tap shows the toast.
        for (int i = 0; i < 3; i++) {
            cell(grid, 0).findViewById(R.id.iv_remove).performClick();
        }
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("You can't make video with 0 image!", ShadowToast.getTextOfLatestToast());
    }
}
