/*
 * Tests the slideshow maker, the music picker and the preview screen against real media made with
 * ffmpeg and read back with ffprobe. setUp empties the fake media store, prepares storage and
 * makes every MediaPlayer report a 2000 ms clip while recording its source in lastPlayed. played()
 * maps that source back to a file in the temp folder, which is how the tests see which video the
 * maker is showing at a given moment. startMaker writes the photos and waits for the first
 * slideshow. pickSong, choose and save drive the screens, and probe, duration and firstFrame
 * inspect the files that result.
 */
package com.BelreFen.PhotoVideo.Editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.PhotoVideo.Editor.music.MusicManager;
import com.BelreFen.PhotoVideo.Editor.utils.FileUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The slideshow maker, its music, and the preview of the saved video. */
@RunWith(RobolectricTestRunner.class)
public class VideoMakerTest {

    /**
     * The application context is used for Intents and to build DataSource values that compare
     * equal to what the players were given.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /** What the last MediaPlayer was given to play (the video player's or the song preview's). */
    private DataSource lastPlayed;
    /**
     * Set by addSong and read by pickSong to check which file the song preview plays.
     */
    private File song;

    @Before
    public void setUp() throws Exception {
        // This clears the fake tables and FileProvider's cached roots, then registers the
        // provider. It has to run before any screen queries the store.
        TestDevice.installMediaStore();
        FileUtils.prepareStorage();
        // The shadow calls this provider when a player gets a source. Every source reports a 2000
        // ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            lastPlayed = source;
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
    }

    /** Writes the photos as Sort and edit does and opens the maker with Sort and edit's Intent. */
    private VideoMakerActivity startMaker(int photos, float seconds) throws Exception {
        // The colour and size arrays hold three entries, so photos above 3 throws. The sizes are
        // landscape, portrait and square, yet the slideshow tests below expect 640x640.
        for (int i = 0; i < photos; i++) {
            TestDevice.ffmpeg(new File(FileUtils.getImageFolder(), "." + i + ".jpg"),
                    "-f", "lavfi", "-i", "color=c=" + new String[]{"red", "lime", "blue"}[i] + ":s="
                            + new String[]{"64x48", "48x64", "64x64"}[i], "-frames:v", "1");
        }
        // The seconds go in as a float under the same extra key that Sort and edit uses.
        Intent intent = new Intent(context, VideoMakerActivity.class)
                .putExtra(SortAndEditActivity.EXTRA_SENT_DURATION, seconds);
        VideoMakerActivity maker = Robolectric.buildActivity(VideoMakerActivity.class, intent).setup().get();
        // The method returns only once the player has been given a file from the temp folder.
        TestDevice.waitFor(() -> played() != null);
        return maker;
    }

    /** The file of the app's temp folder the player was last given, if it is one. */
    private File played() {
        // listFiles returns null when the folder is missing, and that case is handled as an empty
        // folder.
        File[] files = new File(FileUtils.getTempFolder()).listFiles();
        for (File file : files != null ? files : new File[0]) {
            // The DataSource is built from a file Uri, the same way the video player receives it.
            if (DataSource.toDataSource(context, Uri.fromFile(file)).equals(lastPlayed)) {
                return file;
            }
        }
        return null;
    }

    /** Adds a real song of the given length to the device's media store, with the length the store gives. */
    private void addSong(int seconds, long storedMs) throws Exception {
        // The song is a real AAC sine tone of the given length. storedMs may differ from that
        // length, which lets a test give a song a stored length of zero.
        song = TestDevice.ffmpeg(new File(context.getCacheDir(), "Music/song.m4a"),
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:a", "aac");
        TestDevice.addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID, 7L,
                MediaStore.Audio.Media.TITLE, "Tune", MediaStore.Audio.Media.ARTIST, "Band",
                MediaStore.Audio.Media.DURATION, storedMs, MediaStore.Audio.Media.DATA, song.getPath(),
                MediaStore.Audio.Media.ALBUM_ID, 3L, MediaStore.Audio.Media.DISPLAY_NAME, "song.m4a");
    }

