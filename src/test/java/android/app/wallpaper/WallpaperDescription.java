package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this Android 16 class in its methods, so on SDK 35
 * (which lacks it) every WallpaperManager call fails to load the shadow. This empty class lets the
 * shadow load; nothing on SDK 35 uses it.
 */
public final class WallpaperDescription {
}
