/*
 * Finds the app's launcher activity through PackageManager, as a home screen would, and starts it
 * with Robolectric. The laid-out decor view is drawn into an ARGB bitmap and saved as a PNG. The
 * test then checks that the home screen's two buttons are on screen.
 */
package com.BelreFen.PhotoVideo.Editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity, and writes its screen
 * to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensTheHomeScreen() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
        // Exactly one MAIN/LAUNCHER activity must be declared.
        assertEquals(1, found.size());
        Class<? extends Activity> launcher =
                Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);

        Activity home = Robolectric.buildActivity(launcher).setup().get();
        View root = home.getWindow().getDecorView();
        // The size comes from the decor view laid out by setup(). A zero width or height would
        // make createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // folder is missing.
        try (FileOutputStream out = new FileOutputStream(new File("target/home.png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // isShown is true only when the view and every ancestor are visible and attached to a
        // window.
        assertTrue(home.findViewById(R.id.btnPhotoVideo).isShown());
        assertTrue(home.findViewById(R.id.btnAbout).isShown());
    }
}
