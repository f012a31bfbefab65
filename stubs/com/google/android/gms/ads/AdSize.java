// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads): only the standard banner
// size, 320x50 dp, which the app passes when it asks for a banner.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** In dp. */
    public int getWidth() {
        return width;
    }

    /** In dp. */
    public int getHeight() {
        return height;
    }
}
