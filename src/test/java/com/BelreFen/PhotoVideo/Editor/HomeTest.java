/*
 * Drives the home screen, the About screen and the exit dialogs of home and Sort and edit,
 * checking the Intents each button starts rather than opening the target screens. Storage
 * permission is granted or withheld per test before the home screen is built, since that decides
 * whether the media buttons start anything or bring up the rationale dialog instead.
 */
package com.BelreFen.PhotoVideo.Editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.BelreFen.PhotoVideo.Editor.g.d.EditData;
import com.BelreFen.PhotoVideo.Editor.utils.FileUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

/** The home screen, About, More apps and the exit dialogs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private MenuActivity startHome(boolean granted) {
        if (granted) {
            // Granted before the activity is built, so its start-up check already sees the
            // permission.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    /**
     * The next Intent the activity started, or null when the click started nothing.
     */
    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenTheirScreensOnceStorageIsGranted() throws Exception {
        MenuActivity home = startHome(true);
        // Waits until the output folder exists before pressing any button.
        TestDevice.waitFor(() -> new File(FileUtils.getOutputFolder()).isDirectory());

        assertEquals(PickImageActivity.class.getName(), click(home, R.id.btnPhotoVideo).getComponent().getClassName());
        Intent cut = click(home, R.id.btnCutVideo);
        assertEquals(SelectMyVideoActivity.class.getName(), cut.getComponent().getClassName());
        // Defaults are set opposite to the expected values, so a missing extra fails as well: Cut
        // must send false, Join true.
        assertFalse(cut.getBooleanExtra(AppConstants.EXTRA_MULTI_SELECT, true));
        Intent join = click(home, R.id.btnJoinVideo);
        assertTrue(join.getBooleanExtra(AppConstants.EXTRA_MULTI_SELECT, false));
        assertEquals(StudioVideoActivity.class.getName(), click(home, R.id.btnMyVideo).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), click(home, R.id.btnAbout).getComponent().getClassName());
        Intent moreApps = click(home, R.id.btnMoreApp);
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals(AppConstants.MORE_APPS_URL, moreApps.getDataString());
    }

    @Test
    public void withoutStorageTheMediaButtonsAskAgainAndTheRationaleAsksOnOk() {
        MenuActivity home = startHome(false);
        // Without the grant, the home screen asks for storage as it starts.
        assertEquals(STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        while (shadowOf(home).getNextStartedActivity() != null) {
            // the permission request made at start
        }
        // With a rationale due, the media button starts nothing and shows a MaterialDialog.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        assertNull(click(home, R.id.btnPhotoVideo));
        MaterialDialog rationale = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        Object asked = shadowOf(home).getLastRequestedPermission();
        rationale.getActionButton(DialogAction.POSITIVE).performClick();
        // OK on the rationale makes a new request, a different object from the one recorded
        // before.
        assertNotSame(asked, shadowOf(home).getLastRequestedPermission());
    }

    @Test
    public void backOnHomeAsksBeforeExiting() {
        MenuActivity home = startHome(true);
        home.onBackPressed();
        // Cancel closes the exit dialog and the home screen stays.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // In the exit dialog btnSave is the exit button, labelled with strExit.
        Button exit = ShadowDialog.getLatestDialog().findViewById(R.id.btnSave);
        assertEquals(home.getString(R.string.strExit), exit.getText().toString());
        exit.performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitDialogOfSortAndEditLeavesTheScreen() throws Exception {
        // A one-frame 64x48 red JPEG is enough for Sort and edit to open.
        File photo = TestDevice.ffmpeg(new File(FileUtils.getTempDirectory(), ".0.jpg"),
                "-f", "lavfi", "-i", "color=c=red:s=64x48", "-frames:v", "1");
        ArrayList<EditData> picks = new ArrayList<>();
        picks.add(new EditData(1, "photo", photo.getPath(), false, 0, photo.getPath()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SortAndEditActivity.class)
                .putParcelableArrayListExtra("ARRAY_IMAGE", picks);
        SortAndEditActivity sort = Robolectric.buildActivity(SortAndEditActivity.class, intent).setup().get();

        sort.onBackPressed();
        // btnSave in Sort and edit's exit dialog leaves the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
        assertTrue(sort.isFinishing());
    }

    @Test
    public void aboutRatesSharesAndOpensThePolicy() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String store = "market://details?id=" + about.getPackageName();
        // Rate opens the store page for this package.
        assertEquals(store, click(about, R.id.btnRate).getDataString());

        Intent chooser = click(about, R.id.btnShare);
        // Share goes through a chooser; the ACTION_SEND Intent sits inside it as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + about.getPackageName()));

        // Policy opens the privacy policy address held in AppConstants.
        assertEquals(AppConstants.PRIVACY_POLICY_URL, click(about, R.id.btnPolicy).getDataString());
    }
}
