/*
 * Drives the join, cut and My videos screens end to end under Robolectric. Clips are made into
 * DCIM with the ffmpeg command line, their metadata is registered with the shadow metadata
 * retriever, and rows are added to the media store so the pickers list them. Each test moves from
 * screen to screen by clicking a view and building the next activity from the intent that click
 * started, checking toasts, dialogs and intents along the way. Encodes finish off the main thread,
 * so the tests alternate between waiting on conditions and idling the main looper, and two tests
 * use a loopback TCP socket as a clip source to hold an encode open. Finished files are then
 * measured with ffprobe and ffmpeg for duration and pixel colour.
 */
package com.BelreFen.PhotoVideo.Editor;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.PhotoVideo.Editor.library.VideoItem;
import com.BelreFen.PhotoVideo.Editor.utils.FileUtils;
import com.libs.player.BetterVideoPlayer;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Join / cut videos and My videos. */
@RunWith(RobolectricTestRunner.class)
public class JoinTest {

    /**
     * Application context, used to build content-Uri data sources for the metadata shadow.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Clips are written here, and the media store rows in these tests point into this folder.
     */
    private final File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");

    /**
     * Runs before each test: storage permission is granted so the screens can read media, then a
     * media store is installed for addToStore and addMedia to fill.
     */
    @Before
    public void grantStorage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestDevice.installMediaStore();
    }

    @Test
    public void joinTwoClipsOneTrimmedThenShareAndDeleteItInMyVideos() throws Exception {
        // Two 2-second clips with no rotation, one landscape (64x48) and one portrait (48x64).
        File wide = video("wide.mp4", "color=c=red:s=64x48:d=2", 0);
        File tall = video("tall.mp4", "color=c=blue:s=48x64:d=2", 0);
        register(wide.getPath(), 2000, 64, 48, 0);
        register(tall.getPath(), 2000, 48, 64, 0);
        // date_modified 200 makes tall the newer clip, and the grid is expected to list it first,
        // at position 0.
        addToStore(wide, 1, 100L);
        addToStore(tall, 2, 200L);
        MenuActivity home = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The joined file is later looked for in the output folder, so the test waits until that
        // folder exists.
        TestDevice.waitFor(() -> new File(FileUtils.getOutputFolder()).isDirectory());

        SelectMyVideoActivity select = start(SelectMyVideoActivity.class, click(home, R.id.btnJoinVideo));
        GridView grid = select.findViewById(R.id.gridViewVideo);
        TestDevice.waitFor(() -> grid.getAdapter() != null);
        View newest = grid.getAdapter().getView(0, null, grid);
        assertEquals("tall", text(newest, R.id.tv_video_name));
        assertEquals("0:02", text(newest, R.id.tv_video_duration));
        // Picking position 1 (wide) before position 0 (tall) makes wide clip 1 and tall clip 2 of
        // the join.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 0, 0);

        MergeActivity merge = start(MergeActivity.class, click(select, R.id.mIconNext));
        assertEquals(merge.getString(R.string.merge_video_activity_name), text(merge.getWindow().getDecorView(), R.id.mTitle));
        ViewFlipper ranges = merge.findViewById(R.id.vp_list_ranger_merge);
        // There is one range bar per picked clip in the flipper.
        TestDevice.waitFor(() -> ranges.getChildCount() == 2);
        RecyclerView rows = merge.findViewById(R.id.recycler_video_select);
        assertEquals("0:02", text(rows.getChildAt(0), R.id.tv_duration_merge)); // the clip's play time
        // Clip 1 lasts 2000 ms, so 2100 ms of looper time carries the preview past it and moves
        // the flipper to clip 2's bar.
        idle(2100); // the preview moves on to clip 2
        assertEquals(1, ranges.getDisplayedChild());
        // Clip 2 therefore keeps only its last 1 s, which makes the joined length 2 s + 1 s = 3 s,
        // as checked below.
        drag(ranges.getCurrentView(), 0, 1); // its start pin, dragged to the end, stops 1 s before it
        assertEquals(merge.getString(R.string.min_duration_cut), ShadowToast.getTextOfLatestToast());

        // The name is typed into the save dialog, and the returned file is where the join is
        // expected to be written.
        File joined = save(merge, "joined");
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The progress dialog closing marks the end of the encode; only then is the preview screen
        // started with the output path.
        TestDevice.waitFor(() -> !progress.isShowing());
        Intent preview = shadowOf(merge).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(joined.getPath(), preview.getStringExtra(AppConstants.EXTRA_VIDEO_PATH));
        // ffprobe's duration is compared with 0.2 s of slack either way.
        assertEquals(3.0, seconds(joined), 0.2);

        // The joined file has no registered metadata, so its 3000 ms is added here for My videos
        // to show 0:03.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(joined.getPath()), METADATA_KEY_DURATION, "3000");
        StudioVideoActivity studio = start(StudioVideoActivity.class, click(home, R.id.btnMyVideo));
        RecyclerView list = studio.findViewById(R.id.recycler_video);
        // Exactly one row is expected: the joined video.
        TestDevice.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("joined", text(list.getChildAt(0), R.id.title));
        assertEquals("0:03", text(list.getChildAt(0), R.id.count));
        // Opens the row's popup menu, which chooseMenuItem then searches in its own window.
        list.getChildAt(0).findViewById(R.id.overflow).performClick();
        chooseMenuItem(studio.getString(R.string.share));
        // The started intent wraps the send intent as EXTRA_INTENT, the way a chooser intent does.
        Intent share = shadowOf(studio).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith("/joined.mp4"));

        // The same overflow menu is opened again, this time for delete; the positive button of the
        // confirm dialog removes the file.
        list.getChildAt(0).findViewById(R.id.overflow).performClick();
        chooseMenuItem(studio.getString(R.string.delete));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // With its only video gone, the list shows its empty view.
        assertFalse(joined.exists());
        assertEquals(View.VISIBLE, studio.findViewById(R.id.ll_no_video).getVisibility());
    }

    @Test
    public void cutOpensOneTappedVideoInTrimModeAndBackStopsItsEncode() throws Exception {
        // No media rows exist yet, so the first visit to the cut picker shows its empty state.
        MenuActivity home = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The same cut intent is used again later, after a row has been added.
        Intent cut = click(home, R.id.btnCutVideo);
        SelectMyVideoActivity empty = start(SelectMyVideoActivity.class, cut);
        TestDevice.waitFor(() -> empty.findViewById(R.id.ll_no_video).getVisibility() == View.VISIBLE);
        // The empty state's create button leads to the photo picker.
        assertEquals(PickImageActivity.class.getName(), click(empty, R.id.btn_create).getComponent().getClassName());

        // Uses a free loopback port with a backlog of 1. The connection is accepted but never
        // written to, so anything reading from it just waits.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String stream = "tcp://127.0.0.1:" + silent.getLocalPort(); // a source that never sends a byte
            // Metadata under the tcp address lets the screens list it and give it a range like a
            // 2-second 64x48 file.
            register(stream, 2000, 64, 48, 0);
            TestDevice.addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data", stream,
                    "_display_name", "stream.mp4", "_id", 1, "date_modified", 1L);
            SelectMyVideoActivity select = start(SelectMyVideoActivity.class, cut);
            GridView grid = select.findViewById(R.id.gridViewVideo);
            TestDevice.waitFor(() -> grid.getAdapter() != null);
            // In cut mode, one tap moves straight on to the trim screen without a Next click.
            grid.performItemClick(null, 0, 0);
            MergeActivity trim = start(MergeActivity.class, shadowOf(select).getNextStartedActivity());
            View root = trim.getWindow().getDecorView();
            assertEquals(trim.getString(R.string.cut_video_activity_name), text(root, R.id.mTitle));
            assertEquals(trim.getString(R.string.trim_btn), text(root, R.id.mIconNext));
            // There is one range bar, because only one video was passed.
            TestDevice.waitFor(() -> ((ViewGroup) trim.findViewById(R.id.vp_list_ranger_merge)).getChildCount() == 1);
            save(trim, "cut");
            MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
            // accept returns once the encode has connected to the source, so Back is pressed while
            // the encode is really running.
            try (Socket encoding = silent.accept()) {
                // Lets anything the encode start posted to the main thread run before Back is
                // pressed.
                settle();
                trim.onBackPressed();
                TestDevice.waitFor(() -> !progress.isShowing()); // FFmpeg was stopped: the encode failed
            }
            // A failed encode starts no preview and leaves the trim screen open.
            assertNull(shadowOf(trim).getNextStartedActivity());
            assertFalse(trim.isFinishing());
            // The btnSave button on the dialog showing now is what finishes the screen.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
            assertTrue(trim.isFinishing());
        }
    }

    @Test
    public void joinTakesOneToSevenVideos() throws Exception {
        // One real 1-second clip; the other two rows exist only to be filtered out.
        File clip = video("clip.mp4", "color=c=red:s=64x48:d=1", 0);
        register(clip.getPath(), 1000, 64, 48, 0);
        addToStore(clip, 1, 1L);
        // Left out, and the rest still listed: a video with no duration, one that can't be opened.
        addToStore(new File(dcim, "noduration.mp4"), 2, 0L);
        File gone = new File(dcim, "gone.mp4");
        // Opening gone.mp4 through its Uri throws, and the list must still come up without it.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(app, Uri.parse(gone.getPath())),
                new IllegalArgumentException());
        addToStore(gone, 3, 0L);
        Intent join = click(Robolectric.buildActivity(MenuActivity.class).setup().get(), R.id.btnJoinVideo);
        SelectMyVideoActivity select = start(SelectMyVideoActivity.class, join);
        GridView grid = select.findViewById(R.id.gridViewVideo);
        TestDevice.waitFor(() -> grid.getAdapter() != null);
        // Only clip is listed, at position 0.
        assertEquals(1, grid.getAdapter().getCount());

        // With nothing picked, Next starts no activity, so click returns null.
        assertNull(click(select, R.id.mIconNext));
        assertEquals(select.getString(R.string.min_video_merge), ShadowToast.getTextOfLatestToast());
        // Eight taps on the same clip: one clip can be picked more than once, seven picks are
        // accepted, and the eighth is refused with the max toast.
        for (int i = 0; i < 8; i++) {
            grid.performItemClick(null, 0, 0);
        }
        assertEquals(select.getString(R.string.max_video_merge), ShadowToast.getTextOfLatestToast());
        RecyclerView strip = select.findViewById(R.id.recycler_video_select);
        TestDevice.waitFor(() -> strip.getChildCount() > 0);
        // Removing one entry from the strip leaves 7 - 1 = 6 for Next to send.
        strip.getChildAt(0).findViewById(R.id.iv_video_close).performClick();
        ArrayList<VideoItem> sent = click(select, R.id.mIconNext).getParcelableArrayListExtra(AppConstants.EXTRA_VIDEO_LIST);
        assertEquals(6, sent.size());
    }

    @Test
    public void previewGoesOnFromWhereAClipWasPausedAndThenMovesToTheNext() throws Exception {
        // Every shadow media player reports a 2000 ms duration, matching the clip's registered
        // metadata.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        File clip = video("clip.mp4", "color=c=red:s=64x48:d=2", 0);
        register(clip.getPath(), 2000, 64, 48, 0);
        // The screen is built straight from an intent, with the same clip twice and multi-select
        // on, skipping the pickers.
        ActivityController<MergeActivity> screen = Robolectric.buildActivity(MergeActivity.class,
                new Intent(app, MergeActivity.class).putExtra(AppConstants.EXTRA_MULTI_SELECT, true)
                        .putParcelableArrayListExtra(AppConstants.EXTRA_VIDEO_LIST,
                                new ArrayList<>(Arrays.asList(item(clip.getPath()), item(clip.getPath()))))).setup();
        ViewFlipper ranges = screen.get().findViewById(R.id.vp_list_ranger_merge);
        BetterVideoPlayer player = screen.get().findViewById(R.id.videoView);
        TestDevice.waitFor(player::isPlaying);
        // Plays 500 ms of clip 1.
        idle(500);
        screen.pause().resume(); // the app went to the background and back, then a tap plays on
        player.performClick();
        idle(0); // the seek lands
        // The position was kept across pause and resume, to within 50 ms.
        assertEquals(500, player.getCurrentPosition(), 50);
        // Another 500 ms of playing brings clip 1 to 1000 ms.
        idle(500);
        player.performClick(); // a tap pauses at 1 s, another plays on: clip 2 comes 1 s later
        // These 300 ms are spent paused and must not count toward the clip's time.
        idle(300);
        player.performClick();
        idle(0);
        assertEquals(1000, player.getCurrentPosition(), 50);
        // With 1000 ms left, 900 ms later clip 1 is still shown, at 1900 ms played.
        idle(900);
        assertEquals(0, ranges.getDisplayedChild());
        idle(200);
        // At 2100 ms played, the flipper has moved on to clip 2.
        assertEquals(1, ranges.getDisplayedChild());
    }

    @Test
    public void clipsAreFittedByOrientationTrimmedPaddedAndJoinedInClipOrder() throws Exception {
        // 1: landscape stored upside down (rotation 180), served over TCP so its encode ends last.
        File upside = video("upside.mp4", "color=c=red:s=64x48:d=2", 180, "-movflags", "+faststart");
        // 2: landscape stored with rotation 90 (plays portrait): lime for 1 s, then blue.
        File turned = video("turned.mp4", "color=c=lime:s=64x48:d=1[a];color=c=blue:s=64x48:d=1[b];[a][b]concat[out0]", 90);
        // turned is registered under its file path; the upside clip is registered only under the
        // tcp address it is served from.
        register(turned.getPath(), 2000, 64, 48, 90);
        // The final join should appear here once the name "rules" is accepted.
        File output = new File(FileUtils.getOutputFolder(), "rules.mp4");
        // The intermediate file for clip 2, index 1 in clip order.
        File second = new File(FileUtils.getImageFolder(), ".merge_temp_1.mp4");
        // Occupies takenname.mp4 in the output folder so that the first name tried is refused.
        TestDevice.ffmpeg(new File(FileUtils.getOutputFolder(), "takenname.mp4"), "-f", "lavfi", "-i",
                "color=s=64x48:d=0.1");

        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String stream = "tcp://127.0.0.1:" + server.getLocalPort();
            // The tcp address carries the upside clip's metadata, including rotation 180.
            register(stream, 2000, 64, 48, 180);
            ArrayList<VideoItem> clips = new ArrayList<>();
            clips.add(item(stream));
            clips.add(item(turned.getPath()));
            MergeActivity merge = start(MergeActivity.class, new Intent(app, MergeActivity.class)
                    .putParcelableArrayListExtra(AppConstants.EXTRA_VIDEO_LIST, clips)
                    .putExtra(AppConstants.EXTRA_MULTI_SELECT, true));
            ViewFlipper ranges = merge.findViewById(R.id.vp_list_ranger_merge);
            TestDevice.waitFor(() -> ranges.getChildCount() == 2);
            // The touch goes down and up at the same point, 2.5/16 of the way across the colour
            // bar.
            drag(merge.findViewById(R.id.lineColorPick), 2.5f / 16, 2.5f / 16); // a tap on Yellow
            RecyclerView rows = merge.findViewById(R.id.recycler_video_select);
            // Selecting clip 2's row makes its range bar the flipper's current view for the drag
            // below.
            rows.getChildAt(1).findViewById(R.id.layout_item_merge).performClick();
            // Runs the work queued by the row click before dragging.
            shadowOf(Looper.getMainLooper()).idle();
            drag(ranges.getCurrentView(), 0, 0.5f); // clip 2 keeps 1 s..2 s

            // The name "taken name" is expected to collide with takenname.mp4, so the toast
            // checked is the name-exists one.
            save(merge, "taken name");
            assertEquals(merge.getString(R.string.type_name_exited), ShadowToast.getTextOfLatestToast());
            answer("rules"); // asked again
            MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
            // seconds returns -1 until clip 2's intermediate file is a finished video.
            TestDevice.waitFor(() -> seconds(second) > 0);
            settle(); // clip 2's encode has ended; clip 1's waits for its source
            // Copying the whole upside file and then closing the socket ends clip 1's source, so
            // its encode and then the join can finish.
            try (Socket socket = server.accept(); OutputStream out = socket.getOutputStream()) {
                Files.copy(upside.toPath(), out);
            }
            TestDevice.waitFor(() -> !progress.isShowing());
            // The preview is started with the output named rules.
            assertEquals(output.getPath(), shadowOf(merge).getNextStartedActivity().getStringExtra(AppConstants.EXTRA_VIDEO_PATH));
        }
        // Each clip fills the square by its orientation, padded with the picked colour.
        assertEquals("RG", colour(new File(FileUtils.getImageFolder(), ".merge_temp_0.mp4"), 1, 320, 5));
        // Clip 2 plays in portrait, so its padding sits left and right, and a pixel near the left
        // edge is the picked yellow (R and G strong).
        assertEquals("RG", colour(second, 0.5, 5, 320));
        // Its intermediate file holds only the kept part, 1 s to 2 s.
        assertEquals(1.0, seconds(second), 0.15);
        // At 0.1 s the join shows clip 1, which is red.
        assertEquals("R", colour(output, 0.1, 320, 320));
        assertEquals("B", colour(output, 2.1, 320, 320)); // the trimmed clip starts at 1 s, after clip 1
        // 2 s of clip 1 plus the 1 s kept from clip 2.
        assertEquals(3.0, seconds(output), 0.2);
    }

    // ── helpers ─────────────────────────────────────────────────────────────

    /** A camera-like clip: the rotation goes into its track header (ffmpeg 5.1 writes it only when copying). */
    private File video(String name, String lavfi, int rotation, String... args) throws Exception {
        // The plain_ file holds the encoded picture; the stream copy below keeps it as it is and
        // only adds the rotate tag and any extra args.
        File plain = TestDevice.ffmpeg(new File(dcim, "plain_" + name), "-f", "lavfi", "-i", lavfi, "-pix_fmt", "yuv420p");
        ArrayList<String> copy = new ArrayList<>(Arrays.asList("-i", plain.getPath(), "-c", "copy",
                "-metadata:s:v:0", "rotate=" + rotation));
        // Extra args, such as +faststart for the clip served over TCP, are appended after the copy
        // options.
        copy.addAll(Arrays.asList(args));
        return TestDevice.ffmpeg(new File(dcim, name), copy.toArray(new String[0]));
    }

    /** Metadata for each form of source the screens read: a path, a Uri of it, a file Uri. */
    private void register(String path, long durationMs, int width, int height, int rotation) {
        String duration = String.valueOf(durationMs);
        // One path string becomes three data sources, each registered separately because the
        // shadow looks metadata up by data source.
        DataSource[] forms = {DataSource.toDataSource(path), DataSource.toDataSource(app, Uri.parse(path)),
                DataSource.toDataSource(app, Uri.fromFile(new File(path)))};
        for (DataSource form : forms) {
            ShadowMediaMetadataRetriever.addMetadata(form, METADATA_KEY_DURATION, duration);
            ShadowMediaMetadataRetriever.addMetadata(form, METADATA_KEY_VIDEO_ROTATION, String.valueOf(rotation));
            ShadowMediaMetadataRetriever.addMetadata(form, METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
            ShadowMediaMetadataRetriever.addMetadata(form, METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        }
    }

    /**
     * Adds a video row. In the join test, the row with the higher date_modified is the one listed
     * first.
     */
    private static void addToStore(File file, int id, long modified) {
        TestDevice.addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data", file.getPath(),
                "_display_name", file.getName(), "_id", id, "date_modified", modified);
    }

    private static VideoItem item(String path) {
        VideoItem item = new VideoItem();
        item.setPath(path);
        return item;
    }

    /**
     * Checks that the intent targets the expected screen before building that screen from it and
     * running it through setup.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Returns the next activity the click started, or null if it started none, which the
     * minimum-count check relies on.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Save, then the name typed into its dialog; returns the file it names in the output folder. */
    private static File save(MergeActivity merge, String name) {
        merge.findViewById(R.id.mIconNext).performClick();
        return answer(name);
    }

    /**
     * Acts on the newest dialog, so it must be called right after the name dialog shows; it also
     * answers the repeat prompt after a name is refused.
     */
    private static File answer(String name) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Only the expected path: nothing here checks that the file exists.
        return new File(FileUtils.getOutputFolder(), name + ".mp4");
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs whatever falls due; idle(0) runs only
        // what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets work already ended off the main thread reach it. */
    private static void settle() throws Exception {
        // Ten rounds of idling with 30 ms sleeps, about 300 ms in all, give background results
        // time to be posted and run.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    /** Drags by touch from one fraction of the view's width to another. */
    private static void drag(View bar, float from, float to) {
        // All three events share one timestamp and y is the view's vertical middle, so from == to
        // makes a tap.
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() * from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, bar.getWidth() * to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() * to, y, 0));
    }

    /** Picks the item of the popup menu on screen (AppCompat's PopupMenu shows a window of its own). */
    private static void chooseMenuItem(String title) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        // The popup is taken to be the newest window, the last name among the view roots.
        ListView menu = findList(windows.getRootView(names[names.length - 1]));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // contentEquals compares against the item's CharSequence title whatever that title's
            // concrete type is.
            if (title.contentEquals(((MenuItem) menu.getAdapter().getItem(i)).getTitle())) {
                menu.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static ListView findList(View view) {
        // Depth-first search that returns the first ListView found, or null if there is none.
        ListView found = view instanceof ListView ? (ListView) view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = findList(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    /** The file's duration by ffprobe; -1 when it is not a finished video. */
    private static double seconds(File file) throws Exception {
        // csv=p=0 prints just the number, such as 3.016, with no key or header.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getPath()).start();
        String out = new String(probe.getInputStream().readAllBytes()).trim();
        // Returns -1 when ffprobe fails or prints nothing, as it does for a file that is absent or
        // still being written.
        return probe.waitFor() == 0 && !out.isEmpty() ? Double.parseDouble(out) : -1;
    }

    /** The pixel at (x, y) of the frame at the given second, as its strong channels: "R", "RG", "B"... */
    private static String colour(File video, double at, int x, int y) throws Exception {
        // -ss before -i seeks the input; crop keeps a 2x2 block at (x, y), and rgb24 raw output
        // gives 3 bytes per pixel, so bytes 0 to 2 are the block's top-left pixel.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(at), "-i", video.getPath(),
                "-vf", "crop=2:2:" + x + ":" + y, "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = ffmpeg.getInputStream().readAllBytes();
        assertEquals(0, ffmpeg.waitFor());
        // & 0xFF turns Java's signed bytes into 0..255; for example, yellow (255, 255, 0) gives
        // "RG".
        return ((rgb[0] & 0xFF) > 128 ? "R" : "") + ((rgb[1] & 0xFF) > 128 ? "G" : "") + ((rgb[2] & 0xFF) > 128 ? "B" : "");
    }
}
