package com.BelreFen.PhotoVideo.Editor.base;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.BelreFen.PhotoVideo.Editor.AppConstants;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

import common.ads.core.AdConfig;
import common.ads.core.callback.TaskCallback;

/**
 * Base of every screen: background tasks, the progress dialog, toasts, store and share Intents,
 * and the ad hooks. Ads come from the stand-in in stubs/, which shows none, so each ad step goes
 * straight on to what follows it.
 */
public class BaseActivity extends AppCompatActivity {

    private MaterialDialog progressDialog;

    public interface ActionCallback {
        void onAction();
    }

    /**
     * Runs doInBackground on a worker thread, then onPostExecute on the main thread.
     */
    public void runTask(final TaskCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.doInBackground(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPostExecute();
                    }
                });
            }
        }).start();
    }

    /** Shows the interstitial, if one is loaded, then runs the action. */
    public void showInterstitial(ActionCallback callback) {
        callback.onAction();
    }

    /** Loads the interstitial that showInterstitial shows; the stand-in has none. */
    public void initAds() {
    }

    public void showFullScreenAd(int frequency) {
    }

    public void loadBanner(int containerId, String adUnitId, AdSize size) {
        AdView adView = new AdView(this);
        adView.setAdSize(size);
        adView.setAdUnitId(adUnitId);
        ((ViewGroup) findViewById(containerId)).addView(adView);
        adView.loadAd();
    }

    public void logScreen(String name) {
        Log.i("Screen", name);
    }

    /** Reads the screen size into AdConfig; true also keeps the screen in portrait. */
    public void setupScreen(boolean portrait) {
        AdConfig.init(this);
        if (portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public void showProgressDialog(String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setContent(message);
            return;
        }
        progressDialog = new MaterialDialog.Builder(this)
                .content(message)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int messageRes) {
        Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show();
    }

    /** Opens the app's page in the store app, or in the browser where no store app is. */
    public void openAppInStore(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.storeLinkPrefix + packageName)));
        }
    }

    public void openMoreApps() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.MORE_APPS_URL)));
    }

    public void shareApp(String appName, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        intent.putExtra(Intent.EXTRA_TEXT, AdConfig.storeLinkPrefix + packageName);
        startActivity(Intent.createChooser(intent, appName));
    }

    public void shareVideo(String path, String title, String message) {
        startActivity(Intent.createChooser(videoShareIntent(path, title, message), title));
    }

    /** Sends the video to one app; a toast says so when that app is not installed. */
    public void shareVideoToApp(String path, String title, String message, String packageName) {
        Intent intent = videoShareIntent(path, title, message);
        intent.setPackage(packageName);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(packageName + " is not installed");
        }
    }

    private Intent videoShareIntent(String path, String title, String message) {
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Adds the file to the media store so galleries and pickers see it. */
    public void scanMediaFile(String path) {
        MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
    }
}
