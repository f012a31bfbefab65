// Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads): there is no ad service
// here, so the banner view never gets an ad; it stays GONE and takes no space.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Asks for an ad; none ever comes, so the view stays hidden. */
    public void loadAd() {
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
