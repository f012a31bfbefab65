// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads): only the standard banner
// size, which the app passes when it asks for a banner.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
