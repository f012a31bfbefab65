// Stand-in for the app maker's promo library model (common.ads.core.model): one promoted app.
// The app's promo list stays empty here (there is no promo server).
package common.ads.core.model;

public class AdInfo {

    private final String packageName;
    private final String imagePath;
    private final String icon;
    private final boolean enabled;

    public AdInfo(String packageName, String imagePath, String icon, boolean enabled) {
        this.packageName = packageName;
        this.imagePath = imagePath;
        this.icon = icon;
        this.enabled = enabled;
    }

    public String getPackageName() {
        return packageName;
    }

    /** Banner image path, relative to AdConfig.imageBaseUrl. */
    public String getImagePath() {
        return imagePath;
    }

    /** Icon path, relative to AdConfig.iconBaseUrl. */
    public String getIcon() {
        return icon;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
