// Stand-in for the app maker's ad/promo library configuration (common.ads.core): the screen size
// the screens lay themselves out with, the player height, the promo/store URL prefixes and a
// random helper. There is no promo server, so the promo image/icon base URLs are empty.
package common.ads.core;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Random;

public class AdConfig {

    public static int screenWidth;
    public static int screenHeight;
    /** Height of the join/cut screen's player area: two thirds of the screen width. */
    public static int playerHeight;
    public static String imageBaseUrl = "";
    public static String iconBaseUrl = "";
    public static String storeLinkPrefix = "https://play.google.com/store/apps/details?id=";

    private static final Random random = new Random();

    /** Reads the screen size in pixels from the context's display metrics. */
    public static void init(Context ctx) {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        playerHeight = screenWidth * 2 / 3;
    }

    /** A random int from min to max, both included. */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
