// Fills a gap of the host: Robolectric 4.18.1's WallpaperManager shadow names this class, which the
// SDK 35 android-all jar lacks, so WallpaperManager.getInstance would throw NoClassDefFoundError.
package android.app.wallpaper;

/**
 * Kept without members, since only a loadable class of this name is needed.
 */
public class WallpaperDescription {
}
