/*
 * Tests the photo picker against a media store that is refilled before each test with two albums.
 * Camera holds a green photo and a red/blue photo tagged rotate 90; Shots holds an empty file and
 * a row whose file doesn't exist. Each test opens the picker from the home screen, waits for the
 * album grid, then clicks album and photo cells by adapter position and checks the selected strip,
 * the toasts and the intent Next starts. The copies Next passes on are decoded with native
 * graphics so their size and orientation can be checked pixel by pixel, and one test follows a
 * pick that is not a picture on to the sort-and-edit screen.
 */
package com.BelreFen.PhotoVideo.Editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.PhotoVideo.Editor.g.d.EditData;
import com.BelreFen.PhotoVideo.Editor.gallery.adapters.FolderAdapter;
import com.BelreFen.PhotoVideo.Editor.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** Albums of the device's images, picking into the strip, Next copies the picks upright. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickImageTest {

    /**
     * Runs before every test, so each test starts from the same four rows.
     */
    @Before
    public void mediaStore() throws Exception {
        TestDevice.installMediaStore();
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // Camera (newest first): a red/blue photo tagged "rotate 90", a green one; Shots: an empty file, a missing one.
        File turned = TestDevice.ffmpeg(new File(dcim, "Camera/turned.jpg"), "-f", "lavfi", "-i", "color=red:s=32x48",
                "-f", "lavfi", "-i", "color=blue:s=32x48", "-filter_complex", "hstack", "-frames:v", "1");
        // The EXIF tag is written after ffmpeg made the file, so the pixels stay unturned (red
        // left, blue right, 64x48) and only the tag asks for a turn.
        ExifInterface exif = new ExifInterface(turned.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // date_added equals the id, so higher ids count as newer; ids 3 and 4 make Shots the
        // newest album.
        photo(1, "Camera", TestDevice.ffmpeg(new File(dcim, "Camera/green.jpg"),
                "-f", "lavfi", "-i", "color=green:s=64x48", "-frames:v", "1"));
        photo(2, "Camera", turned);
        File empty = new File(dcim, "Shots/empty.jpg");
        empty.getParentFile().mkdirs();
        empty.createNewFile();
        photo(3, "Shots", empty);
        // This row has no file behind it.
        photo(4, "Shots", new File(dcim, "Shots/missing.jpg"));
    }

    private void photo(long id, String bucket, File file) {
        // bucket_id is the album name's hashCode, so rows with the same bucket name fall into the
        // same album.
        TestDevice.addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id", id, "_display_name", file.getName(),
                "_data", file.getPath(), "bucket_id", String.valueOf(bucket.hashCode()),
                "bucket_display_name", bucket, "date_added", id);
    }

    /** Opens the picker as the home screen's Photo-to-video button does, and waits for the albums. */
    private PickImageActivity openPicker() throws Exception {
        // Permission is granted before the home screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MenuActivity home = Robolectric.buildActivity(MenuActivity.class).setup().get();
        home.findViewById(R.id.btnPhotoVideo).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        PickImageActivity picker = Robolectric.buildActivity(PickImageActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // The albums are ready once the folder adapter is set and position 1 has a laid-out cell.
        TestDevice.waitFor(() -> grid.getAdapter() instanceof FolderAdapter && cell(grid, 1) != null);
        return picker;
    }

    private static View cell(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // runs the pending layout frame
        // Returns null until that position has a laid-out holder, and waitFor calls it again until
        // one exists.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static Intent next(PickImageActivity picker) throws Exception {
        picker.findViewById(R.id.mIconNext).performClick();
        // Next's copying finishes off the main thread, so the test waits with peek, which leaves
        // the intent in place for getNextStartedActivity.
        TestDevice.waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        return shadowOf(picker).getNextStartedActivity();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void picksFromAnAlbumAndNextCopiesThemUpright() throws Exception {
        PickImageActivity picker = openPicker();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        RecyclerView strip = picker.findViewById(R.id.rc_selected_photos);
        // Two albums, with Shots (ids 3 and 4) ahead of Camera (ids 1 and 2) because its photos
        // are newer.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Shots", text(cell(grid, 0), R.id.tv_album_name));
        // Camera holds two photos.
        assertEquals("2", text(cell(grid, 1), R.id.tv_album_count));

        cell(grid, 0).performClick(); // Shots: the missing file, the empty one
        // Both Shots entries, the missing file and the empty one, are refused with the same toast;
        // the reset makes sure each check reads a fresh toast.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            cell(grid, i).performClick();
            assertEquals(picker.getString(R.string.strImageNotAvailable), ShadowToast.getTextOfLatestToast());
        }
        // Back inside an album returns to the album grid rather than leaving the picker.
        picker.onBackPressed();
        assertTrue(grid.getAdapter() instanceof FolderAdapter);
        assertFalse(picker.isFinishing());

        cell(grid, 1).performClick(); // Camera: turned, green
        cell(grid, 1).performClick(); // strip: green, turned, green; then both greens are deleted from it
        cell(grid, 0).performClick();
        cell(grid, 1).performClick();
        // The same photo may be picked twice: three taps give three strip entries.
        assertEquals(3, strip.getAdapter().getItemCount());
        cell(strip, 2).findViewById(R.id.iv_delete).performClick();
        cell(strip, 1).findViewById(R.id.iv_delete).performClick();
        // green's cell loses its mark once no strip entry refers to it, while turned's cell keeps
        // its mark.
        assertEquals(View.GONE, cell(grid, 1).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.VISIBLE, cell(grid, 0).findViewById(R.id.iv_selected).getVisibility());
        assertEquals("Selected 1 image(s)", text(picker.getWindow().getDecorView(), R.id.tv_selected_title));

        // The first Next goes to sort and edit.
        assertEquals(SortAndEditActivity.class.getName(), next(picker).getComponent().getClassName());
        // Next again, as after Back from Sort and edit: copied from the original again, not from the copy.
        ArrayList<EditData> picks = next(picker).getParcelableArrayListExtra("ARRAY_IMAGE");
        assertEquals(1, picks.size());
        File copy = new File(picks.get(0).getPath());
        // Copies are written to the temp directory.
        assertEquals(new File(FileUtils.getTempDirectory()), copy.getParentFile());
        // Turned upright (90 degrees clockwise): 32x24 at half size, the left half (red) now on top.
        Bitmap upright = BitmapFactory.decodeFile(copy.getPath());
        assertEquals(24, upright.getWidth());
        assertEquals(32, upright.getHeight());
        // Top and bottom of the same column, read through nearest because JPEG shifts the exact
        // values.
        assertEquals(Color.RED, nearest(upright.getPixel(12, 4)));
        assertEquals(Color.BLUE, nearest(upright.getPixel(12, 28)));
    }

    @Test
    public void picksStopAtFiftyClearEmptiesBothAndNextNeedsOne() throws Exception {
        PickImageActivity picker = openPicker();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // Opens Camera, where cell 0 is then turned.
        cell(grid, 1).performClick();
        // 51 taps on one photo: 50 are kept and the 51st is refused.
        for (int i = 0; i < 51; i++) {
            cell(grid, 0).performClick();
        }
        assertEquals("You can pick at most 50 photos", ShadowToast.getTextOfLatestToast());
        // selectedImages is read directly as the count of picks.
        assertEquals(50, picker.selectedImages.size());

        // Clear empties the strip and also removes the marks in the grid.
        picker.findViewById(R.id.btn_clear).performClick();
        assertEquals(0, ((RecyclerView) picker.findViewById(R.id.rc_selected_photos)).getAdapter().getItemCount());
        assertEquals(View.GONE, cell(grid, 0).findViewById(R.id.iv_selected).getVisibility());
        assertEquals("Selected 0 image(s)", text(picker.getWindow().getDecorView(), R.id.tv_selected_title));

        // Next with no pick shows the minimum-count toast and starts nothing.
        picker.findViewById(R.id.mIconNext).performClick();
        assertEquals(picker.getString(R.string.strMinPhotoCount), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());
    }

    @Test
    public void aPickThatIsNoPictureIsPassedOnUncopiedAndLeftOutOfTheSlideshow() throws Exception {
        // Text bytes under a .jpg name; id 5 makes it the newest photo, first in Camera.
        File clip = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/clip.jpg");
        Files.write(clip.toPath(), "not a picture".getBytes());
        photo(5, "Camera", clip);
        PickImageActivity picker = openPicker();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        cell(grid, 0).performClick(); // Camera: clip, turned, green
        // In Camera, clip is at position 0 and green at position 2.
        cell(grid, 0).performClick();
        cell(grid, 2).performClick();
        Intent sortAndEdit = next(picker);
        ArrayList<EditData> picks = sortAndEdit.getParcelableArrayListExtra("ARRAY_IMAGE");
        // The undecodable pick is passed on at its own path, not as a copy in the temp directory.
        assertEquals(clip.getPath(), picks.get(0).getPath());

        // Sort and edit is built from the picker's intent, and its Next writes the frames into the
        // image folder.
        SortAndEditActivity sort = Robolectric.buildActivity(SortAndEditActivity.class, sortAndEdit).setup().get();
        sort.findViewById(R.id.mIconNext).performClick();
        TestDevice.waitFor(() -> shadowOf(sort).peekNextStartedActivity() != null);
        // Lists the image folder, where only the green photo's frame is expected.
        String[] written = new File(FileUtils.getImageFolder()).list();
        assertEquals(".0.jpg", String.join(",", written)); // green, numbered from 0 as the video maker counts
    }

    /** The pure colour (red, green or blue) a JPEG pixel is closest to. */
    static int nearest(int pixel) {
        // Red has to beat both other channels, then green has to beat blue, otherwise the result
        // is blue; for example, (200, 40, 30) gives RED and (10, 10, 10) gives BLUE.
        int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
        return r > g && r > b ? Color.RED : g > b ? Color.GREEN : Color.BLUE;
    }
}
