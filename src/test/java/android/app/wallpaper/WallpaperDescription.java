/*
 * Stand-in of Android 16's android.app.wallpaper.WallpaperDescription, for the test host only:
 * Robolectric 4.18.1's ShadowWallpaperManager names this class in its fields and methods, so on
 * SDK 35, which lacks it, WallpaperManager cannot load. Nothing on SDK 35 calls it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