    /** Add music, tap the song in the list (showing the given length), Apply, and hand the result back to the maker. */
    private MusicActivity pickSong(VideoMakerActivity maker, String shownLength) throws Exception {
        maker.findViewById(R.id.rlAddMusic).performClick();
        Intent pick = shadowOf(maker).getNextStartedActivity();
        // The maker's own Intent starts the music screen, so receiveResult below matches the
        // maker's request.
        ActivityController<MusicActivity> screen = Robolectric.buildActivity(MusicActivity.class, pick).setup();
        MusicActivity music = screen.get();
        ListView list = music.findViewById(R.id.recycler_allSongs);
        // The song list fills off the main thread, so the test waits for its single row.
        TestDevice.waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The row shows the stored DURATION as m:ss, then the artist: 2000 ms gives "0:02" and 0
        // ms gives "0:00".
        assertEquals(shownLength + " | Band", ((TextView) row.findViewById(R.id.inflate_allsong_textsongArtisName_duration)).getText());
        row.performClick();
        // Tapping the row previews the song from its DATA path.
        assertEquals(DataSource.toDataSource(song.getPath()), lastPlayed);
        assertTrue(MusicManager.getInstance().isPlaying());
        screen.pause(); // away from the screen the song pauses, and plays on when it is back
        assertFalse(MusicManager.getInstance().isPlaying());
        screen.resume();
        assertTrue(MusicManager.getInstance().isPlaying());
        // The first tap on the play button pauses the song, so the pause/resume that follows must
        // leave it paused.
        music.findViewById(R.id.bottombar_play).performClick();
        screen.pause().resume(); // paused by the user: it stays paused
        assertFalse(MusicManager.getInstance().isPlaying());
        // A second tap plays the song again, so the assertion after Apply shows that Apply stops
        // the preview.
        music.findViewById(R.id.bottombar_play).performClick();
        music.findViewById(R.id.btnApply).performClick();
        assertFalse(MusicManager.getInstance().isPlaying());
        // MusicActivity's result code and Intent are passed back to the maker as its activity
        // result.
        shadowOf(maker).receiveResult(pick, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        return music;
    }

    private static String text(Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The image the player draws over the video (its border layer), or null. */
    private static Bitmap border(VideoMakerActivity maker) {
        // Child 1 of the video view holds the border layer. Any drawable that is not a
        // BitmapDrawable counts as no border.
        Drawable layer = ((ImageView) ((ViewGroup) maker.findViewById(R.id.videoView)).getChildAt(1)).getDrawable();
        return layer instanceof BitmapDrawable ? ((BitmapDrawable) layer).getBitmap() : null;
    }

    /** Clicks entry `position` of a frame or effect list. */
    private static void choose(VideoMakerActivity maker, int listId, int position) {
        RecyclerView list = maker.findViewById(listId);
        // The list is not laid out in the test window, so measuring it and laying it out 1000x100
        // creates the holders for the first entries.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 100);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.llMainFilter).performClick();
    }

    /** Save, type the name, OK. */
    private static MaterialDialog save(VideoMakerActivity maker, String name) {
        // mIconNext opens the name dialog, and this helper returns that dialog.
        maker.findViewById(R.id.mIconNext).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return dialog;
    }

    private static Intent previewOpened(VideoMakerActivity maker) throws Exception {
        // Saving finishes off the main thread, so the looper is idled until the preview Intent
        // appears.
        TestDevice.waitFor(() -> shadowOf(maker).peekNextStartedActivity() != null);
        Intent preview = shadowOf(maker).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        return preview;
    }

    /** ffprobe's streams (type and size) and duration, one "key=value" a line. */
    private static String probe(File video) throws Exception {
        // With nw=1 the section wrappers are dropped, which leaves key=value lines: stream entries
        // first, then the format duration.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type,width,height:format=duration", "-of", "default=nw=1", video.getPath()).start();
        return new String(p.getInputStream().readAllBytes()).trim();
    }

    private static double duration(String probe) {
        // (?s) lets the greedy .* cross newlines, so everything up to the last "duration=" is
        // removed and only the number is left.
        return Double.parseDouble(probe.replaceAll("(?s).*duration=", ""));
    }

    /** The first frame shrunk to 8x8 RGB, to tell pictures apart. */
    private static byte[] firstFrame(File video) throws Exception {
        // The frame is scaled to 8x8 and written to stdout as raw rgb24, which is 192 bytes.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", video.getPath(), "-frames:v", "1",
                "-vf", "scale=8:8", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        // readAllBytes blocks until ffmpeg closes its output.
        return p.getInputStream().readAllBytes();
    }

    @Test
    public void threePhotosWithSongAndFrameAreSavedAsOneVideoAndPreviewed() throws Exception {
        // Three photos at 2 s each.
        VideoMakerActivity maker = startMaker(3, 2.0f);
        File slideshow = played();
        String silent = probe(slideshow);
        // The slideshow without music has a single video stream of 640x640.
        assertTrue(silent, silent.startsWith("codec_type=video\nwidth=640\nheight=640\nduration="));
        assertEquals(6.3, duration(silent), 0.2);

        // The stored length matches the real 2 s of the song.
        addSong(2, 2000L);
        MusicActivity music = pickSong(maker, "0:02");
        assertEquals("Tune", text(music, R.id.txt_playesongname));
        // Adding the song produces a new temp file, and the maker starts playing that one instead.
        TestDevice.waitFor(() -> played() != null && !played().equals(slideshow));
        assertEquals("Tune", text(maker, R.id.txt_playesongname));
        // 6300 ms of video over a 2000 ms song: 6300 / 2000 + 1 = 4 copies
        File list = new File(FileUtils.getTempFolder(), AppConstants.AUDIO_LIST_FILE);
        // Each line of the audio list is one copy of the song.
        assertEquals(4, Files.readAllLines(list.toPath()).size());
        File withSong = played();

        // Entry 1 of the frame list adds a border layer over the video.
        choose(maker, R.id.recycler_frame_video, 1);
        TestDevice.waitFor(() -> border(maker) != null);
        save(maker, "my trip");
        // "my trip" is saved as "mytrip.mp4": the space is dropped from the name.
        File saved = new File(FileUtils.getOutputFolder(), "mytrip.mp4");
        assertEquals(saved.getPath(), previewOpened(maker).getStringExtra(AppConstants.EXTRA_VIDEO_PATH));

        String out = probe(saved);
        // The saved file has a video stream, then an audio stream.
        assertTrue(out, out.matches("codec_type=video\nwidth=640\nheight=640\ncodec_type=audio\nduration=.*"));
        // The looped song does not change the length: it stays within 0.3 s of the silent
        // slideshow.
        assertEquals(duration(silent), duration(out), 0.3);
        // The frame is burned into the pictures, so the first frame differs from the version with
        // only the song.
        assertFalse(Arrays.equals(firstFrame(withSong), firstFrame(saved)));
    }

    @Test
    public void anExistingNameIsAskedAgainAndAnEmptyNameGetsTheAppNameAndTime() throws Exception {
        // One photo at 1 s.
        VideoMakerActivity maker = startMaker(1, 1.0f);
        File slideshow = played();
        String one = probe(slideshow);
        assertTrue(one, one.startsWith("codec_type=video\nwidth=640\nheight=640\nduration="));
        assertEquals(1.0, duration(one), 0.05);
        // An empty placeholder is enough to make the name "taken" already exist.
        new File(FileUtils.getOutputFolder(), "taken.mp4").createNewFile();

        MaterialDialog first = save(maker, "taken");
        assertEquals(maker.getString(R.string.type_name_exited), ShadowToast.getTextOfLatestToast());
        // After the toast, a new name dialog is shown, not the first one.
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        MaterialDialog again = (MaterialDialog) ShadowDialog.getLatestDialog();
        // An empty name produces the app name without spaces followed by 13 digits.
        again.getInputEditText().setText("");
        again.getActionButton(DialogAction.POSITIVE).performClick();
        File saved = new File(previewOpened(maker).getStringExtra(AppConstants.EXTRA_VIDEO_PATH));
        String prefix = maker.getString(R.string.app_name).replace(" ", "");
        assertTrue(saved.getName(), saved.getName().matches(prefix + "\\d{13}\\.mp4"));
        assertEquals(FileUtils.getOutputFolder(), saved.getParent());
        // With no music, frame or effect, the saved file is a byte-for-byte copy of the slideshow.
        assertTrue(Arrays.equals(Files.readAllBytes(slideshow.toPath()), Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void tabsSwitchPanelsAndDeleteMusicAndNoEffectGoBackToThePlainSlideshow() throws Exception {
        VideoMakerActivity maker = startMaker(3, 1.0f);
        File slideshow = played();
        // Three photos at 1 s each give about 3 s.
        assertEquals(3.0, duration(probe(slideshow)), 0.1);
        TabLayout tabs = maker.findViewById(R.id.tabsToolsMenu);
        // The panels share one parent, and the selected tab's panel becomes its last child.
        ViewGroup panels = (ViewGroup) maker.findViewById(R.id.llVideoMusic).getParent();

        tabs.getTabAt(2).select();
        assertEquals(maker.findViewById(R.id.appBarEffect), panels.getChildAt(panels.getChildCount() - 1));
        // Effect 3 shows an image layer, and effect 0 removes it again.
        choose(maker, R.id.recycler_filter_video, 3);
        TestDevice.waitFor(() -> border(maker) != null);
        choose(maker, R.id.recycler_filter_video, 0);
        assertNull(border(maker));

        tabs.getTabAt(1).select();
        assertEquals(maker.findViewById(R.id.llVideoMusic), panels.getChildAt(panels.getChildCount() - 1));
        addSong(2, 2000L);
        pickSong(maker, "0:02");
        TestDevice.waitFor(() -> played() != null && !played().equals(slideshow));
        assertTrue(probe(played()).contains("codec_type=audio"));

        // Deleting the music goes back to playing the silent slideshow, clears the song name and
        // shows the change button.
        maker.findViewById(R.id.btnDeleteMusic).performClick();
        assertEquals(slideshow, played());
        assertEquals("", text(maker, R.id.txt_playesongname));
        assertEquals(View.VISIBLE, maker.findViewById(R.id.btnMusicChange).getVisibility());

        save(maker, "plain");
        File saved = new File(previewOpened(maker).getStringExtra(AppConstants.EXTRA_VIDEO_PATH));
        // The saved file is identical to the slideshow, so neither the effect nor the deleted song
        // was kept.
        assertTrue(Arrays.equals(Files.readAllBytes(slideshow.toPath()), Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void aSongWhoseStoredLengthIsZeroIsMuxedWithoutLooping() throws Exception {
        VideoMakerActivity maker = startMaker(1, 1.0f);
        File slideshow = played();
        // The file really lasts 2 s but the store says 0 ms. The video with the song must still
        // get an audio stream.
        addSong(2, 0L);
        pickSong(maker, "0:00");
        TestDevice.waitFor(() -> played() != null && !played().equals(slideshow));
        assertTrue(probe(played()).contains("codec_type=audio"));
    }

    @Test
    public void previewScansTheVideoAndSharesItToAnAppOrAnyApp() throws Exception {
        // A 1 s red clip placed in the output folder.
        File video = TestDevice.ffmpeg(new File(FileUtils.getOutputFolder(), "clip.mp4"),
                "-f", "lavfi", "-i", "color=c=red:s=64x64:d=1");
        Intent intent = new Intent(context, PreviewVideoActivity.class)
                .putExtra(AppConstants.EXTRA_VIDEO_PATH, video.getPath());
        // Opening the preview plays the clip and hands its path to the media scanner.
        PreviewVideoActivity preview = Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup().get();

        assertEquals(DataSource.toDataSource(context, Uri.fromFile(video)), lastPlayed);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getPath()));
        // The save-path label ends with the app's root and video folders.
        assertTrue(text(preview, R.id.tvSavePath).endsWith(AppConstants.ROOT_PATH + AppConstants.VIDEO_FOLDER + "/"));

        preview.findViewById(R.id.btnShareFace).performClick();
        // The Facebook button sends straight to FACEBOOK_PACKAGE instead of opening a chooser.
        Intent facebook = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, facebook.getAction());
        assertEquals(AppConstants.FACEBOOK_PACKAGE, facebook.getPackage());
        assertSendsTheVideo(facebook, video);

        preview.findViewById(R.id.btnShareMore).performClick();
        // The More button wraps the same kind of send in a chooser, so the send is found in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertSendsTheVideo(chooser.getParcelableExtra(Intent.EXTRA_INTENT), video);

        PreviewVideoActivity bare = Robolectric.buildActivity(PreviewVideoActivity.class,
                new Intent(context, PreviewVideoActivity.class)).setup().get(); // no video: nothing to share
        bare.findViewById(R.id.btnShareMore).performClick();
        // A null Intent means the More button started nothing.
        assertNull(shadowOf(bare).getNextStartedActivity());
    }

    private void assertSendsTheVideo(Intent send, File video) {
        assertEquals("video/mp4", send.getType());
        // The read grant lets the receiving app open the content Uri.
        assertNotEquals(0, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri uses the authority of the app's FileProvider, the package name plus
        // ".provider", and its path ends in the video folder and the file name.
        assertEquals(context.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath(), stream.getPath().endsWith(AppConstants.VIDEO_FOLDER + "/" + video.getName()));
    }
}
