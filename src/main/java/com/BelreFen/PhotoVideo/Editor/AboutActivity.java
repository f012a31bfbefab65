/*
 * Shows an about screen with a back-arrow toolbar and three buttons: one shares the app, one opens
 * the privacy policy address with whatever app handles a view intent, and one opens this app's
 * store page through the base activity's helpers.
 */
package com.BelreFen.PhotoVideo.Editor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.BelreFen.PhotoVideo.Editor.base.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);


        // getSupportActionBar can return null when no action bar is installed, so the up arrow and
        // its custom icon are set only when one exists.
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_keyboard_back);
		}
		setupScreen(true);

		Button btnRate = (Button) findViewById(R.id.btnRate);
		btnRate.setOnClickListener(this);

		Button btnShare = (Button) findViewById(R.id.btnShare);
		btnShare.setOnClickListener(this);

		Button btnPolicy = (Button) findViewById(R.id.btnPolicy);
		btnPolicy.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// One listener serves all three buttons, told apart by view id; any other id does nothing.
		switch (v.getId()) {
			case R.id.btnShare:
				shareApp(getString(R.string.app_name), getPackageName());
				break;
			case R.id.btnPolicy: {
				final String url = AppConstants.PRIVACY_POLICY_URL;
				final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
			}
			break;
			case R.id.btnRate: {
				openAppInStore(getPackageName());
			}
			break;
			default:
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow arrives as android.R.id.home and is routed to onBackPressed, so
		// it behaves like the system back key.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}


}
