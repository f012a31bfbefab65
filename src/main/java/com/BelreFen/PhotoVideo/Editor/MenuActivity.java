/*
 * Runs the main menu. It sets up a toolbar with a custom-font title, checks or requests storage
 * write permission, wires six menu buttons, shows one promoted app image and a banner ad, and asks
 * for confirmation before exiting. The photo video, my videos, join and cut buttons each check
 * permission first; if it is missing, they restart the permission flow instead of opening their
 * screen. Whenever permission is found or granted, scanMedia runs FileUtils.prepareStorage on a
 * background thread. The promoted app is chosen once in setupViews and kept in promoApp for the
 * image's click handler.
 */
package com.BelreFen.PhotoVideo.Editor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import common.ads.core.AdConfig;
import common.ads.core.model.AdInfo;

import com.BelreFen.PhotoVideo.Editor.base.BaseActivity;
import com.BelreFen.PhotoVideo.Editor.dialog.SaveExitDialog;
import com.BelreFen.PhotoVideo.Editor.dialog.SaveExitListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;

import java.util.List;

public class MenuActivity extends BaseActivity implements View.OnClickListener {

	private AdInfo promoApp = null;
	private SaveExitDialog exitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The toolbar's built-in title is turned off below, so its text is copied into this custom
		// TextView and shown with the asset font.
		TextView title = (TextView)toolbar.findViewById(R.id.toolbar_title);
		setSupportActionBar(toolbar);
		title.setText(toolbar.getTitle());
		title.setTypeface(Typeface.createFromAsset(getAssets(),"font/menu.ttf"));


		if(getSupportActionBar() != null) getSupportActionBar().setDisplayShowTitleEnabled(false);

		setupScreen(true);

