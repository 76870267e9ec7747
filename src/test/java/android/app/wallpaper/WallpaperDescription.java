package android.app.wallpaper;

/**
 * Empty stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this class, which SDK 35
 * lacks, so WallpaperManager cannot load without it.
 */
public class WallpaperDescription {
}
