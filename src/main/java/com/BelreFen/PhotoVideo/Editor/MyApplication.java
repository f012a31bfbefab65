/*
 * Holds app-wide state: the list of promoted apps, which MenuActivity reads through getPromoApps,
 * and a public application context set in onCreate.
 */
package com.BelreFen.PhotoVideo.Editor;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import androidx.multidex.MultiDexApplication;

import common.ads.core.model.AdInfo;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends MultiDexApplication {

	public Context context = null;
	private List<AdInfo> promoApps = new ArrayList<>();

	public MyApplication() {
		new AudioManager.OnAudioFocusChangeListener() {
			@Override
			public void onAudioFocusChange(int focusChange) {
			}
		};
	}

	/**
	 * Replaces the stored list reference and returns this so calls can be chained; until it is
	 * called, the list is empty.
	 */
	public MyApplication setPromoApps(List<AdInfo> promoApps) {
		this.promoApps = promoApps;
		return this;
	}
	public List<AdInfo> getPromoApps() {
		return promoApps;
	}

	@Override
    public void onCreate() {
        super.onCreate();
		context = getApplicationContext();
		new Handler(context.getMainLooper());
        
    }
	

}