		// Runs on every creation, so the prompt or rationale dialog appears each time the menu is
		// built without permission; if permission is already granted, storage preparation starts
		// at once.
		checkStoragePermission();
		setupViews();

	}

	private void setupViews() {
		((LinearLayout)findViewById(R.id.btnPhotoVideo)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.btnCutVideo)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.btnJoinVideo)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.btnMoreApp)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.btnMyVideo)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.btnAbout)).setOnClickListener(this);

		RelativeLayout adContainer = (RelativeLayout)findViewById(R.id.my_ads);
		// The ad area's height follows the screen width using integer arithmetic; for example, a
		// width of 1080 gives 1080 * 500 / 1024 = 527 pixels.
		adContainer.getLayoutParams().height = AdConfig.screenWidth * 500 / 1024;
		ImageView imgAds = (ImageView)findViewById(R.id.imgAds);
		List<AdInfo> promoApps = ((MyApplication) getApplicationContext()).getPromoApps();
		// If the list is empty or no entry qualifies, promoApp stays null and the more-apps
		// section is hidden below.
		if (promoApps.size() > 0) {
			// first enabled promo app that is not this app
			for(int i = 0; i < promoApps.size(); i++) {
				// Entries with this app's own package name are skipped even when enabled, so the
				// menu never promotes itself.
				if(promoApps.get(i).getPackageName().equals(getPackageName())) continue;
				if(promoApps.get(i).isEnabled()) {
					promoApp = promoApps.get(i);
					break;
				}
			}
		}
		View layoutMoreApp = findViewById(R.id.includeMain);
		
		if (promoApp != null) {
			// The image address is the configured base URL joined with the entry's relative path;
			// the load uses DiskCacheStrategy.ALL.
			RequestBuilder drawableRequestBuilder = Glide.with(this).load(AdConfig.imageBaseUrl + promoApp.getImagePath());
			drawableRequestBuilder.thumbnail(.5f);
			((RequestBuilder) drawableRequestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)).into(imgAds);
			imgAds.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openAppInStore(promoApp.getPackageName());
				}
			});
		} else {
			layoutMoreApp.setVisibility(View.GONE);
		}

		//exit dialog
		exitDialog = new SaveExitDialog(MenuActivity.this);
		// The exit dialog is built once here; onBackPressed only attaches a listener and shows it.
		exitDialog.setExitMode(true);

		loadBanner(R.id.admobBanner, AppConstants.BANNER_AD_UNIT_ID, AdSize.BANNER);
	}

	@Override
	public void onClick(final View v) {
		// Join and cut open the same picker and differ only in the multi-select extra: true for
		// join, false for cut.
		switch (v.getId()) {
		case R.id.btnPhotoVideo:
			openPhotoVideo();
			break;
		case R.id.btnMyVideo:
			openStudioVideo();
			break;
			case R.id.btnAbout:
				startActivity(new Intent(MenuActivity.this, AboutActivity.class));
				break;
		case R.id.btnJoinVideo:
			openSelectMyVideo(true);
			break;
		case R.id.btnCutVideo:
			openSelectMyVideo(false);
			break;
			case R.id.btnMoreApp:
				openMoreApps();
				break;
			default:
				break;
		}
	}

	private void openPhotoVideo() {
		if (hasStoragePermission()) {
			startActivity(new Intent(this, PickImageActivity.class));
		} else {
			checkStoragePermission();
		}
	}

	private void openStudioVideo() {
		if (hasStoragePermission()) {
			startActivity(new Intent(MenuActivity.this, StudioVideoActivity.class));
		} else {
			checkStoragePermission();
		}
	}

	private void openSelectMyVideo(boolean isJoin) {

		if (hasStoragePermission()) {
			Intent intent = new Intent(this,SelectMyVideoActivity.class);
			intent.putExtra(AppConstants.EXTRA_MULTI_SELECT,isJoin);
			startActivity(intent);
		} else {
			checkStoragePermission();
		}
	}

	private void scanMedia() {
		// Storage preparation runs off the main thread so the menu stays responsive; nothing waits
		// for it or reports its result.
		new Thread(new Runnable() {
			@Override
			public void run() {
				com.BelreFen.PhotoVideo.Editor.utils.FileUtils.prepareStorage();
			}
		}).start();
	}

	private static final int REQUEST_STORAGE = 222;

	public void checkStoragePermission() {
		// Below Android 6.0 (API 23), permissions are granted at install time, so storage
		// preparation starts directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				requestStoragePermission();
			} else {
				scanMedia();
			}
		} else {
			scanMedia();
		}
	}

	public void requestStoragePermission() {
		// The rationale flag is true after the user has denied once without choosing not to be
		// asked again; in that case a dialog explains the need before the system prompt, and
		// otherwise the prompt is shown directly.
		final boolean showRational = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (showRational) {
			final Activity activity = this;
			MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
			builder.title(R.string.storage);
			builder.content(R.string.request_permission_storage);
			builder.contentColorRes(R.color.colorAccent);
			builder.cancelable(true);
			builder.canceledOnTouchOutside(true);
			builder.iconRes(R.drawable.image);
			builder.positiveText(R.string.ok);
			builder.negativeText(R.string.cancel);
			builder.onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog dialog, DialogAction which) {
					// Only OK leads to the system prompt; Cancel, back or a touch outside just
					// closes the dialog without requesting anything.
					ActivityCompat.requestPermissions(activity,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
				}
			});
			builder.onNegative(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog dialog, DialogAction which) {
					dialog.dismiss();
				}
			});
			builder.show();
		} else {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		if (requestCode == REQUEST_STORAGE) {
			// Exactly one permission was requested, so success needs a single granted result; an
			// empty array, as when the request is interrupted, counts as denial and shows the
			// storage message.
			if (grantResults.length == 1
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				scanMedia();
			} else {
				showToast(R.string.request_permission_storage);
			}
		} else {
			// Request codes other than REQUEST_STORAGE are passed to the superclass.
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	@Override
	public void onBackPressed() {
		// A fresh listener is attached on each back press; only onSave finishes the activity,
		// while onNo leaves the menu open.
		SaveExitListener listenOnSave = new SaveExitListener(){
			@Override
			public void onNo() {
			}

			@Override
			public void onSave() {
				finish();
			}
		};

		exitDialog.setListener(listenOnSave);
		exitDialog.show();
	}
}
