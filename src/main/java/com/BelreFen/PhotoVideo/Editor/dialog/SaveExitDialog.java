/*
 * Builds a confirmation dialog for saving or exiting, with an optional promo banner on top. The
 * constructor runs setup, which inflates the layout, widens the window to the screen width, wires
 * the three buttons to this dialog's onClick and then calls loadAd to fill or hide the banner.
 * Callers attach a SaveExitListener with the chainable setListener and pick the wording with
 * setExitMode before showing the dialog. onClick passes each tap to that listener and dismisses
 * the dialog.
 */
package com.BelreFen.PhotoVideo.Editor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import common.ads.core.AdConfig;
import common.ads.core.model.AdInfo;

import com.BelreFen.PhotoVideo.Editor.MyApplication;
import com.BelreFen.PhotoVideo.Editor.R;
import com.BelreFen.PhotoVideo.Editor.base.BaseActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class SaveExitDialog extends Dialog implements
        android.view.View.OnClickListener {

    /**
     * onClick calls this directly, so it must be set before the Save or No button can be tapped.
     */
    private SaveExitListener listener;
    private TextView titleView;

    /**
     * Takes a BaseActivity because the banner's click handler casts the context back to
     * BaseActivity to open the store.
     */
    public SaveExitDialog(BaseActivity context) {
        super(context);
        setup(context);
    }

    private void setup(Context context){
        // Inflate the view and set up the views.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature is requested just before this because Android requires window
        // features to be set before content is added.
        setContentView(R.layout.dialog_confirm_ads);

        // Starting from a copy of the current attributes keeps every other window setting and
        // changes only size and gravity.
        LayoutParams lp = new LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnNo).setOnClickListener(this);
        titleView = findViewById(R.id.txtTittle);

        //new banner view
        loadAd(context);
    }

    /**
     * Picks the promo app to advertise from the application's list, then either shows its image in
     * the top banner or hides the banner and its label.
     */
    private void loadAd(final Context context){
        AdInfo adInfo = null;
        List<AdInfo> ads = ((MyApplication)context.getApplicationContext()).getPromoApps();
        // First enabled promo app other than this one
        if(ads.size() > 0) {
            // The loop stops at the first match, so list order decides which app is shown, and the
            // app's own package is skipped so it never advertises itself.
            for (AdInfo info : ads) {
                if (!info.getPackageName().equals(context.getPackageName()) && info.isEnabled()) {
                    adInfo = info;
                    break;
                }
            }
        }
        // Banner height keeps a 500:1024 ratio to the screen width: a 1080-pixel-wide screen gives
        // (int)(0.488 × 1080) = 527 pixels. This height is applied even when the banner is then
        // hidden.
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.llTop);
        float ratio = 500/1024f;
        relativeLayout.getLayoutParams().height =  (int) (ratio * AdConfig.screenWidth);
        ImageView imageView = (ImageView) findViewById(R.id.viewpagerImage);
        TextView text = (TextView) findViewById(R.id.textAd);
        // With no eligible promo app, both the banner and its label are removed from the layout.
        if(adInfo == null){
            relativeLayout.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
        }else {
            // The image URL is the configured base URL followed by the app's image path.
            String url = AdConfig.imageBaseUrl + adInfo.getImagePath();
            final String link = adInfo.getPackageName();
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity)context).openAppInStore(link);
                }
            });
        }
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public SaveExitDialog setListener(SaveExitListener l){
        this.listener = l;
        return this;
    }

    /**
     * Exit mode relabels the title and the confirm button and hides the No button.
     */
    public void setExitMode(boolean exitMode){
        if(exitMode) {
            titleView.setText(R.string.exit_warning);
            ((Button)findViewById(R.id.btnSave)).setText(R.string.strExit);
            findViewById(R.id.btnNo).setVisibility(View.GONE);
        }else{
            titleView.setText(R.string.save_warning);
            ((Button)findViewById(R.id.btnSave)).setText(R.string.strSave);
        }
    }

    @Override
    public void onClick(View v) {
        // Save reports onSave, then dismisses; Cancel only dismisses.
        switch (v.getId()) {
            case R.id.btnSave:
                listener.onSave();
                dismiss();
                break;
            // There is no break here, so after onNo the code falls through to the Cancel case and
            // dismisses the dialog.
            case R.id.btnNo:
                listener.onNo();
            case R.id.btnCancel:
                dismiss();
                break;
        }
    }
}
